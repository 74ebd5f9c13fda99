/*
 * Forwards the whole response entity to the listener on code 200; any other code, or a failed
 * request after the base onError runs, is reported as null.
 */
package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class EditFavoriteCallback(private val listener: (NetEntity<Void>?) -> Unit) : JsonCallback<NetEntity<Void>>() {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code==200) listener.invoke(response.body())
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
