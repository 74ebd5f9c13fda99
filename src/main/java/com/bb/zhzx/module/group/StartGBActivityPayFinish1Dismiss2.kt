package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View

object StartGBActivityPayFinish1Dismiss2 {
    /**
     * The click only closes this dialog, with no other action.
     */
    fun injection(alertDialog: AlertDialog) = View.OnClickListener {
        alertDialog.dismiss()
    }
}
