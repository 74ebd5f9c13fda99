package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class GetCatalogListCallback(private val listener: (data:Any?) -> Unit) : JsonCallback<NetEntity<Any>>() {
    /**
     * Untyped result is forwarded only for code 200; otherwise the listener receives null.
     */
    override fun onSuccess(response: Response<NetEntity<Any>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Any>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
