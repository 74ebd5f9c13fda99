/*
 * Keeps a pending call-phone permission request for a BaseActivity: proceed asks the system for
 * it, and grant replays permissionCallPhone with the intent, request code and isService flag
 * stored here.
 */
package com.bb.zhzx.base

import android.content.Intent

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class BaseActivityPermissionCallPhonePermissionRequest(
        target: BaseActivity,
        private val intent: Intent?,
        private val requestCode: Int,
        private val isService: Boolean
) : GrantableRequest {

    private val weakTarget: WeakReference<BaseActivity> = WeakReference(target)

    override fun proceed() {
        // If the activity has already been collected, nothing is requested.
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONCALLPHONE, REQUEST_PERMISSIONCALLPHONE)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.permissionCallPhone(intent, requestCode, isService)
    }
}
