/*
 * Shows the deposit amount in a dialog; on confirm it either creates a follower order or pays the
 * order that already exists.
 */
package com.bb.zhzx.module.group

import com.bb.zhzx.DataCtrlClass
import java.text.NumberFormat

class DepositAction(private val activity: StartGBActivity):()->Unit{
    override fun invoke() {
        val nm= NumberFormat.getInstance()
        activity.showSignInDialog("定金", "*开团失败可退还定金",nm.format((activity.orderCourse?.prePrice?.toDouble()?:0.00)/100).toString()){
            // A null or 0 orderId means no order exists yet, so one is created through the
            // callback instead of paying.
            if(activity.orderId==null||activity.orderId==0L)DataCtrlClass.createFollowerOrder(activity,activity.secretId?:"",activity.createFollowerOrderCallback)
            else activity.payAction()
        }
    }
}
