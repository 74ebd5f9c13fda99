/*
 * Builds the "去分享" handler for the share prompt that OrderLoadedListener shows. On API 23 and
 * later it asks for a fixed set of permissions under request code 123. It then closes the prompt
 * in every case. The share itself opens from StartGBActivity.onRequestPermissionsResult when the
 * result for code 123 arrives, which checks only the code and not what was granted.
 */
package com.bb.zhzx.module.group

import android.Manifest
import android.app.AlertDialog
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat

object ShareConfirmListener {
    /**
     * Request code 123 marks this request in the permission result callback.
     */
    fun create(activity: StartGBActivity, alertDialog: AlertDialog) = View.OnClickListener {
        // Below API 23 there is no runtime request, since permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mPermissionList = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_LOGS",
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "android.permission.SET_DEBUG_APP",
                "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.GET_ACCOUNTS",
                "android.permission.WRITE_APN_SETTINGS"
            )
            // The system reports the outcome to this activity's onRequestPermissionsResult, with
            // one grantResults entry per requested name.
            ActivityCompat.requestPermissions(activity, mPermissionList, 123)
        }
        // Runs whether or not a request was made.
        alertDialog.dismiss()
    }
}
