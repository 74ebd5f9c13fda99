/*
 * Builds the cancel-button handler for showPersonInfoDialog, which closes the prompt without
 * opening the profile edit screen.
 */
package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View

object PersonInfoDismissListener {
    /**
     * The dialog may be null, and then the click does nothing.
     */
    fun create(alertDialog: AlertDialog?) = View.OnClickListener {
        alertDialog?.dismiss()
    }
}
