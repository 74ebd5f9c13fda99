/*
 * Keeps a pending camera permission request for a BaseActivity: proceed shows the system prompt,
 * and grant re-runs permissionCamera with the intent, request code and isService flag captured at
 * construction.
 */
package com.bb.zhzx.base

import android.content.Intent

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionCameraPermissionRequest(
        target: BaseActivity,
        private val intent: Intent?,
        private val requestCode: Int,
        private val isService: Boolean
) : GrantableRequest {

    /**
     * A weak reference lets a closed activity be collected while this request waits.
     */
    private val weakTarget: WeakReference<BaseActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONCAMERA, REQUEST_PERMISSIONCAMERA)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.permissionCamera(intent, requestCode, isService)
    }
}
