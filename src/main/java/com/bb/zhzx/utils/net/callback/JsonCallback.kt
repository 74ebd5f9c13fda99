/*
 * convertResponse turns the body into T, and onError prints any exception after the base handling.
 */
package com.bb.zhzx.utils.net.callback

import com.google.gson.Gson
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import java.lang.reflect.ParameterizedType

/**
 * Parses the reply body with Gson into the type argument that the subclass gives, e.g.
 * NetEntity<User> for JsonCallback<NetEntity<User>>. A failed parse or an empty body ends in onError.
 */
abstract class JsonCallback<T> : AbsCallback<T>() {

    override fun convertResponse(response: okhttp3.Response): T {
        var type = javaClass.genericSuperclass
        var cls: Class<*> = javaClass
        // Climbs to the first parameterized superclass. For object :
        // DialogCallback<NetEntity<User>> that is DialogCallback<NetEntity<User>>, whose first
        // argument is NetEntity<User>.
        while (type !is ParameterizedType) {
            cls = cls.superclass
            type = cls.genericSuperclass
        }
        val json = response.body()?.string()
        // Gson returns null for null or empty input, which becomes the exception.
        return Gson().fromJson<T>(json, type.actualTypeArguments[0]) ?: throw IllegalStateException("empty body")
    }

    override fun onError(response: Response<T>) {
        super.onError(response)
        response.exception?.printStackTrace()
    }
}
