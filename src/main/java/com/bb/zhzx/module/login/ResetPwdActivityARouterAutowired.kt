/*
 * Copies the intent's "phoneNum" extra into ResetPwdActivity when ARouter injects it; any other
 * target makes the cast throw.
 */
package com.bb.zhzx.module.login

import com.alibaba.android.arouter.facade.template.ISyringe

class `ResetPwdActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as ResetPwdActivity
        // A missing extra keeps the current value.
        substitute.phoneNum = substitute.intent.getStringExtra("phoneNum") ?: substitute.phoneNum
    }
}
