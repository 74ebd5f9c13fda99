/*
 * Passes the listener the full NetEntity body on code 200, rather than its Void result, and null
 * for any other code or a request error, so a non-null argument alone signals success.
 */
package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

import java.util.HashMap

class SecurityCodeCallback(private val params: HashMap<String, String>, private val listener: (response: NetEntity<Void>?) -> Unit) : JsonCallback<NetEntity<Void>>() {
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
