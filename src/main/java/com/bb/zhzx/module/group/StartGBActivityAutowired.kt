/*
 * Copies launch extras from a StartGBActivity's intent into that activity's fields whenever inject
 * is called with it.
 */
package com.bb.zhzx.module.group

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StartGBActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as StartGBActivity
        // A missing string extra yields null, which replaces whatever value the field held.
        substitute.secretId = substitute.intent.getStringExtra("secretId")
        substitute.courseId = substitute.intent.getStringExtra("courseId")
        substitute.courseType = substitute.intent.getStringExtra("courseType")
        // orderId must already be non-null because it is the default used when no "orderId" extra
        // exists; a null value throws.
        substitute.orderId = substitute.intent.getLongExtra("orderId", substitute.orderId!!)
    }
}
