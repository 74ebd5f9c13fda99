/*
 * Delivers a list of User objects on code 200; a different code or a failed request yields null,
 * with the base JsonCallback onError running before the listener in the error case.
 */
package com.bb.zhzx

import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class GetList3Callback(private val listener: (data:List<User>?) -> Unit) : JsonCallback<NetEntity<List<User>>>() {
    override fun onSuccess(response: Response<NetEntity<List<User>>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<List<User>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
