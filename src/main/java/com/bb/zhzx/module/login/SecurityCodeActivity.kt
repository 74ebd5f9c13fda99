/*
 * The activity requests an SMS code for the phone number it is routed with and checks the code the
 * user types. Depending on `type`, a correct code leads to registration and login, a login check,
 * or the reset-password page. A 60-second resend lock is held in a `CountDownTimer` and mirrored
 * as a send time in `PreferencesService`, so reopening the page resumes it instead of sending
 * again. `init` must set `downKey` before that send time is read or written. Posting
 * "Bus_LoginFinish" reaches `finish(String)`, which closes the page.
 */
package com.bb.zhzx.module.login

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.config.PreferencesService
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import com.bb.zhzx.widget.VerificationAction
import com.blankj.utilcode.util.RegexUtils
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

import kotlinx.android.synthetic.main.activity_security_code.*

//短信验证码输入及登录重置密码页----已弃用
@Deprecated("被BindPhoneActivity代替")
@Route(path = "/com/SecurityCodeActivity")
class SecurityCodeActivity : BaseActivity(), View.OnClickListener {
    // Filled from the intent extra "phoneNum"; `getSecurityCode` strips its spaces before checking
    // it as a mobile number.
    @Autowired
    @JvmField
    var phoneNum: String = ""//手机号

    // Chooses the flow; `init` and the code listener only act on the three `Intent_Type_`
    // constants.
    @Autowired
    @JvmField
    var type = ""

    // Preferences key for the saved send time, one per flow, so the flows keep separate
    // countdowns.
    private var downKey: String = ""

    @Autowired
    @JvmField
    var isShowSoft = false

    // Built in `init`; only the reset-password branch navigates with it.
    lateinit var route: Postcard

    private var countDownTimer: CountDownTimer? = null
    // Length of the resend lock in milliseconds, 60 000.
    private val time = 1000 * 60

    override fun initToolbar() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, scrollView)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_security_code
    }

    override fun init() {
        tv_phone.text = String.format("验证码已发送至手机 %s", phoneNum)
        // The 200 ms delay lets the field be attached and laid out before focus and the keyboard
        // are requested.
        ed_code.postDelayed({
            //弹出软键盘
            if (isShowSoft) {
                ed_code.isFocusable = true
                ed_code.isFocusableInTouchMode = true
                ed_code.requestFocus()
                val inputManager = ed_code.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(ed_code, 0)
            }
        }, 200)
        bt_recode.setOnClickListener(this)
        // This must run before the countdown check below, because `getDownTimer` and every later
        // `setDownTimer` use the `downKey` chosen here.
        when (type) {
            Intent_Type_RegisterCode -> {
                downKey = "R"
                route = ARouter.getInstance().build("/com/MainActivity")
            }
            Intent_Type_ResetPwd -> {
                downKey = "F"
                route = ARouter.getInstance().build("/com/ResetPwdActivity")
                        .withString(Intent_phoneNum, phoneNum)
            }
            Intent_Type_Login -> {
                downKey = "L"
                route = ARouter.getInstance().build("/com/MainActivity")
            }
        }
        //如果时间没走完 继续倒计时
        val currentTimeMillis = System.currentTimeMillis()
        val downTimer = PreferencesService.getDownTimer(this, downKey)
        // No saved time (below 1), a saved time later than now or one 60 s old or more means no
        // countdown can be resumed, so a new code is requested. Otherwise the rest of the 60 s
        // continues: saved 20 000 ms ago gives 60 000 − 20 000 = 40 000 ms.
        if (1L > downTimer
                || currentTimeMillis - 1L < downTimer
                || currentTimeMillis - downTimer >= time) {
            getSecurityCode()
        } else {
            downTimer(time - (currentTimeMillis - PreferencesService.getDownTimer(this, downKey)))
        }
        ed_code.setOnVerificationCodeChangedListener(object : VerificationAction.OnVerificationCodeChangedListener {
            override fun onInputCompleted(s: CharSequence?) {
                //验证手机号及验证码
                DataCtrlClass.verifySecurityCode(this@SecurityCodeActivity, phoneNum, s.toString()) {
                    if (it != null) {
                        when (type) {
                            Intent_Type_RegisterCode -> {
                                //去注册
                                DataCtrlClass.register(
                                    this@SecurityCodeActivity, phoneNum
                                ) {
                                    if (it != null) {
                                        // After storing the login, the bus post also ends this
                                        // page through `finish(String)`.
                                        LoginActivity.login(
                                            this@SecurityCodeActivity,
                                            phoneNum,
                                            it.token ?: "",
                                            it
                                        )//发送登录事件
                                        RxBus.get().post("Bus_LoginFinish", "Bus_LoginFinish")

                                    }
                                }
                            }
                            Intent_Type_ResetPwd -> {
                                //重置密码
                                route.navigation()
                                finish("Bus_LoginFinish")
                            }
                            Intent_Type_Login -> {
                                //验证登录
                                DataCtrlClass.verifyLogin(
                                    this@SecurityCodeActivity, phoneNum, s.toString()
                                ) {user->
                                    if (user != null) {
                                        LoginActivity.login(
                                            this@SecurityCodeActivity,
                                            phoneNum,
                                            user.token ?: "",
                                            user
                                        )//发送登录事件
                                        RxBus.get().post("Bus_LoginFinish", "Bus_LoginFinish")

                                    }
                                }

                            }
                        }
                    } else {
                        Toast.makeText(this@SecurityCodeActivity, "验证码不正确，请重新输入", Toast.LENGTH_SHORT).show()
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
        // Ticks every 1000 ms, and each tick relabels the resend button.
        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resetTimer(false, millisUntilFinished)
            }

            override fun onFinish() {
                // The value passed is ignored, since `resetTimer` only reads it when `isEnd` is
                // false.
                resetTimer(true, Long.MIN_VALUE)
            }
        }
        countDownTimer?.start()
    }

    private fun resetTimer(isEnd: Boolean, millisUntilFinished: Long) {
        // Unlocking re-enables the button and stores 0 as the send time, which the check in `init`
        // treats as nothing to resume.
        if (isEnd) {
            countDownTimer?.cancel()
            bt_recode.text = "重新发送"
            bt_recode.isClickable = true
            bt_recode.setTextColor(ContextCompat.getColor(this, R.color.color_main_red))
            PreferencesService.setDownTimer(this, downKey, 0)
        } else {
            bt_recode.isClickable = false
            bt_recode.setTextColor(ContextCompat.getColor(this, R.color.color_btn_red_alpha))
            // Integer division drops the part second, so 45 500 ms left shows 45.
            bt_recode.text = String.format("重新发送(%s)s", millisUntilFinished / 1000)
        }
    }

    // On a touch down that `SZWUtils` judges should hide the keyboard, the keyboard is hidden and
    // focus moves to `tv_phone`. The touch is still dispatched as usual afterwards.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            val v = currentFocus
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {
                val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                tv_phone.isFocusable = true
                tv_phone.isFocusableInTouchMode = true
                tv_phone.requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(v: View?) {
        // The resend button is the only view given this listener.
        if (v == bt_recode) {
            getSecurityCode()
        }
    }

    /**
     * 获取短信验证码
     */
    private fun getSecurityCode() {
        phoneNum = phoneNum.replace(" ", "")
        if (!RegexUtils.isMobileExact(phoneNum)) {
            Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show()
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
                    resetTimer(true, Long.MIN_VALUE)//获取验证码错误
                }
            }
        }
    }

    // The countdown stops with the page; its saved send time lets the next page resume it.
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    // Receives every post tagged "Bus_LoginFinish" on the main thread, including the ones this
    // page sends after login.
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("Bus_LoginFinish")])
    fun finish(str: String) {
        finish()
    }

    companion object {
        /**
         * These are the extra key and the type values that callers pass and `init` compares
         * against.
         */
        const val Intent_phoneNum = "phoneNum"
        const val Intent_Login_Type = "type"
        const val Intent_Type_Login = "Login"
        const val Intent_Type_RegisterCode = "RegisterCode"
        const val Intent_Type_ResetPwd = "ResetPwd"
    }
}
