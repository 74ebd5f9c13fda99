package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

/**
 * Same contract as the other list callbacks: result on code 200, otherwise null.
 */
class GetList2Callback(private val listener: (data:Any?) -> Unit) : JsonCallback<NetEntity<Any>>() {
    override fun onSuccess(response: Response<NetEntity<Any>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Any>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
