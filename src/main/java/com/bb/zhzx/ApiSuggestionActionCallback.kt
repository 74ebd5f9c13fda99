/*
 * Passes the whole response entity to the listener on code 200 and null otherwise; the activity
 * argument goes to the base DialogCallback, and a failed request first goes through its onError
 * before null is reported.
 */
package com.bb.zhzx

import android.content.Context
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.model.Response

class ApiSuggestionActionCallback(private val listener: (NetEntity<Void>?) -> Unit, private val context: Context, activity: Context?) : DialogCallback<NetEntity<Void>>(activity) {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code==200) listener.invoke(response.body())
        else listener.invoke(null)
    }
    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
