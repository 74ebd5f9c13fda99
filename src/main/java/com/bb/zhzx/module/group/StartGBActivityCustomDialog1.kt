package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View

object StartGBActivityCustomDialog1 {
    /**
     * The click only closes this dialog.
     */
    fun injection(alertDialog: AlertDialog) = View.OnClickListener {
        alertDialog.dismiss()
    }
}
