/*
 * Reports a registration reply. On code 200 it shows a success toast and then gives the listener
 * the User; otherwise it gives null and shows a toast chosen by the error text.
 */
package com.bb.zhzx

import android.content.Context
import android.widget.Toast

import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

import java.util.HashMap

class RegisterCallback(private val hostContext: Context, dialogContext: Context, private val params: HashMap<String, String>, private val context: Context, private val listener: (response: User?) -> Unit) : DialogCallback<NetEntity<User>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<User>>) {
        if (response.body().code == 200) {
            Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show()
            listener(response.body().result)
        } else {
            listener(null)
            // Only "failed", "inputError" and "registered" raise a toast. Other error values, and
            // request errors in onError, reach the listener as null with no message.
            when (response.body().error) {
                "failed", "inputError" -> {
                    Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show()
                }
                "registered" -> {
                    Toast.makeText(context, "手机号已经注册", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onError(response: Response<NetEntity<User>>) {
        super.onError(response)
        listener(null)
    }

}
