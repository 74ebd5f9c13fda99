/*
 * Defers an SMS permission request for a BaseActivity: proceed asks the system through
 * ActivityCompat, and grant re-enters permissionSMS with the intent, request code and isService
 * flag kept here.
 */
package com.bb.zhzx.base

import android.content.Intent

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionSMSPermissionRequest(
        target: BaseActivity,
        private val intent: Intent?,
        private val requestCode: Int,
        private val isService: Boolean
) : GrantableRequest {

    /**
     * Held weakly, so waiting on the user does not keep the activity alive.
     */
    private val weakTarget: WeakReference<BaseActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSMS, REQUEST_PERMISSIONSMS)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.permissionSMS(intent, requestCode, isService)
    }
}
