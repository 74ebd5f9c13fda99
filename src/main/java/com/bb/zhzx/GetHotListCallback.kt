package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

/**
 * Listener receives the result for code 200 only; any other code or request failure gives null.
 */
class GetHotListCallback(private val listener: (data:Any?) -> Unit) : JsonCallback<NetEntity<Any>>() {
    override fun onSuccess(response: Response<NetEntity<Any>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Any>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
