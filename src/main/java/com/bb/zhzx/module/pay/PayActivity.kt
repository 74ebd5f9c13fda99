/*
 * Starts WeChat or Alipay payment from any screen that extends this class. Each flow first posts
 * the caller's params and the logged-in user id to a server URL. It then hands the returned order
 * data to the matching SDK. The WeChat flow copies the response into a PayReq and sends it through
 * msgApi, which init must create first. The Alipay flow runs the blocking PayTask off the main
 * thread and reads its status back on the main thread. That subscription is kept so onDestroy can
 * dispose it.
 */
package com.bb.zhzx.module.pay

import android.text.TextUtils
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.config.Urls
import com.bb.zhzx.utils.net.NetEntity
import com.bb.zhzx.utils.net.callback.DialogCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.PayResult
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 支付
 */
abstract class PayActivity : BaseActivity() {

    /**
     * Set in init; weChatPay uses it, so calling weChatPay before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var msgApi: IWXAPI

    // The Alipay task in flight; disposed when the screen is destroyed.
    private var payDisposable: Disposable? = null

    internal val isWXAppInstalledAndSupported: Boolean
        get() {
            // Creates a new API object on every read instead of reusing msgApi, and registers
            // whatever Urls.APP_ID holds at that moment.
            val msgApi = WXAPIFactory.createWXAPI(this, null)
            msgApi.registerApp(Urls.APP_ID)
            return msgApi.isWXAppInstalled
        }


    override fun init() {
        msgApi = WXAPIFactory.createWXAPI(mContext, null)
    }

    //微信支付
    fun weChatPay(url: String, params: HashMap<String, String>, listener: (msg: String) -> Unit) {
        val payParams = HashMap<String, String>()
        // Because putAll runs after this, a "userId" entry in params replaces the logged-in id.
        payParams["userId"] = MyApplication.loginUserId
        payParams.putAll(params)

        OkGo.post<NetEntity<WxBean>>(url).tag(this)
                .params(payParams)
                .execute(object : DialogCallback<NetEntity<WxBean>>(this) {
                    override fun onSuccess(response: Response<NetEntity<WxBean>>) {
                        if (response.body().result != null) {
                            val req = PayReq()
                            req.appId = response.body().result?.appId ?: ""
                            // Stored globally before the install check below, so
                            // isWXAppInstalledAndSupported registers with the id the server just
                            // returned.
                            Urls.APP_ID = response.body().result?.appId ?: ""
                            req.partnerId = response.body().result?.partnerId ?: ""
                            req.prepayId = response.body().result?.prepayId ?: ""
                            req.packageValue = response.body().result?.packageValue ?: ""
                            req.nonceStr = response.body().result?.nonceStr ?: ""
                            req.timeStamp = response.body().result?.timeStamp ?: ""
                            req.sign = response.body().result?.sign ?: ""

                            // When WeChat is missing, only a toast is shown and listener is not
                            // called.
                            if (!isWXAppInstalledAndSupported) {
                                Toast.makeText(this@PayActivity, "没安装微信客户端", Toast.LENGTH_SHORT)
                                        .show()
                                return
                            }

                            // Registers with the order's appId just before sending, so the request
                            // goes out under the id the server chose.
                            msgApi.registerApp(response.body().result?.appId)
                            msgApi.sendReq(req)
                        } else {
                            // listener only hears about the case where result is null, getting the
                            // server's msg; a request handed to WeChat gives it no callback.
                            listener(response.body().msg)
                        }
                    }
                })
    }

    //支付宝支付
    protected fun aliPay(url: String, params: HashMap<String, String>) {
        val payParams = HashMap<String, String>()
        // Alipay sends the user id under "uid"; as above, a same-named entry in params overrides
        // it.
        payParams["uid"] = MyApplication.loginUserId
        payParams.putAll(params)

        OkGo.post<NetEntity<AliBean>>(url).tag(this)
                .params(payParams)
                .execute(object : DialogCallback<NetEntity<AliBean>>(this) {
                    override fun onSuccess(response: Response<NetEntity<AliBean>>) {
                        // A null result is dropped without any message to the user.
                        if (response.body().result != null) {
                            val result = response.body().result
                            pay(result?.payStr)
                        }
                    }
                })
    }

    private fun pay(sign: String?) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on Schedulers.io and its
        // raw result string is observed on the main thread.
        payDisposable = Flowable.just(sign).map { payInfo ->
            // 构造PayTask 对象
            val alipay = PayTask(this@PayActivity)
            // 调用支付接口，获取支付结果
            alipay.pay(payInfo, true)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    val payResult = PayResult(result)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //"支付成功"
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        //"支付结果确认中"
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        //"支付取消"
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        //"网络连接出错"
                    } else {
                        //失败
                    }
                })
    }

    override fun onDestroy() {
        // Disposed before super so the result callback is not delivered to a destroyed screen.
        payDisposable?.dispose()
        super.onDestroy()
    }


    /**
     * Server response for WeChat; each field is copied into the PayReq field of the same name.
     */
    class WxBean {

        var appId: String = ""
        var partnerId: String = ""
        var prepayId: String = ""
        var packageValue: String = ""
        var nonceStr: String = ""
        var timeStamp: String = ""
        var sign: String = ""
    }

    class AliBean {

        /**
         * The order string passed to PayTask.pay; the other two fields are not read in this class.
         */
        var payStr: String = ""
        var rechargeOrderId: String = ""
        var oid: String = ""
    }
}
