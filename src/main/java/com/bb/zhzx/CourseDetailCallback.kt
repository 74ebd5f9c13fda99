/*
 * Delivers a single ApiCourseVo to the listener when the code is 200 and null otherwise; a failed
 * request runs the base DialogCallback handling first, and its null cannot be told apart from a
 * non-200 code.
 */
package com.bb.zhzx

import android.content.Context
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class CourseDetailCallback(private val context: Context, activity: Context?, private val params: HashMap<String, String>, private val listener: (ApiCourseVo?) -> Unit) : DialogCallback<NetEntity<ApiCourseVo>>(activity) {
    override fun onSuccess(response: Response<NetEntity<ApiCourseVo>>) {
        if (response.body().code==200) listener.invoke(response.body().result)
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<ApiCourseVo>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
