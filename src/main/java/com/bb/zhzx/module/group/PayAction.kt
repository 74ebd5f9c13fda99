/*
 * Starts payment for the activity's current order, or shows a retry snackbar when no pay URL is
 * available.
 */
package com.bb.zhzx.module.group

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bb.zhzx.R
import com.google.android.material.snackbar.Snackbar
import java.util.HashMap

class PayAction(private val activity: StartGBActivity):()->Unit{
    override fun invoke() {
        if(activity.payUrl.isNullOrEmpty()){
            Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinator),"支付失败，刷新重试", Snackbar.LENGTH_SHORT).show()
        }else{
            // Sets showPayedShare only when payState is 0; other states leave it as it was.
            if(activity.orderCourse?.payState==0) activity.showPayedShare=true
            val m:HashMap<String,String> = HashMap()
            // A null orderId is sent as an empty string.
            m["orderId"]=activity.orderId?.toString()?:""
            m["payType"]="5"
            // The payment result is shown in a dialog whose callback reloads the data through
            // iniData.
            activity.weChatPay(activity.payUrl?:"",m){
                activity.customDialog(it,null){
                    activity.iniData()
                }
            }
        }
    }

}
