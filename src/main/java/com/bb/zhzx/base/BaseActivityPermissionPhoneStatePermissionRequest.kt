/*
 * Stores a phone-state permission request for a BaseActivity so it can resume later: proceed
 * requests the permission, and grant repeats permissionPhoneState with the captured intent,
 * request code and isService flag.
 */
package com.bb.zhzx.base

import android.content.Intent

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionPhoneStatePermissionRequest(
        target: BaseActivity,
        private val intent: Intent?,
        private val requestCode: Int,
        private val isService: Boolean
) : GrantableRequest {

    private val weakTarget: WeakReference<BaseActivity> = WeakReference(target)

    override fun proceed() {
        // If the activity has been collected, no prompt is shown and the request simply ends.
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONPHONESTATE, REQUEST_PERMISSIONPHONESTATE)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.permissionPhoneState(intent, requestCode, isService)
    }
}
