/*
 * Receives WeChat payment results and tells the app about a successful payment over RxBus.
 * onCreate builds the WeChat API from Urls.APP_ID and hands the launching intent to handleIntent,
 * with this activity as the event handler. onResp records the errCode of a pay response in code.
 * onCreate then reads code, posts "Pay_Finish" if it equals "0", and finishes.
 */
package com.bb.zhzx.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.bb.zhzx.config.Urls
import com.hwangjr.rxbus.RxBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    lateinit var api: IWXAPI

    companion object {
        private var TAG = "MicroMsg.SDKSample.WXPayEntryActivity"
    }
    /**
     * Starts empty, so no event is posted unless onResp has recorded "0".
     */
    private var code = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Urls.APP_ID)

        // Dispatches the intent to onReq or onResp, which is how code gets set before the check
        // below.
        api.handleIntent(intent, this)
        // errCode "0" means the payment succeeded
        if ("0" == code) {
                RxBus.get().post("Pay_Finish", "Pay_Finish")
        }
        // Runs whatever the result, so the activity always closes after one check.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest intent; re-dispatching only updates code, and
        // nothing here posts the event.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        Log.d(TAG, String.format("onPayFinish, errCode = %s", resp.errCode))

        // Only pay responses update code; any other response type leaves it unchanged.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            code = resp.errCode.toString()
        }


    }
}
