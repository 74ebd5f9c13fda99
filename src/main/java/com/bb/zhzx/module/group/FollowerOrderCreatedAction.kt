/*
 * Builds the callback that StartGBActivity keeps as createFollowerOrderCallback: it takes the id
 * of a newly created follower order, stores it and pays it.
 */
package com.bb.zhzx.module.group

object FollowerOrderCreatedAction {
    /**
     * A null id shows the failure dialog and skips payment.
     */
    fun create(activity: StartGBActivity) = { it: Long? ->
        if(it != null) {
            // Stored before payAction runs.
            activity.orderId = it
            activity.payAction() //付款
        } else {
            activity.customDialog("加团失败") {}
        }
        Unit
    }
}
