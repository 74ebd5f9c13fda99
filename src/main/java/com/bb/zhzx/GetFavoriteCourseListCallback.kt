package com.bb.zhzx

import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

/**
 * Forwards the course list only on code 200; a rejected or failed request reaches the listener
 * as null.
 */
class GetFavoriteCourseListCallback(private val listener: (data:List<ApiCourseVo>?) -> Unit) : JsonCallback<NetEntity<List<ApiCourseVo>>>() {
    override fun onSuccess(response: Response<NetEntity<List<ApiCourseVo>>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<List<ApiCourseVo>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
