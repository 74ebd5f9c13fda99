/*
 * Builds the payAction for payState -8 and -1. It requests a deposit refund for the current order
 * and reloads through iniData on a non-null result.
 */
package com.bb.zhzx.module.group

import com.bb.zhzx.DataCtrlClass

object RefundDepositAction {
    /**
     * Returns a no-argument action. A null orderId is sent as an empty string.
     */
    fun create(activity: StartGBActivity) = {
        DataCtrlClass.refundPreFee(activity,
            activity.orderId?.toString() ?: "") { //退定金
            if(it != null) {
                activity.iniData()
            } else {
                activity.customDialog("$it") {}
            }
        }
        Unit
    }
}
