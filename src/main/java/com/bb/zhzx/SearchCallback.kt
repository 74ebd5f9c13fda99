package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class SearchCallback(private val listener: (Any?) -> Unit) : JsonCallback<Any>() {
    override fun onSuccess(response: Response<Any>) {
        // Body is cast to NetEntity, so any other body type throws here.
        val code = (response.body() as NetEntity<*>).code
        if(code == 200){
            // Listener gets only the result, not the whole entity.
            listener((response.body() as NetEntity<*>).result)
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<Any>) {
        super.onError(response)
        listener(null)
    }

}
