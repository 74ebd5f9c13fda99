/*
 * Runs the supplied action and then dismisses the dialog.
 */
package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View

class SignInConfirmListener(private val listener: () -> Unit, private val dialog: AlertDialog): View.OnClickListener{
    override fun onClick(it: View?) {
        // The action runs while the dialog is still showing, before it is dismissed.
        listener()
        dialog.dismiss()
    }
}
