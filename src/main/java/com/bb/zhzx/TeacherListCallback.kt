package com.bb.zhzx

import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

/**
 * The listener gets the teacher list. Null covers both non-200 codes and request
 * errors.
 */
class TeacherListCallback(private val listener: (response: List<User>?) -> Unit) : JsonCallback<NetEntity<List<User>>>() {
    override fun onSuccess(response: Response<NetEntity<List<User>>>) {
        if (response.body().code == 200) {
            listener(response.body().result)
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<User>>>) {
        super.onError(response)
        listener(null)
    }
}
