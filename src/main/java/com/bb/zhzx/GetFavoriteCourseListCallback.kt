package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

/**
 * Forwards the untyped result only on code 200; a rejected or failed request reaches the listener
 * as null.
 */
class GetFavoriteCourseListCallback(private val listener: (data:Any?) -> Unit) : JsonCallback<NetEntity<Any>>() {
    override fun onSuccess(response: Response<NetEntity<Any>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Any>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
