/*
 * Forwards the ApiCourseVo list only when the code is 200; otherwise, including after the base
 * onError runs for a failed request, the listener receives null.
 */
package com.bb.zhzx

import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class GetList2Callback(private val listener: (data:List<ApiCourseVo>?) -> Unit) : JsonCallback<NetEntity<List<ApiCourseVo>>>() {
    override fun onSuccess(response: Response<NetEntity<List<ApiCourseVo>>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<List<ApiCourseVo>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
