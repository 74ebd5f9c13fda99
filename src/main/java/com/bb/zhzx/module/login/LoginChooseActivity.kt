/*
 * Entry screen offering register, log in, or continue without logging in. Register and login
 * navigate through ARouter and forward this activity's extras. Continuing without login and the
 * back button both set the cancelled result code and close the screen. It also closes on
 * Bus_LoginFinish after asking the main screen to refresh.
 */
package com.bb.zhzx.module.login

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import kotlinx.android.synthetic.main.activity_loginchoose.*

@Route(path = "/com/LoginChooseActivity")
@Deprecated("LoginThirdActivity")
class LoginChooseActivity : BaseActivity(), View.OnClickListener {
    override fun initToolbar() {
    }

    override fun setInflateId(): Int {
        return R.layout.activity_loginchoose
    }

    override fun init() {
        bt_register.setOnClickListener(this)
        bt_login.setOnClickListener(this)
        easyWatch.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the layout's synthetic view references.
        when (v) {
            bt_register -> {
                // The extras are forwarded, so a target class name such as Intent_ClassName
                // reaches the next screen.
                ARouter.getInstance().build("/com/RegisterCodeActivity")
                    .with(intent.extras)
                    .withBoolean("isShowSoft", true)
                    .navigation()
            }
            bt_login -> {
                ARouter.getInstance().build("/com/LoginActivity")
                    .with(intent.extras)
                    .navigation()
            }
            easyWatch -> {
                // Uses the same cancel code as LoginActivity, so callers handle both screens
                // alike.
                setResult(LoginActivity.RESULT_LOGIN_CANCELED)
                overridePendingTransition(R.anim.logo_fade_in, R.anim.slide_out_bottom)
                finish()
            }
        }
    }

    // Subscribes to the same tag as LoginActivity, so one event closes both screens.
    @Subscribe(tags = [Tag("Bus_LoginFinish")], thread = EventThread.MAIN_THREAD)
    fun finish(arg: String) {
        // 登录成功，刷新首页UI
        RxBus.get().post("Bus_Refresh_Main", "Bus_Refresh_Main")
        finish()
    }

    override fun onBackPressed() {
        // Sets the cancel result before finishing so the caller receives it.
        setResult(LoginActivity.RESULT_LOGIN_CANCELED)
        overridePendingTransition(R.anim.logo_fade_in, R.anim.slide_out_bottom)
        finish()
        super.onBackPressed()
    }
}
