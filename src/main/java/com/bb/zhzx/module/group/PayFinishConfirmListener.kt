/*
 * Builds the confirm-button handler for the payment result dialog that payFinish shows.
 */
package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View

object PayFinishConfirmListener {
    /**
     * The click only closes this dialog, with no other action.
     */
    fun create(alertDialog: AlertDialog) = View.OnClickListener {
        alertDialog.dismiss()
    }
}
