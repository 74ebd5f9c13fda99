/*
 * Checks a security-code verification reply: the listener gets the body on server code 200 and
 * null otherwise. Request errors also give null after the base handling.
 */
package com.bb.zhzx

import android.content.Context
import android.widget.Toast
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class VerifySecurityCodeCallback (private val hostContext : Context, superContext : Context, private val params : HashMap<*,*>,private val listener: (NetEntity<Void>?) -> Unit,
                                  private val toastContext : Context) : DialogCallback<NetEntity<Void>>(superContext) {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        val code = response.body().code
        if(code == 200){
            listener(response.body())
        } else {
            listener(null)
            val error = response.body().error
            // Only passwordError produces a toast here; every other key, and a null error, gives
            // the user no message apart from the null passed to the listener.
            when(error){
                "passwordError" -> {
                    val toast = Toast.makeText(toastContext,"验证码错误",Toast.LENGTH_SHORT)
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
