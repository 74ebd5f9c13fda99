/*
 * Copies the intent extras "isShowSoft", "phoneNum" and "type" into the matching fields of a
 * `SecurityCodeActivity`; `isShowSoft` keeps its current value when its extra is absent.
 */
package com.bb.zhzx.module.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SecurityCodeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws `ClassCastException` when `target` is not a `SecurityCodeActivity`.
        val substitute = target as SecurityCodeActivity
        substitute.isShowSoft = substitute.intent.getBooleanExtra("isShowSoft", substitute.isShowSoft)
        substitute.phoneNum = substitute.intent.getStringExtra("phoneNum")
        substitute.type = substitute.intent.getStringExtra("type")
    }
}
