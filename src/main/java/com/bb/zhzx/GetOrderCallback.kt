/*
 * Passes a single ApiOrderVo to the listener for code 200 and null for other codes; on a failed
 * request the base DialogCallback onError runs first, then the listener gets null.
 */
package com.bb.zhzx

import android.content.Context
import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class GetOrderCallback(private val listener: (ApiOrderVo?) -> Unit, private val context: Context, activity: Context?) : DialogCallback<NetEntity<ApiOrderVo>>(activity) {
    override fun onSuccess(response: Response<NetEntity<ApiOrderVo>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<ApiOrderVo>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
