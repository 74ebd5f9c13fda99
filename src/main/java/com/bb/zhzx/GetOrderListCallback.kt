package com.bb.zhzx

import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

/**
 * Listener gets the order list on code 200 only; anything else, including request errors,
 * gives null.
 */
class GetOrderListCallback(private val listener: (data:List<ApiOrderVo>?) -> Unit) : JsonCallback<NetEntity<List<ApiOrderVo>>>() {
    override fun onSuccess(response: Response<NetEntity<List<ApiOrderVo>>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<List<ApiOrderVo>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
