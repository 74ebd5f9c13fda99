/*
 * Passes the User from a code 200 reply to the listener, or null for any other code or a request
 * error, so the caller cannot tell those two failures apart.
 */
package com.bb.zhzx

import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class LoginWechatAppNoDialogCallback(private val listener: (response: User?) -> Unit) : JsonCallback<NetEntity<User>>() {
    override fun onSuccess(response: Response<NetEntity<User>>) {
        if (response.body().code == 200) {
            listener(response.body().result)
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<User>>) {
        super.onError(response)
        listener(null)
    }
}
