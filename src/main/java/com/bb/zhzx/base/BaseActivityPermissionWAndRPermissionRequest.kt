/*
 * Carries a pending WAndR permission request for a BaseActivity; unlike the other requests it also
 * keeps a Runnable, which grant passes back into permissionWAndR with the intent, request code and
 * isService flag.
 */
package com.bb.zhzx.base

import android.content.Intent

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionWAndRPermissionRequest(
        target: BaseActivity,
        private val intent: Intent?,
        private val requestCode: Int,
        private val isService: Boolean,
        private val listener: Runnable
) : GrantableRequest {

    private val weakTarget: WeakReference<BaseActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // The user's answer arrives through the activity's onRequestPermissionsResult callback,
        // not through this object.
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONWANDR, REQUEST_PERMISSIONWANDR)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.permissionWAndR(intent, requestCode, isService, listener)
    }
}
