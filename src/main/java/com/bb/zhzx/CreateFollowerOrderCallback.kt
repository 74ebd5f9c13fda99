/*
 * Extracts the Long result from the response on code 200; any other code or a failed request gives
 * the listener null, so callers must check for null before using the value.
 */
package com.bb.zhzx

import android.content.Context
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class CreateFollowerOrderCallback(private val listener: (Long?) -> Unit, private val context: Context, activity: Context?) : DialogCallback<NetEntity<Long>>(activity) {
    override fun onSuccess(response: Response<NetEntity<Long>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Long>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
