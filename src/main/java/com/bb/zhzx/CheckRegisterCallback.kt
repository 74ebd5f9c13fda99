/*
 * Maps a request to a three-state answer: true when the code is 200, false for any other code, and
 * null when the request itself fails, so callers can tell rejection from failure.
 */
package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class CheckRegisterCallback(private val params: HashMap<String, String>, private val listener: (Boolean?) -> Unit) : JsonCallback<NetEntity<Void>>() {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code==200) listener.invoke(true)
        else listener.invoke(false)
    }
    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
