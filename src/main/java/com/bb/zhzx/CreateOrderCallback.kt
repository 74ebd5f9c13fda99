/*
 * Passes only the Long result to the listener when the code is 200; for other codes, and after the
 * base onError runs for a failed request, the listener gets null.
 */
package com.bb.zhzx

import android.content.Context
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class CreateOrderCallback(private val listener: (Long?) -> Unit, private val context: Context, activity: Context?) : DialogCallback<NetEntity<Long>>(activity) {
    override fun onSuccess(response: Response<NetEntity<Long>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Long>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
