/*
 * Builds the pay-button action that OrderLoadedListener installs for payState 0 when courseType is
 * "2" and there is no secretId. It shows the deposit in a payment confirmation dialog. Once
 * confirmed, it pays the current order, or first creates a group order and then pays that. If
 * order creation returns null, it shows a failure dialog instead of paying.
 */
package com.bb.zhzx.module.group

import com.bb.zhzx.DataCtrlClass
import java.text.NumberFormat

object DepositPayAction {
    /**
     * prePrice is also in hundredths, so 5000 shows as "50".
     */
    fun create(activity: StartGBActivity) = {
        activity.showSignInDialog("定金", "",
            NumberFormat.getInstance().format((activity.orderCourse?.prePrice ?: 0).toDouble() / 100)
         ) {
            // A null or 0 orderId creates a group order before paying.
            if(activity.orderId != null && activity.orderId != 0L
            ) {
                activity.payAction() //付款
            } else {
                // A missing courseId is sent as an empty string.
                DataCtrlClass.createGroupOrder(activity,
                    activity.courseId ?: "") {
                    if(it != null) {
                        // The new order id comes from the result field.
                        activity.orderId = it.result
                        activity.payAction() //付款
                    } else {
                        activity.customDialog("创团失败") {}
                    }
                }
            }
        }
        Unit
    }
}
