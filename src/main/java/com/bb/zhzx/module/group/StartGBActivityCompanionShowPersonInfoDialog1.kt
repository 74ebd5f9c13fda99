package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View

object StartGBActivityCompanionShowPersonInfoDialog1 {
    /**
     * The dialog may be null, and then the click does nothing.
     */
    fun injection(alertDialog: AlertDialog?) = View.OnClickListener {
        alertDialog?.dismiss()
    }
}
