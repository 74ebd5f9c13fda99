/*
 * Wraps a deferred location permission request: proceed triggers the system dialog for the
 * BaseActivity, and grant calls permissionLocation again with the saved intent, request code and
 * isService flag.
 */
package com.bb.zhzx.base

import android.content.Intent

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionLocationPermissionRequest(
        target: BaseActivity,
        private val intent: Intent?,
        private val requestCode: Int,
        private val isService: Boolean
) : GrantableRequest {

    private val weakTarget: WeakReference<BaseActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONLOCATION, REQUEST_PERMISSIONLOCATION)
    }

    override fun cancel() {
    }

    override fun grant() {
        // Returns silently when the activity is gone, so the saved call is dropped.
        val target = weakTarget.get() ?: return
        target.permissionLocation(intent, requestCode, isService)
    }
}
