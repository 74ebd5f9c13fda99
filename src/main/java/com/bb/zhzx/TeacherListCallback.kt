package com.bb.zhzx

import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

/**
 * The result is untyped, so the listener must cast it. Null covers both non-200 codes and request
 * errors.
 */
class TeacherListCallback(private val listener: (response: Any?) -> Unit) : JsonCallback<NetEntity<*>>() {
    override fun onSuccess(response: Response<NetEntity<*>>) {
        if (response.body().code == 200) {
            listener(response.body().result)
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<*>>) {
        super.onError(response)
        listener(null)
    }
}
