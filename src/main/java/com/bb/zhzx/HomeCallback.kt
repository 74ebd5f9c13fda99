/*
 * Turns a request's outcome into one call of the listener: on code 200 it passes the body's list
 * of ApiWrapperVo, and null for any other code or a request error.
 */
package com.bb.zhzx

import com.bb.zhzx.bean.ApiWrapperVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class HomeCallback(private val listener: (response: List<ApiWrapperVo>?) -> Unit) : JsonCallback<NetEntity<List<ApiWrapperVo>>>() {
    override fun onSuccess(response: Response<NetEntity<List<ApiWrapperVo>>>) {
        if (response.body().code == 200) {
            listener(response.body().result)
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<ApiWrapperVo>>>) {
        super.onError(response)
        listener(null)
    }
}
