/*
 * Delivers an ApiCatalogVo list from a JsonCallback response in one listener call.
 */
package com.bb.zhzx

import com.bb.zhzx.bean.ApiCatalogVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.JsonCallback
import com.lzy.okgo.model.Response

class GetCatalogListCallback(private val listener: (data:List<ApiCatalogVo>?) -> Unit) : JsonCallback<NetEntity<List<ApiCatalogVo>>>() {
    /**
     * The catalog list is forwarded only for code 200; otherwise the listener receives null.
     */
    override fun onSuccess(response: Response<NetEntity<List<ApiCatalogVo>>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<List<ApiCatalogVo>>>) {
        // The base onError runs first; the listener is then told null, the same value a non-200
        // code gives, so callers cannot tell the two apart.
        super.onError(response)
        listener.invoke(null)
    }
}
