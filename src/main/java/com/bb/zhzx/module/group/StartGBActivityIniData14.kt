package com.bb.zhzx.module.group

object StartGBActivityIniData14 {
    /**
     * Asks for confirmation. payAction runs only from the dialog's callback.
     */
    fun injection(activity: StartGBActivity) = {
        activity.customDialog("确定申请退款？") {
            activity.payAction()
        }
        Unit
    }
}
