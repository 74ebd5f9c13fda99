/*
 * Builds the "去填写" handler for showPersonInfoDialog. It routes to the profile edit screen through
 * ARouter, then closes the dialog if one was given.
 */
package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object PersonInfoConfirmListener {
    fun create(alertDialog: AlertDialog?) = View.OnClickListener {
        // Navigation starts before the dialog closes. The path must match a registered route.
        ARouter.getInstance().build("/com/EditPersonInfoActivity").navigation()
        alertDialog?.dismiss()
    }
}
