/*
 * Shows a splash screen with a fading-in logo while it signs in with the stored account
 * credentials, then moves on to the main screen. When the animation starts, login() is called. The
 * login callback and the animation end both finish through the shared canJump flag, so whichever
 * completes second calls jump(). An activity that was only brought to the front finishes at once
 * and never runs any of this.
 */
package com.bb.zhzx.module.login

import android.content.Intent
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.config.PreferencesService
import com.bb.zhzx.utils.StatusBarUtil

@Deprecated(message = "被StartPageTransActivity代替")
class StartPageActivity : BaseActivity() {
    private var type = 1
    /**
     * Starts false and is flipped to true by the first of the two finishers. For example, if login
     * returns first, canJump becomes true, and the later animation end then sees true and calls
     * jump().
     */
    var canJump = false

    override fun initToolbar() {
        StatusBarUtil.immersive(this)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_start_page
    }

    override fun init() {
        super.init()
        initView()
    }

    private fun initView() {
        val intent = intent
        // Already running and brought to front: no splash needed
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        val animation = AnimationUtils.loadAnimation(this@StartPageActivity, R.anim.logo_fade_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                login()
            }

            override fun onAnimationEnd(animation: Animation) {
                val sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
                // A missing key reads as false, so without a stored FirstRun value the code takes
                // the canJump branch.
                val isFirstRun = sharedPreferences.getBoolean("FirstRun", false)
                if (isFirstRun) {
                    // On a first run the flag is cleared, and canJump is left unchanged here.
                    val editor = sharedPreferences.edit()
                    editor.putBoolean("FirstRun", false)
                    editor.apply()
                } else {
                    if (canJump) {
                        jump()
                    } else {
                        canJump = true
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        val view = findViewById<ConstraintLayout>(R.id.img_logo)
        view.animation = animation
    }


    fun login() {
        // Null stored credentials are sent as empty strings.
        DataCtrlClass.login(this@StartPageActivity,
                PreferencesService.getAccountKey(this@StartPageActivity) ?: "",
                PreferencesService.getAccountValue(this@StartPageActivity) ?: "") {
            // Passes the login callback's result, along with the same credentials, to
            // LoginActivity.login.
            LoginActivity.login(this@StartPageActivity,
                    PreferencesService.getAccountKey(this@StartPageActivity) ?: "",
                    PreferencesService.getAccountValue(this@StartPageActivity) ?: "",
                    it)
            if (canJump) {
                jump()
            } else {
                canJump = true
            }
        }
    }

    private fun jump() {
        if (MyApplication.checkUserLogin()) {
            // Navigates by route path with a fade transition.
            ARouter.getInstance().build("/com/MainActivity")
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .navigation(this@StartPageActivity)
        } else {
            ARouter.getInstance().build("/com/MainActivity")
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .navigation(this@StartPageActivity)
        }
    }
}
