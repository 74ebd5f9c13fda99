/*
 * Delivers course search results to a listener: the result list from the body when the server code
 * is 200, and null otherwise.
 */
package com.bb.zhzx

import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class SearchCallback(private val listener: (List<ApiCourseVo>?) -> Unit) : JsonCallback<NetEntity<List<ApiCourseVo>>>() {
    override fun onSuccess(response: Response<NetEntity<List<ApiCourseVo>>>) {
        val code = response.body().code
        if(code == 200){
            // The listener receives result itself, not the wrapping NetEntity, so code and error
            // are dropped here.
            listener(response.body().result)
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<ApiCourseVo>>>) {
        super.onError(response)
        listener(null)
    }

}
