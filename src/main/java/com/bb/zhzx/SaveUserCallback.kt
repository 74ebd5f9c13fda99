/*
 * Passes the result of a save-user request to a listener: the body when the server code is 200,
 * and null on any other code or on a request error.
 */
package com.bb.zhzx

import android.content.Context
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

/**
 * superContext is the only argument handed to the DialogCallback base.
 */
class SaveUserCallback(private val listener: (NetEntity<Void>?) -> Unit, private val context : Context,
                       superContext : Context) : DialogCallback<NetEntity<Void>>(superContext) {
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
