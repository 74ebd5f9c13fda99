/*
 * Hands the listener the whole NetEntity on code 200 rather than only its Long result, so the
 * caller unwraps it; other codes and failed requests give null.
 */
package com.bb.zhzx

import android.content.Context
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class CreateGroupOrderCallback(private val listener: (NetEntity<Long>?) -> Unit, private val context: Context, activity: Context?) : DialogCallback<NetEntity<Long>>(activity) {
    override fun onSuccess(response: Response<NetEntity<Long>>) {
        if (response.body().code==200) listener.invoke(response.body())
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Long>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
