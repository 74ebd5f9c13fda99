/*
 * onStart shows the dialog and onFinish hides it; both skip when no Activity was given.
 */
package com.bb.zhzx.utils.net.callback

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.lzy.okgo.request.base.Request

/**
 * Shows a progress dialog while the request runs. Without an Activity to show it in, the request
 * runs with no dialog.
 */
abstract class DialogCallback<T>(context: Context?) : JsonCallback<T>() {
    private val activity = context as? Activity
    private val dialog: ProgressDialog? = activity?.let {
        ProgressDialog(it).apply {
            setCanceledOnTouchOutside(false)
            setMessage("请求网络中...")
        }
    }

    override fun onStart(request: Request<T, *>) {
        // Not shown on a finishing Activity, where adding a window can fail.
        if (dialog != null && !dialog.isShowing && activity?.isFinishing == false) {
            dialog.show()
        }
    }

    override fun onFinish() {
        // Dismissed only when showing, so a finish without a shown dialog does nothing.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
