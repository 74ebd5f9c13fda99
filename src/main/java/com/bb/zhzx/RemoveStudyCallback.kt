/*
 * Gives the listener the whole NetEntity body when its code is 200, and null when the code differs
 * or the request fails, so only a non-null argument means success.
 */
package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class RemoveStudyCallback(private val listener: (response: NetEntity<Void>?) -> Unit) : JsonCallback<NetEntity<Void>>() {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code == 200) {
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
