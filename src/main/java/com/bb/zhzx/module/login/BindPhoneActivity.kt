/*
 * Changes the logged-in user's phone number. An SMS code is sent to the new number and checked,
 * and the profile is saved with that number before the page returns RESULT_OK. getSecurityCode
 * starts a 60 s countdown on bt_recode and stores the send time under downKey, so init can resume
 * the countdown if the page is reopened within the window. resetTimer switches the button between
 * waiting and ready. When all code boxes are filled, verifySecurityCode and then saveUser run
 * nested, and the user in memory and the saved account change only after both succeed.
 */
package com.bb.zhzx.module.login

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.User
import com.bb.zhzx.config.PreferencesService
import com.bb.zhzx.utils.PhoneNumberTextWatcher
import com.bb.zhzx.utils.StatusBarUtil
import com.bb.zhzx.widget.VerificationAction
import com.blankj.utilcode.util.RegexUtils
import kotlinx.android.synthetic.main.activity_bind_phone.*

//更换手机号：新手机号 + 短信验证码，保存后返回个人信息页
@Route(path = "/com/BindPhoneActivity")
class BindPhoneActivity : BaseActivity(), View.OnClickListener {
    // Own key for the saved send time, apart from the register, reset and login countdowns.
    private val downKey = "B"

    // The running countdown, kept so resetTimer can cancel it when it ends.
    private var countDownTimer: CountDownTimer? = null
    // 60 s in milliseconds, the wait before another code may be sent.
    private val time = 1000 * 60

    override fun initToolbar() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun init() {
        ed_phone.addTextChangedListener(PhoneNumberTextWatcher(ed_phone) {})
        bt_recode.setOnClickListener(this)
        //如果时间没走完 继续倒计时
        val currentTimeMillis = System.currentTimeMillis()
        val downTimer = PreferencesService.getDownTimer(this, downKey)
        // Resumes only when a send time is stored and lies before now; e.g. a code sent 20 s ago
        // gives downTimer(40000). Past 60 s the remainder is zero or negative, CountDownTimer
        // finishes at once, and onFinish resets the button and clears the stored time.
        if (1L <= downTimer && currentTimeMillis - 1L >= downTimer) {
            downTimer(time - (currentTimeMillis - downTimer))
        }
        ed_code.setOnVerificationCodeChangedListener(object : VerificationAction.OnVerificationCodeChangedListener {
            override fun onInputCompleted(s: CharSequence?) {
                val phoneNum = ed_phone.text.toString().replace(" ", "")
                // A bad number empties the code boxes, so the code must be typed again after the
                // number is fixed.
                if (!RegexUtils.isMobileExact(phoneNum)) {
                    ed_phone.setShakeAnimation()
                    ed_code.setText("")
                    return
                }
                //验证手机号及验证码
                DataCtrlClass.verifySecurityCode(this@BindPhoneActivity, phoneNum, s.toString()) {
                    // A non-null result means the code was accepted; a failed saveUser leaves the
                    // page open with nothing changed.
                    if (it != null) {
                        val u = MyApplication.user as User
                        // Name, title and company are sent as they are, so only the phone changes.
                        DataCtrlClass.saveUser(
                            this@BindPhoneActivity, u.name ?: "", phoneNum, u.title ?: "", u.companyInfo ?: ""
                        ) { entity ->
                            if (entity != null) {
                                // EditPersonInfoActivity reloads the phone from the user on return.
                                u.phone = phoneNum
                                // The next start signs in again under the new phone, with the kept value.
                                PreferencesService.saveAccount(this@BindPhoneActivity, phoneNum,
                                    PreferencesService.getAccountValue(this@BindPhoneActivity) ?: "")
                                // RESULT_OK is set before finish so the caller can tell a saved
                                // change from a back press.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    } else {
                        Toast.makeText(this@BindPhoneActivity, "验证码不正确，请重新输入", Toast.LENGTH_SHORT).show()
                        ed_code.setText("")
                    }
                }
            }

            override fun onVerCodeChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * 倒计时
     */
    private fun downTimer(millisInFuture: Long) {
        // Ticks every second, and onTick gets the milliseconds left.
        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(l: Long) {
                resetTimer(false, l)
            }

            override fun onFinish() {
                resetTimer(true, Long.MIN_VALUE)
            }
        }
        countDownTimer?.start()
    }

    private fun resetTimer(isEnd: Boolean, l: Long) {
        if (isEnd) {
            countDownTimer?.cancel()
            bt_recode.text = "重新发送"
            bt_recode.isClickable = true
            bt_recode.setTextColor(ContextCompat.getColor(this, R.color.color_main_red))
            // Clearing the stored time stops init from resuming a countdown on the next open.
            PreferencesService.setDownTimer(this, downKey, 0)
        } else {
            bt_recode.isClickable = false
            bt_recode.setTextColor(ContextCompat.getColor(this, R.color.color_btn_red_alpha))
            // Whole seconds by integer division: 59400 ms left shows 59.
            bt_recode.text = String.format("重新发送(%s)s", l / 1000)
        }
    }

    override fun onClick(v: View?) {
        if (v == bt_recode) {
            getSecurityCode()
        }
    }

    /**
     * 获取短信验证码
     */
    private fun getSecurityCode() {
        // Spaces from the formatted field are dropped before the format check. On a valid number
        // the countdown and stored time start before the request, so a second tap is blocked at
        // once.
        val phoneNum = ed_phone.text.toString().replace(" ", "")
        if (!RegexUtils.isMobileExact(phoneNum)) {
            ed_phone.setShakeAnimation()
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show()
        } else {
            //设置倒计时
            downTimer(time.toLong())
            //记录时间
            PreferencesService.setDownTimer(this, downKey, System.currentTimeMillis())
            //去网络获取
            DataCtrlClass.getSecurityCode(this, phoneNum) {
                if (it != null) {
                    Toast.makeText(this, "短信验证码发送成功,请注意查收", Toast.LENGTH_SHORT).show()
                } else {
                    // A failed request ends the countdown and clears the stored time, so a new
                    // code can be asked for straight away.
                    resetTimer(true, Long.MIN_VALUE)//获取验证码错误
                }
            }
        }
    }
}
