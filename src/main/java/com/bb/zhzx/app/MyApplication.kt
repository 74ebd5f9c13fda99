/*
 * Starts the app's libraries in order: the utilities, the two ARouter route tables and then
 * ARouter itself, the OkGo HTTP client with a host-rewriting interceptor, and Fresco. The
 * companion holds the logged-in user, which the screens read to gate actions. It also holds the
 * lazily opened ObjectBox store used for search history.
 */
package com.bb.zhzx.app

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$com`
import com.bb.zhzx.bean.MyObjectBox
import com.bb.zhzx.bean.User
import com.bb.zhzx.config.Urls
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.lzy.okgo.OkGo
import io.objectbox.BoxStore
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, because boxStore's lazy builder reads app, and reading it before onCreate
        // throws.
        app = this
        Utils.init(this)
        // The route tables are registered here, before init, so that navigation works even where
        // ARouter's own scan of the dex files finds none.
        LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
        LogisticsCenter.addRouteGroupDynamic("com", `ARouter$$Group$$com`())
        ARouter.init(this)
        OkGo.getInstance().init(this).setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            // With the system property zhzx.backend set (e.g. "http://127.0.0.1:18080/"), requests to
            // the host of Urls.url go to that address instead, with the same path and query.
            val request = chain.request()
            // The property is read on every request, so it can change while the app runs. Text
            // that HttpUrl.parse can't read gives null, and the request then goes out unchanged.
            val backend = System.getProperty("zhzx.backend")?.let { HttpUrl.parse(it) }
            if (backend != null && request.url().host() == HttpUrl.parse(Urls.url)?.host()) {
                val url = request.url().newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()
                chain.proceed(request.newBuilder().url(url).build())
            } else {
                chain.proceed(request)
            }
        }.build())
        Fresco.initialize(this)
    }

    companion object {
        private lateinit var app: Application

        @JvmField
        var user: User? = null

        fun getUser(): User? = user

        fun setUser(user: User?) {
            this.user = user
        }

        /**
         * The logged-in user's id, "" when nobody is logged in.
         */
        val loginUserId: String
            get() = user?.userId ?: ""

        fun checkUserLogin(): Boolean = user != null

        /**
         * Search history. Opened on first use, so the app starts where ObjectBox has no native
         * library.
         */
        val boxStore: BoxStore by lazy { MyObjectBox.builder().androidContext(app).build() }
    }
}
