/*
 * Reports the outcome of a category-ID save request through one listener call: the response body
 * when the server code is 200, and null otherwise.
 */
package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class SaveCategoryIdsCallback(private val params : HashMap<*,*>,private val list : List<*>?,private val listener: (NetEntity<Void>?) -> Unit)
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
        // Transport failures also end in null, after the base handling has run.
        super.onError(response)
        listener(null)
    }
}
