/*
 * Delivers a login reply's User to the listener on code 200 and null otherwise. For a non-200 body
 * it also shows a toast chosen by the body's error text.
 */
package com.bb.zhzx

import android.content.Context
import android.widget.Toast

import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

import java.util.HashMap

class LoginWechatAppCallback(private val hostContext: Context, dialogContext: Context, private val params: HashMap<String, String>, private val listener: (response: User?) -> Unit, private val context: Context) : DialogCallback<NetEntity<User>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<User>>) {
        if (response.body().code == 200) {
            listener(response.body().result)
        } else {
            listener(null)
            // Only the four listed error values raise a toast, and "noUser" gets its own message.
            // Request errors in onError show no toast here.
            when(response.body().error) {
                "failed", "passwordError", "inputError" -> {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show()
                }
                "noUser" -> {
                    Toast.makeText(context, "用户未注册", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onError(response: Response<NetEntity<User>>) {
        super.onError(response)
        listener(null)
    }
}
