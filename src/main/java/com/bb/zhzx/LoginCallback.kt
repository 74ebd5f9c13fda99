/*
 * Reports a login reply to the listener and, when it fails, shows a short toast. The listener
 * receives the User on code 200, and null for any other code or a request error.
 */
package com.bb.zhzx

import android.content.Context
import android.widget.Toast

import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

import java.util.HashMap

class LoginCallback(private val hostContext: Context, dialogContext: Context, private val params: HashMap<String, String>, private val listener: (response: User?) -> Unit, private val context: Context) : DialogCallback<NetEntity<User>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<User>>) {
        if (response.body().code == 200) {
            listener(response.body().result)
        } else {
            listener(null)
            // Matched against the body's error text. Any value not listed, null included, shows no
            // toast, and the listener has already run before either toast appears.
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
        Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
        listener(null)
    }
}
