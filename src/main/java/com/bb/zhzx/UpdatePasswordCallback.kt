/*
 * Handles the reply to a password-update request: the listener gets the body on server code 200
 * and null otherwise. For a non-200 reply, a short toast is chosen from the server's error key.
 */
package com.bb.zhzx

import android.content.Context
import android.widget.Toast
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class UpdatePasswordCallback(private val hostContext : Context, superContext : Context, private val params : HashMap<*,*>, private val listener: (NetEntity<Void>?) -> Unit,
                            private val toastContext : Context) : DialogCallback<NetEntity<Void>>(superContext) {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        val code = response.body().code
        if(code == 200){
            listener(response.body())
        } else {
            // The listener runs before any toast, so it sees null even when a message follows.
            listener(null)
            val error = response.body().error
            // Keys other than the three listed, or a null error, fall through the when and show no
            // toast.
            when(error){
                "failed" -> {
                    val toast = Toast.makeText(toastContext,"系统繁忙",Toast.LENGTH_SHORT)
                    toast.show()
                }
                "noUser" -> {
                    val toast = Toast.makeText(toastContext,"用户未注册",Toast.LENGTH_SHORT)
                    toast.show()
                }
                "inputError" -> {
                    val toast = Toast.makeText(toastContext,"系统繁忙",Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }
    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener(null)
    }
}
