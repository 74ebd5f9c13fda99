/*
 * On code 200 the listener receives the full NetEntity body, whose Void result holds no data, so a
 * non-null argument itself signals success. Other codes and request errors give null.
 */
package com.bb.zhzx

import android.content.Context

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class RefundFeeCallback(private val listener: (response: NetEntity<Void>?) -> Unit, private val context: Context, dialogContext: Context) : DialogCallback<NetEntity<Void>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code == 200) {
            listener(response.body())
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener(null)
    }
}
