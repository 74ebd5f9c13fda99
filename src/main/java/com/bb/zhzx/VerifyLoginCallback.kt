/*
 * Handles a login verification reply: on server code 200 the listener receives the User from the
 * body's result. Otherwise it receives null, and a short toast is picked from the body's error
 * key. Request errors also give null, with no toast.
 */
package com.bb.zhzx

import android.content.Context
import android.widget.Toast
import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class VerifyLoginCallback(private val hostContext : Context, superContext : Context, private val params : HashMap<*,*>,private val listener: (User?) -> Unit,
                           private val toastContext : Context) : DialogCallback<NetEntity<User>>(superContext) {
    override fun onSuccess(response: Response<NetEntity<User>>) {
        val code = response.body().code
        if(code == 200){
            listener(response.body().result)
        } else {
            listener(null)
            val error = response.body().error
            // An error key not listed here, or a null error, leaves the user without a toast.
            when(error){
                "failed","passwordError" -> {
                    val toast = Toast.makeText(toastContext,"登录失败",Toast.LENGTH_SHORT)
                    toast.show()
                }
                "noUser" -> {
                    val toast = Toast.makeText(toastContext,"用户未注册",Toast.LENGTH_SHORT)
                    toast.show()
                }
                "inputError" -> {
                    val toast = Toast.makeText(toastContext,"登录失败",Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }

    override fun onError(response: Response<NetEntity<User>>) {
        super.onError(response)
        listener(null)

    }
}
