/*
 * Turns a category list response into one listener call: the ApiCategoryVo list is passed when the
 * code is 200, while other codes and failed requests both reach the listener as null.
 */
package com.bb.zhzx

import com.bb.zhzx.bean.ApiCategoryVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class ApiCategoryActionCallback(private val listener: (data:List<ApiCategoryVo>?) -> Unit) : JsonCallback<NetEntity<List<ApiCategoryVo>>>() {
    override fun onSuccess(response: Response<NetEntity<List<ApiCategoryVo>>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<List<ApiCategoryVo>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
