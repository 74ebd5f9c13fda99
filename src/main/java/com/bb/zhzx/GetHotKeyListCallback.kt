/*
 * Passes the list of strings to the listener when the code is 200, and null for any other code or
 * after the base onError handles a failed request.
 */
package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class GetHotKeyListCallback(private val listener: (data:List<String>?) -> Unit) : JsonCallback<NetEntity<List<String>>>() {
    override fun onSuccess(response: Response<NetEntity<List<String>>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<List<String>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
