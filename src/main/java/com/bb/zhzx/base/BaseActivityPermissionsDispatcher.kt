/*
 * Guards six groups of Android runtime permissions in front of BaseActivity actions, and each
 * group pairs a request code with its permission names. A ...WithPermissionCheck call runs its
 * permission method at once when every permission in the group is already held. Otherwise it
 * stores a GrantableRequest with the same arguments in that group's pending slot and asks the
 * system for the permissions. The activity must forward the system result to
 * onRequestPermissionsResult, which finds the slot by request code, calls grant() on it only when
 * all permissions were granted, and then empties the slot. The pending slots are top-level, so all
 * BaseActivity instances share them.
 */
package com.bb.zhzx.base

import android.content.Intent
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Each request code is distinct (0 to 5) because onRequestPermissionsResult routes results by this
 * value alone; if two groups shared a code, only the first matching branch would run.
 */
internal const val REQUEST_PERMISSIONCAMERA = 1
/**
 * This array is passed both to the held-permission check and to the system request, so the check
 * and the prompt always cover the same names; WRITE_EXTERNAL_STORAGE also appears in the storage
 * group below.
 */
internal val PERMISSION_PERMISSIONCAMERA = arrayOf(
        "android.permission.CAMERA",
        "android.permission.WRITE_EXTERNAL_STORAGE")

internal const val REQUEST_PERMISSIONLOCATION = 2
internal val PERMISSION_PERMISSIONLOCATION = arrayOf(
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION")

internal const val REQUEST_PERMISSIONSMS = 4
internal val PERMISSION_PERMISSIONSMS = arrayOf(
        "android.permission.RECEIVE_SMS",
        "android.permission.READ_SMS")

internal const val REQUEST_PERMISSIONCALLPHONE = 0
internal val PERMISSION_PERMISSIONCALLPHONE = arrayOf(
        "android.permission.CALL_PHONE")

internal const val REQUEST_PERMISSIONPHONESTATE = 3
internal val PERMISSION_PERMISSIONPHONESTATE = arrayOf(
        "android.permission.READ_PHONE_STATE")

internal const val REQUEST_PERMISSIONWANDR = 5
internal val PERMISSION_PERMISSIONWANDR = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE")

/**
 * Each group has one slot for the action waiting on the user's answer, and null means nothing is
 * waiting. A second call for the same group before the result arrives replaces the held request,
 * so only the latest one can be granted.
 */
private var PENDING_PERMISSIONCAMERA:GrantableRequest? = null
private var PENDING_PERMISSIONLOCATION:GrantableRequest? = null
private var PENDING_PERMISSIONSMS:GrantableRequest? = null
private var PENDING_PERMISSIONCALLPHONE:GrantableRequest? = null
private var PENDING_PERMISSIONPHONESTATE:GrantableRequest? = null
private var PENDING_PERMISSIONWANDR:GrantableRequest? = null

/**
 * The intent, requestCode and isService pass through unchanged, either straight to
 * permissionCamera or into the stored request; the other five check functions follow the same
 * shape with their own group.
 */
fun BaseActivity.permissionCameraWithPermissionCheck(intent: Intent?,requestCode: Int,isService : Boolean) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_PERMISSIONCAMERA)) {
        permissionCamera(intent, requestCode, isService)
    } else {
        // The slot is filled before the system request is made, so it is in place when the result
        // comes back.
        PENDING_PERMISSIONCAMERA = BaseActivityPermissionCameraPermissionRequest(this, intent, requestCode, isService)
        ActivityCompat.requestPermissions(this, PERMISSION_PERMISSIONCAMERA, REQUEST_PERMISSIONCAMERA)
    }
}

fun BaseActivity.permissionLocationWithPermissionCheck(intent: Intent?,requestCode: Int,isService : Boolean) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_PERMISSIONLOCATION)) {
        permissionLocation(intent,requestCode, isService)
    } else {
        PENDING_PERMISSIONLOCATION = BaseActivityPermissionLocationPermissionRequest(this, intent, requestCode, isService)
        ActivityCompat.requestPermissions(this, PERMISSION_PERMISSIONLOCATION, REQUEST_PERMISSIONLOCATION)
    }
}

fun BaseActivity.permissionSMSWithPermissionCheck(intent: Intent?,requestCode: Int,isService : Boolean) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_PERMISSIONSMS)) {
        permissionSMS(intent,requestCode, isService)
    } else {
        PENDING_PERMISSIONSMS = BaseActivityPermissionSMSPermissionRequest(this,intent, requestCode, isService)
        ActivityCompat.requestPermissions(this, PERMISSION_PERMISSIONSMS, REQUEST_PERMISSIONSMS)
    }
}

fun BaseActivity.permissionCallPhoneWithPermissionCheck(intent: Intent?,requestCode: Int,isService : Boolean) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_PERMISSIONCALLPHONE)) {
        permissionCallPhone(intent,requestCode, isService)
    } else {
        PENDING_PERMISSIONCALLPHONE = BaseActivityPermissionCallPhonePermissionRequest(this,intent, requestCode, isService)
        ActivityCompat.requestPermissions(this, PERMISSION_PERMISSIONCALLPHONE, REQUEST_PERMISSIONCALLPHONE)
    }
}

fun BaseActivity.permissionPhoneStateWithPermissionCheck(intent: Intent?,requestCode: Int, isService : Boolean) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_PERMISSIONPHONESTATE)) {
        permissionPhoneState(intent,requestCode, isService)
    } else {
        PENDING_PERMISSIONPHONESTATE = BaseActivityPermissionPhoneStatePermissionRequest(this,intent, requestCode, isService)
        ActivityCompat.requestPermissions(this, PERMISSION_PERMISSIONPHONESTATE, REQUEST_PERMISSIONPHONESTATE)
    }
}

/**
 * This follows the same pattern, with an extra Runnable listener that is also handed on to
 * permissionWAndR or to the stored request.
 */
fun BaseActivity.permissionWAndRWithPermissionCheck(intent: Intent?,requestCode: Int,isService: Boolean,listener :Runnable) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_PERMISSIONWANDR)) {
        permissionWAndR(intent,requestCode, isService,listener)
    } else {
        PENDING_PERMISSIONWANDR = BaseActivityPermissionWAndRPermissionRequest(this,intent, requestCode, isService,listener)
        ActivityCompat.requestPermissions(this, PERMISSION_PERMISSIONWANDR, REQUEST_PERMISSIONWANDR)
    }
}


/**
 * Only the request code and grant results are used, not the permission names. A code outside the
 * six constants matches no branch and changes nothing.
 */
fun BaseActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_PERMISSIONCAMERA -> {
            // verifyPermissions is true only when every entry in grantResults is granted. The
            // camera group has two permissions, so granting camera but denying storage leaves the
            // action unrun.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_PERMISSIONCAMERA?.grant()
            }
            // The slot is cleared whether the request was granted or denied, so a denied request
            // drops its action and a later result for the same code finds nothing to grant.
            PENDING_PERMISSIONCAMERA = null
        }
        REQUEST_PERMISSIONLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_PERMISSIONLOCATION?.grant()
            }
            PENDING_PERMISSIONLOCATION = null
        }
        REQUEST_PERMISSIONSMS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_PERMISSIONSMS?.grant()
            }
            PENDING_PERMISSIONSMS = null
        }
        REQUEST_PERMISSIONCALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_PERMISSIONCALLPHONE?.grant()
            }
            PENDING_PERMISSIONCALLPHONE = null
        }
        REQUEST_PERMISSIONPHONESTATE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_PERMISSIONPHONESTATE?.grant()
            }
            PENDING_PERMISSIONPHONESTATE = null
        }
        REQUEST_PERMISSIONWANDR -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_PERMISSIONWANDR?.grant()
            }
            PENDING_PERMISSIONWANDR = null
        }
    }

}
