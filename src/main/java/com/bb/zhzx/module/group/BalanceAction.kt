/*
 * Shows a dialog with the remaining amount still owed and starts payment once the user confirms
 * it.
 */
package com.bb.zhzx.module.group

import java.text.NumberFormat

class BalanceAction(private val activity: StartGBActivity):()->Unit{
    override fun invoke() {
        val nm= NumberFormat.getInstance()
        // Missing values count as 0; e.g. price 10000 × discount 0.8 − prePrice 2000 = 6000, shown
        // as 60 after dividing by 100.
        val totle=(activity.orderCourse?.price?.toFloat()?:0f)*(activity.orderCourse?.discount?:0f)-(activity.orderCourse?.prePrice?.toFloat()?:0f)
        activity.showSignInDialog("尾款", null,nm.format(totle.toDouble()/100).toString()){
            activity.payAction()
        }
    }
}
