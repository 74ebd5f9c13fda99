/*
 * Guide screen, reached by its router path, that uses an immersive status bar and closes with a
 * result when the start button is pressed.
 */
package com.bb.zhzx.module.login

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.AppUtils

@Route(path = "/com/GuideActivity")
class GuideActivity : BaseActivity() {

    override fun initToolbar() {
        StatusBarUtil.immersive(this)
    }
    override fun setInflateId() = R.layout.activity_guide


    override fun init() {
        findViewById<View>(R.id.bt_start).setOnClickListener {
            // 200 is returned to the caller when the start button finishes the guide.
            setResult(200)
            // Fade animations replace the default transition as this activity finishes.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }
    }

    /**
     * Back does not return to the previous screen; it exits the whole app instead.
     */
    override fun onBackPressed() {
        AppUtils.exitApp()
    }

}
