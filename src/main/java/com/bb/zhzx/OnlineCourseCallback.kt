/*
 * Feeds the listener the body's list of ApiCategoryVo when the code is 200. It passes null for
 * another code, such as 500, and for a failed request.
 */
package com.bb.zhzx

import com.bb.zhzx.bean.ApiCategoryVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class OnlineCourseCallback(private val listener: (response: List<ApiCategoryVo>?) -> Unit) : JsonCallback<NetEntity<List<ApiCategoryVo>>>() {
    override fun onSuccess(response: Response<NetEntity<List<ApiCategoryVo>>>) {
        if (response.body().code == 200) {
            listener(response.body().result)
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<ApiCategoryVo>>>) {
        super.onError(response)
        listener(null)
    }
}
