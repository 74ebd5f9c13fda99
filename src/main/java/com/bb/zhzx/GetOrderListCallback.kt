package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

/**
 * Listener gets the untyped result on code 200 only; anything else, including request errors,
 * gives null.
 */
class GetOrderListCallback(private val listener: (data:Any?) -> Unit) : JsonCallback<NetEntity<Any>>() {
    override fun onSuccess(response: Response<NetEntity<Any>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Any>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
