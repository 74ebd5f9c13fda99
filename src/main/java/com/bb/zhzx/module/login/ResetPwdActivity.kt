/*
 * Last step of a password reset: the user types a new password for phoneNum, which the ARouter
 * injector fills from the code page. The confirm button turns red at six characters, and a tap
 * checks the length again before updatePassword runs. On success a toast shows, Bus_LoginBackPwd
 * is posted and the page closes; a failed request leaves it open for another try.
 */
package com.bb.zhzx.module.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.utils.StatusBarUtil
import com.hwangjr.rxbus.RxBus
import kotlinx.android.synthetic.main.activity_reset_pwd.*

//重置密码：验证码通过后设置新密码
@Route(path = "/com/ResetPwdActivity")
class ResetPwdActivity : BaseActivity() {
    // Stays empty when no "phoneNum" extra arrives, and the empty number is then sent as is.
    @Autowired
    @JvmField
    var phoneNum: String = ""//手机号

    override fun initToolbar() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_reset_pwd
    }

    override fun init() {
        ed_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Only the colour follows the length; the click repeats the check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //密码至少六位
                bt_confirm.delegate.setBackgroundColor(
                    ContextCompat.getColor(
                        this@ResetPwdActivity,
                        if ((s?.length ?: 0) >= 6) R.color.color_main_red else R.color.color_btn_red_alpha
                    )
                )
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        bt_confirm.setOnClickListener {
            val pwd = ed_pwd.text.toString()
            // Empty is tested first so it gets its own message; "abc" falls to the second branch
            // with 3 < 6.
            when {
                pwd.isEmpty() -> {
                    ed_pwd.setShakeAnimation()
                    Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show()
                }
                pwd.length < 6 -> {
                    ed_pwd.setShakeAnimation()
                    Toast.makeText(this, "密码至少六位", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    // The code page passes the number as typed, with the watcher's spaces.
                    DataCtrlClass.updatePassword(this, phoneNum.replace(" ", ""), pwd) {
                        // A null result sends no event and keeps the page open.
                        if (it != null) {
                            Toast.makeText(this, "密码重置成功", Toast.LENGTH_SHORT).show()
                            // LoginActivity goes back to password login.
                            RxBus.get().post("Bus_LoginBackPwd", "Bus_LoginBackPwd")
                            finish()
                        }
                    }
                }
            }
        }
    }
}
