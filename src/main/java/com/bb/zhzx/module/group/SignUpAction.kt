/*
 * Builds the pay-button action that OrderLoadedListener installs for payState 0, courseType "1"
 * and no secretId. It shows the full price in a payment confirmation dialog with no hint. On
 * confirm it pays the current order, or first creates a plain order and then pays that. A null
 * result from order creation shows a failure dialog.
 */
package com.bb.zhzx.module.group

import com.bb.zhzx.DataCtrlClass
import java.text.NumberFormat

object SignUpAction {
    /**
     * Price is in hundredths, so 12345 shows as "123.45". A missing orderCourse shows "0".
     */
    fun create(activity: StartGBActivity) = {
        activity.showSignInDialog("报名费", null,
            NumberFormat.getInstance().format((activity.orderCourse?.price ?: 0).toDouble() / 100) //非团课费用
        ) {
            // An orderId of 0 counts as no order, so one is created before paying.
            if(activity.orderId != null && activity.orderId != 0L
            ) {
                activity.payAction() //付款
            } else {
                // Unlike createGroupOrder in DepositPayAction, this callback's value is the order
                // id itself, stored directly without a result field.
                DataCtrlClass.createOrder(activity,
                    activity.courseId ?: "") {
                    if(it != null) {
                        // Stored so a later tap pays this order instead of creating another.
                        activity.orderId = it
                        activity.payAction() //付款
                    } else {
                        activity.customDialog("报名失败") {}
                    }
                }
            }
        }
        Unit
    }
}
