/*
 * Builds the pay-button action for deposit-refund states, which adds a confirmation dialog before
 * that refund request.
 */
package com.bb.zhzx.module.group

object RefundDepositDialogAction {
    /**
     * Asks for confirmation. payAction runs only from the dialog's callback.
     */
    fun create(activity: StartGBActivity) = {
        activity.customDialog("确定申请退款？") {
            activity.payAction()
        }
        Unit
    }
}
