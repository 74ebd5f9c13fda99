/*
 * Builds the confirm-button handler that customDialog attaches: it runs the caller's action, then
 * closes that same dialog.
 */
package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View

object CustomDialogConfirmListener {
    fun create(listener: () -> Unit, alertDialog: AlertDialog) = View.OnClickListener {
        // The listener runs first. If it throws, the dialog stays open.
        listener()
        alertDialog.dismiss()
    }
}
