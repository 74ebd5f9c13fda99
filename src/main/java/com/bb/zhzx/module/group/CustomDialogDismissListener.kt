/*
 * Builds the cancel-button handler that customDialog attaches, which closes the dialog without
 * running the caller's action.
 */
package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View

object CustomDialogDismissListener {
    /**
     * The click only closes this dialog.
     */
    fun create(alertDialog: AlertDialog) = View.OnClickListener {
        alertDialog.dismiss()
    }
}
