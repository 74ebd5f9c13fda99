/*
 * Opens a URL from the intent in a WebView with JavaScript on, under a title from the same intent.
 * The page's script can call android.onJsFunctionCalled, and the app shows the passed text as a
 * toast.
 */
package com.bb.zhzx.widget

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.utils.StatusBarUtil
import com.bb.zhzx.utils.web.WebViewJavaScriptFunction
import kotlinx.android.synthetic.main.activity_my_web.*

/**
 * 网页：the page at intent_WebUrl under the title intent_WebTitle. The page's script reaches the
 * app through the "android" bridge.
 */
@Route(path = "/com/MyWebActivity")
class MyWebActivity : BaseActivity() {

    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = intent.getStringExtra(intent_WebTitle)
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_my_web
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun init() {
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(object : WebViewJavaScriptFunction {
            @JavascriptInterface
            override fun onJsFunctionCalled(params: String) {
                // Bridge calls arrive on a WebView background thread, so the toast is posted to
                // the UI thread.
                runOnUiThread { Toast.makeText(this@MyWebActivity, params, Toast.LENGTH_SHORT).show() }
            }
        }, "android")
        // A missing URL extra loads an empty string.
        webView.loadUrl(intent.getStringExtra(intent_WebUrl) ?: "")
    }

    companion object {
        /**
         * Extra keys that launchers must use for the URL and the title.
         */
        const val intent_WebUrl = "webUrl"
        const val intent_WebTitle = "webTitle"
    }
}
