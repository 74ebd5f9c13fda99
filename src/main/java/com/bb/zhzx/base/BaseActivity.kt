/*
 * Base of the app's screens: subclass hooks see a ready layout, filled route extras and a live bus
 * registration, and onDestroy removes the registration before the activity goes. Permission
 * results go on to the two-argument onRequestPermissionsResult. All the permission* methods funnel
 * into one start helper.
 */
package com.bb.zhzx.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.hwangjr.rxbus.RxBus

/**
 * Sets the layout, injects the route extras and registers with the bus, then runs initToolbar and
 * init. The permission* methods run once the dispatcher (BaseActivityPermissionsDispatcher.kt)
 * has the permissions; each starts the given intent, as a service or for a result.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Set in onCreate before initToolbar and init, so those hooks may use it; reading it earlier
     * throws.
     */
    lateinit var mContext: Context

    abstract fun setInflateId(): Int

    abstract fun initToolbar()

    open fun init() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes first, since initToolbar and init touch the synthetic view fields.
        setContentView(setInflateId())
        mContext = this
        // Fills @Autowired fields from the extras before the subclass hooks read them.
        ARouter.getInstance().inject(this)
        RxBus.get().register(this)
        initToolbar()
        init()
    }

    override fun onDestroy() {
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun permissionCamera(intent: Intent?, requestCode: Int, isService: Boolean) {
        start(intent, requestCode, isService)
    }

    fun permissionLocation(intent: Intent?, requestCode: Int, isService: Boolean) {
        start(intent, requestCode, isService)
    }

    fun permissionSMS(intent: Intent?, requestCode: Int, isService: Boolean) {
        start(intent, requestCode, isService)
    }

    fun permissionCallPhone(intent: Intent?, requestCode: Int, isService: Boolean) {
        start(intent, requestCode, isService)
    }

    fun permissionPhoneState(intent: Intent?, requestCode: Int, isService: Boolean) {
        start(intent, requestCode, isService)
    }

    /**
     * listener runs after start even when intent is null and nothing was started.
     */
    fun permissionWAndR(intent: Intent?, requestCode: Int, isService: Boolean, listener: Runnable) {
        start(intent, requestCode, isService)
        listener.run()
    }

    private fun start(intent: Intent?, requestCode: Int, isService: Boolean) {
        if (intent == null) return
        // requestCode is used only for activities; a service start ignores it.
        if (isService) startService(intent) else startActivityForResult(intent, requestCode)
    }
}
