/*
 * Copies the intent's "isShowSoft" extra into RegisterCodeActivity when ARouter injects it; any
 * other target makes the cast throw.
 */
package com.bb.zhzx.module.login

import com.alibaba.android.arouter.facade.template.ISyringe

class `RegisterCodeActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as RegisterCodeActivity
        // A missing extra keeps the current value.
        substitute.isShowSoft = substitute.intent.getBooleanExtra("isShowSoft", substitute.isShowSoft)
    }
}
