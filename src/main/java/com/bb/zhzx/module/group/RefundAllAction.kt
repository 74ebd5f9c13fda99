/*
 * Builds the payAction that OrderLoadedListener installs for payState -9 and -2. It asks the
 * server to refund the whole fee for the current order, then reloads on a non-null result or shows
 * a dialog otherwise.
 */
package com.bb.zhzx.module.group

import com.bb.zhzx.DataCtrlClass

object RefundAllAction {
    /**
     * Returns a no-argument action. A null orderId is sent as an empty string.
     */
    fun create(activity: StartGBActivity) = {
        DataCtrlClass.refundFee(activity,
            activity.orderId?.toString() ?: "") { //退全款
            // A non-null result reloads the page through iniData.
            if(it != null) {
                activity.iniData()
            } else {
                activity.customDialog("$it") {}
            }
        }
        Unit
    }
}
