/*
 * Forwards the reply to a time-mark update to a listener: the body when the server code is 200,
 * and null on any other code or on a request error.
 */
package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class UpdateTimeMarkCallback( private val listener: (NetEntity<Void>?) -> Unit)
    : JsonCallback<NetEntity<Void>>() {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        val code = response.body().code
        if(code == 200){
            listener(response.body())
        } else {
            listener(null)
        }
    }
    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener(null)
    }
}
