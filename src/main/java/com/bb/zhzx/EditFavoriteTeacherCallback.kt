/*
 * Reports a payload-free request to the listener: the full entity for code 200 and null for other
 * codes or errors, so a non-null value means success.
 */
package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class EditFavoriteTeacherCallback(private val listener: (NetEntity<Void>?) -> Unit) : JsonCallback<NetEntity<Void>>() {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code==200) listener.invoke(response.body())
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
