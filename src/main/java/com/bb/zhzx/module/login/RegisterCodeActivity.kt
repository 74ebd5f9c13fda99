/*
 * First step of registration: the user types a phone number, bt_code turns red once the watcher
 * reports a valid one, and a tap asks the server whether the number is already registered. An
 * unregistered number opens SecurityCodeActivity in register mode with the number and this page's
 * extras; a registered one only shows a toast. isShowSoft, filled by the ARouter injector, decides
 * whether the keyboard opens on arrival, and the page closes when the Bus_LoginFinish event
 * arrives.
 */
package com.bb.zhzx.module.login

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.utils.PhoneNumberTextWatcher
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.RegexUtils
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import kotlinx.android.synthetic.main.activity_register_code.*

//注册：输入手机号，验证码页注册并登录
@Route(path = "/com/RegisterCodeActivity")
class RegisterCodeActivity : BaseActivity() {
    // Set from the "isShowSoft" extra; false keeps the keyboard closed on arrival.
    @Autowired
    @JvmField
    var isShowSoft = false

    override fun initToolbar() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_register_code
    }

    override fun init() {
        // Only the colour follows validity; the button stays clickable and the click checks the
        // number again.
        ed_phone.addTextChangedListener(PhoneNumberTextWatcher(ed_phone) { isPhone: Boolean ->
            bt_code.delegate.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    if (isPhone) R.color.color_main_red else R.color.color_btn_red_alpha
                )
            )
        })
        // Run 200 ms later rather than at once, so the field is attached and showing when focus
        // and the keyboard are requested.
        ed_phone.postDelayed({
            //弹出软键盘
            if (isShowSoft) {
                ed_phone.isFocusable = true
                ed_phone.isFocusableInTouchMode = true
                ed_phone.requestFocus()
                val inputManager = ed_phone.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(ed_phone, 0)
            }
        }, 200)
        bt_code.setOnClickListener {
            val phoneNum = ed_phone.text.toString().replace(" ", "")
            // Spaces added by the formatting are dropped before the exact mobile-number check.
            if (RegexUtils.isMobileExact(phoneNum)) {
                DataCtrlClass.checkRegister(this, phoneNum) { isReg: Boolean? ->
                    // A null result means the request failed; nothing happens then.
                    if (isReg == true) {
                        Toast.makeText(this, "手机号已注册", Toast.LENGTH_SHORT).show()
                    } else if (isReg == false) {
                        // The extras this page got (e.g. Intent_ClassName) go on, as
                        // LoginChooseActivity forwards them, for LoginActivity.login.
                        ARouter.getInstance().build("/com/SecurityCodeActivity")
                            .with(intent.extras)
                            .withBoolean("isShowSoft", true)
                            .withString(SecurityCodeActivity.Intent_phoneNum, phoneNum)
                            .withString(
                                SecurityCodeActivity.Intent_Login_Type,
                                SecurityCodeActivity.Intent_Type_RegisterCode
                            )
                            .navigation()
                    }
                }
            } else {
                // An invalid number only shakes the field; no request is made.
                ed_phone.setShakeAnimation()
            }
        }
    }

    // The code page registers and logs in, then posts this tag; this page closes with it.
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("Bus_LoginFinish")])
    fun finish(str: String) {
        // Calls the no-argument Activity.finish; the String parameter is only what the bus
        // delivers and is ignored.
        finish()
    }
}
