/*
 * Hosts three login fragments (code login, password login, forgotten password) stacked in one
 * frame and switches which one is visible, driven by a toolbar text action and RxBus events. All
 * three are added once in init, with only the code fragment shown. Each switch then hides one
 * fragment and shows another in a single transaction. It also copies the phone number from the
 * outgoing fragment's ed_phone field into the incoming fragment's arguments Bundle, when that
 * Bundle exists. The companion login stores the user and account, optionally starts the class
 * named in the launching intent, and posts a login-success bus event.
 */
package com.bb.zhzx.module.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.R
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.User
import com.bb.zhzx.config.PreferencesService
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import com.bb.zhzx.widget.ClearWriteEditText
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import kotlinx.android.synthetic.main.activity_login.*

@Route(path = "/com/LoginActivity")
@Deprecated("被第三方登录代替")
class LoginActivity : BaseActivity(), View.OnClickListener {
    // Fixed indices used by every handler: 0 is code login, 1 is password login, 2 is forgotten
    // password.
    private var fragments: ArrayList<Fragment> = ArrayList()
    private lateinit var actionView: TextView
    // True while the toggle's current mode is code login. Start true and click: it becomes false
    // and the password fragment shows.
    private var isLoginCode = true

    override fun initToolbar() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener({ finish() })
        toolbar.inflateMenu(R.menu.menu_text)
        val item = toolbar.menu.getItem(0)
        // The first menu item's action view is the toggle; its text names the mode a click will
        // switch to.
        actionView = item.actionView as TextView
        actionView.text = "密码登录"
        actionView.setOnClickListener(this)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_login
    }

    override fun init() {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // The order of these adds defines the indices the handlers rely on.
        fragments.add(LoginCodeFragment.newInstance())
        fragments.add(LoginPwdFragment.newInstance())
        fragments.add(LoginForgetPwdFragment.newInstance())
        transaction.add(R.id.frameLayout, fragments[0])
        transaction.add(R.id.frameLayout, fragments[1])
        transaction.add(R.id.frameLayout, fragments[2])
        // Hidden in the same transaction as the adds, so only the code fragment is ever visible at
        // start.
        transaction.hide(fragments[1])
        transaction.hide(fragments[2])
        transaction.commit()
    }

    //点击其他区域，输入框失去焦点
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Acts only on ACTION_DOWN, and always forwards to super so the touch still reaches its
        // target.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                //清除editText焦点
                frameLayout.isFocusable = true
                frameLayout.isFocusableInTouchMode = true
                frameLayout.requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(v: View?) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        var args: Bundle? = null
        // The forgotten-password screen takes precedence and returns to code login without
        // flipping isLoginCode, because forgetPwd already set it to true.
        if (fragments[2].isVisible) {
            actionView.text = "密码登录"
            // The phone number is carried over only if the target fragment has an arguments
            // Bundle; it is written into that existing Bundle.
            args = fragments[0].arguments
            if (args != null) {
                val etValue =
                    (fragments[2] as LoginForgetPwdFragment).view!!.findViewById<ClearWriteEditText>(
                        R.id.ed_phone
                    )
                args.putString("phoneNum", etValue?.text.toString())
            }
            transaction.hide(fragments[2])
            transaction.show(fragments[0])
        } else {
            // The flag is flipped before branching, so it names the mode being switched to.
            isLoginCode = !isLoginCode
            if (isLoginCode) {
                actionView.text = "密码登录"
                args = fragments[0].arguments
                if (args != null) {
                    val etValue =
                        (fragments[1] as LoginPwdFragment).view!!.findViewById<ClearWriteEditText>(
                            R.id.ed_phone
                        )
                    args.putString("phoneNum", etValue?.text.toString())
                }
                transaction.hide(fragments[1])
                transaction.show(fragments[0])
            } else {
                actionView.text = "免密登录"
                args = fragments[1].arguments
                if (args != null) {
                    val etValue =
                        (fragments[0] as LoginCodeFragment).view!!.findViewById<ClearWriteEditText>(
                            R.id.ed_phone
                        )
                    args.putString("phoneNum", etValue?.text.toString())
                }
                transaction.hide(fragments[0])
                transaction.show(fragments[1])
            }
        }
        // One commit applies both the hide and the show together.
        transaction.commit()
    }

    @Subscribe(tags = [Tag("Bus_ForgetPwd")], thread = EventThread.MAIN_THREAD)
    fun forgetPwd(arg: String) {
        // From password mode (false) this makes it true. Leaving via onClick then shows code login
        // as true, and backPwd flips it back to false for password login, so the flag stays in
        // step.
        isLoginCode = !isLoginCode
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        var args: Bundle? = null
        actionView.text = "免密登录"
        args = fragments[2].arguments
        if (args != null) {
            val etValue =
                (fragments[1] as LoginPwdFragment).view!!.findViewById<ClearWriteEditText>(R.id.ed_phone)
            args.putString("phoneNum", etValue?.text.toString())
        }
        transaction.hide(fragments[1])
        transaction.show(fragments[2])
        transaction.commit()
    }

    @Subscribe(tags = [Tag("Bus_LoginFinish")], thread = EventThread.MAIN_THREAD)
    fun finish(arg: String) {
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_bottom)
        finish()
    }

    @Subscribe(tags = [Tag("Bus_LoginBackPwd")], thread = EventThread.MAIN_THREAD)
    fun backPwd(arg: String) {
        // The switch runs 200 ms later, posted through the action view.
        actionView.postDelayed({
            isLoginCode = !isLoginCode
            var args: Bundle? = null
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            args = fragments[1].arguments
            if (args != null) {
                val etValue =
                    (fragments[2] as LoginForgetPwdFragment).view!!.findViewById<ClearWriteEditText>(
                        R.id.ed_phone
                    )
                args.putString("phoneNum", etValue?.text.toString())
            }
            transaction.hide(fragments[2])
            transaction.show(fragments[1])
            transaction.commit()
        }, 200)
    }

    override fun onBackPressed() {
        // Result code 3000 tells the caller that login was cancelled.
        setResult(RESULT_LOGIN_CANCELED)
        finish()
        overridePendingTransition(R.anim.logo_fade_in, R.anim.slide_out_bottom)
        super.onBackPressed()
    }

    companion object {
     const val RESULT_LOGIN_CANCELED = 3000

     /**
      * If the launching intent names a class in Intent_ClassName, that same intent, with all its
      * extras, is retargeted to the class and started with request code 100.
      */
     fun login(act: Activity, phoneNum: String, pwd: String,user: User?) {
            MyApplication.setUser(user)
            PreferencesService.saveAccount(act, phoneNum, pwd)
            val intent = act.intent
            val clsName: String? = intent.getStringExtra("Intent_ClassName")
            if (!TextUtils.isEmpty(clsName)) {
                intent.setClassName(act, clsName!!)
                act.startActivityForResult(intent, 100)
            }

            // 登录成功发总线
            RxBus.get().post("Bus_LoginSuccess", "Bus_LoginSuccess")
        }
    }
}
