/*
 * Click listener that only dismisses the given dialog and ignores the clicked view.
 */
package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.view.View

class SignInDismissListener(private val dialog: AlertDialog): View.OnClickListener{
    override fun onClick(it: View?) {
        dialog.dismiss()
    }

}
