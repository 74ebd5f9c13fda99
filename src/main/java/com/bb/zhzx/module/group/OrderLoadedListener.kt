/*
 * Turns a loaded order into the detail screen's state. It rebinds the click listeners, stores the
 * order and its id on the activity, and fills the header, price and commission text. Then three
 * switches run in turn: order type decides which group views show; payState sets the pay button's
 * text and enabled look and picks payUrl, payAction and payDialogAction; state plus type fills the
 * time or password lines. Last, it refreshes the member grid and, if showPayedShare is set, shows
 * the share prompt once.
 */
package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.config.Urls
import com.bb.zhzx.imageloder.GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.flyco.roundview.RoundTextView
import com.google.android.material.button.MaterialButton
import java.text.NumberFormat

/**
 * Function object bound to one StartGBActivity that fills the order screen from an ApiOrderVo.
 * Each call rewrites the views, but a branch with no matching case leaves the earlier values in
 * place.
 */
internal class OrderLoadedListener(private val activity: StartGBActivity) : (ApiOrderVo?) -> Unit {
    /**
     * Passed by iniData as the getOrder callback, so it runs on the first load and again after
     * each refund or payment reload.
     */
    override fun invoke(it: ApiOrderVo?) {
        // A null order returns before any view or activity field is touched.
        if (it == null) return
        // initEvent rebinds every listener, and setOnClickListener makes a view clickable again.
        // The isClickable values set further down for bt_pay and tv_count must therefore come
        // after this call.
        activity.initEvent()
        // These are stored before the payState switch because the actions it installs read
        // orderCourse and orderId when they run. orderId is replaced by the loaded id, so later
        // reloads and payments use that id.
        activity.orderCourse = it
        activity.orderId = it.id
        // Fixed label. Its click, bound in initEvent, passes orderCourse to MainSectionAdapter.go.
        activity.findViewById<TextView>(R.id.tv_topMore).text = "查看课程详情"
        activity.findViewById<TextView>(R.id.tv_name).text = it.course?.teacher?.name
        activity.findViewById<TextView>(R.id.tv_info).text = it.course?.name
        // Loads the teacher's avatar, cropped to a circle, with a cross-fade.
        GlideApp.with(activity.mContext).load(it.course?.teacher?.headUrl)
                .transition(DrawableTransitionOptions.withCrossFade()).circleCrop().into(activity.findViewById<ImageView>(R.id.img))
        // The thresholds go in the order min, 8折 and 7折, with maxUsers as the upper bound.
        // initProgress takes the same counts in the same order.
        activity.initPoint(it.maxUsers.toDouble(), doubleArrayOf(it.minUsers.toDouble(), it.discount8Users.toDouble(), it.discount7Users.toDouble()))
        // Example: max 30, min 10, 8折 20 and 7折 30 put the markers at one third, two thirds and
        // the end of the 80% track. With 12 users, the bar's secondary mark sits at 20.
        activity.initProgress(it.maxUsers, it.users, it.minUsers, it.discount8Users, it.discount7Users)
        val originPrice = it.price.toFloat() / 100
        // Amounts are in cents and discount is a factor. For example, price 9900 with discount 0.8
        // gives originPrice 99.0, price 79.2 and the label "¥79.2 (8折)".
        val price = (it.price * it.discount).toFloat() / 100
        // Float toString is used here, so 9900 shows as "¥99.0", unlike the NumberFormat labels.
        activity.findViewById<TextView>(R.id.tv_oldPrice).text = "¥$originPrice"
        // Exact float equality, which holds when discount is 1. In that case the struck old price
        // is hidden and the price is tagged as the original.
        if (originPrice == price) {
            activity.findViewById<TextView>(R.id.tv_oldPrice).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_price).text = "¥" +
                    NumberFormat.getInstance().format(price) + "（原价）"
        } else {
            // The label multiplies the discount by ten, so 0.8 shows "8折" and 0.75 shows "7.5折".
            activity.findViewById<TextView>(R.id.tv_price).text = "¥" +
                    NumberFormat.getInstance().format(price) + " (" +
                    NumberFormat.getInstance().format(it.discount * 10) + "折)"
        }
        // Bonus is in cents. Zero shows "无", and 1500 shows "15.0 元".
        activity.findViewById<TextView>(R.id.tv_commission).text =
                if (it.bonus == 0) "你目前的提成：无"
                else "你目前的提成：${it.bonus.toDouble() / 100} 元"
        // Only types 1, 2 and 3 are handled. Any other type leaves the layout visibility from the
        // previous call.
        when (it.type) {
            // Type 1 hides the markers, discount row, progress, layout_amortization and member
            // grid, and tv_count shows a fixed label.
            1 -> {
                activity.findViewById<RelativeLayout>(R.id.layout_point).visibility = GONE
                activity.findViewById<ConstraintLayout>(R.id.layout_amortization).visibility =
                        GONE
                activity.findViewById<LinearLayout>(R.id.layout_discount).visibility = GONE
                activity.findViewById<FrameLayout>(R.id.progressLay).visibility = GONE
                activity.findViewById<RecyclerView>(R.id.mRecyclerView).visibility = GONE
                activity.findViewById<TextView>(R.id.tv_count).text = "官方课程"
                activity.findViewById<TextView>(R.id.tv_topTitle).text = "我购买的线下讲座"
                activity.findViewById<TextView>(R.id.tv_count).isClickable = false
            }
            // Type 2 shows the markers, discount row, progress and layout_amortization, and
            // tv_count shows the joined count against minUsers.
            2 -> {
                activity.findViewById<TextView>(R.id.tv_topTitle).text = "我发起的线下讲座"
                activity.findViewById<LinearLayout>(R.id.layout_discount).visibility = VISIBLE
                activity.findViewById<FrameLayout>(R.id.progressLay).visibility = VISIBLE
                activity.findViewById<RelativeLayout>(R.id.layout_point).visibility = VISIBLE
                activity.findViewById<ConstraintLayout>(R.id.layout_amortization).visibility =
                        VISIBLE
                val sp = SpannableStringBuilder("目前已参与人数:  ${it.users}/${it.minUsers}")
                val span = ForegroundColorSpan(Color.RED)
                // Only the trailing minUsers digits are red. With users 3 and minUsers 10 the text
                // ends in "3/10" and the span covers "10". This only works while the template ends
                // with minUsers.
                sp.setSpan(span, sp.length - it.minUsers.toString().length, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                activity.findViewById<TextView>(R.id.tv_count).text = sp
                activity.findViewById<TextView>(R.id.tv_count).isClickable = false
            }
            // Type 3 keeps only the discount row and names the group owner in tv_count. The
            // markers, progress and layout_amortization are hidden.
            3 -> {
                activity.findViewById<TextView>(R.id.tv_topTitle).text = "我报名的线下讲座"
                activity.findViewById<FrameLayout>(R.id.progressLay).visibility = GONE
                activity.findViewById<LinearLayout>(R.id.layout_discount).visibility =
                        VISIBLE
                activity.findViewById<RelativeLayout>(R.id.layout_point).visibility = GONE
                activity.findViewById<ConstraintLayout>(R.id.layout_amortization).visibility =
                        GONE
                activity.findViewById<TextView>(R.id.tv_count).text = "开团人：${it.master?.name}"
                // Type 3 is the only case where tv_count is clickable.
                activity.findViewById<TextView>(R.id.tv_count).isClickable = true
            }
        }
        //操作拦截
        when (it.payState) {
            -10 -> {
                // courseType is compared as the text "1" or "2". Any other value keeps the old
                // button text, but the button is still disabled.
                when (activity.courseType) {
                    "1" -> {
                        // The amount shown is the full price for courseType "1" and the deposit
                        // for "2".
                        activity.findViewById<MaterialButton>(R.id.bt_pay).text = "已退还全款 ¥${
                            NumberFormat.getInstance().format(it.price.toDouble() / 100)}"
                    }
                    "2" -> {
                        activity.findViewById<MaterialButton>(R.id.bt_pay).text = "已退还定金 ¥${
                            NumberFormat.getInstance().format(it.prePrice.toDouble() / 100)}"
                    }
                }
                // Disabled button states always pair isClickable false with a visible shadow, and
                // enabled states hide it. The -10, 10, 20 and 30 states leave payUrl, payAction
                // and payDialogAction as the previous load set them.
                activity.findViewById<MaterialButton>(R.id.bt_pay).isClickable = false
                activity.findViewById<ImageView>(R.id.shadow).visibility = VISIBLE
            }
            -9, -2 -> {
                //申请退还全款
                activity.findViewById<MaterialButton>(R.id.bt_pay).text = "申请退还全款 ¥${
                    NumberFormat.getInstance().format(it.price.toDouble() / 100)}"
                // A click runs RefundAllDialogAction, whose confirmation then calls
                // RefundAllAction through payAction.
                activity.findViewById<MaterialButton>(R.id.bt_pay).isClickable = true
                activity.findViewById<ImageView>(R.id.shadow).visibility = GONE
                // The refund states set both payAction and payDialogAction. The payment states
                // below set only payUrl and payDialogAction.
                activity.payAction = RefundAllAction.create(activity)
                activity.payDialogAction = RefundAllDialogAction.create(activity)
            }
            -8, -1 -> {
                //申请退还定金
                activity.findViewById<MaterialButton>(R.id.bt_pay).text = "申请退还定金 ¥${
                    NumberFormat.getInstance().format(it.prePrice.toDouble() / 100)}"
                activity.findViewById<MaterialButton>(R.id.bt_pay).isClickable = true
                activity.findViewById<ImageView>(R.id.shadow).visibility = GONE
                // Same pairing as the full refund, but with the deposit amount and the deposit
                // refund request.
                activity.payAction = RefundDepositAction.create(activity)
                activity.payDialogAction = RefundDepositDialogAction.create(activity)
            }
            0 -> {
                // A null secretId means the user opens their own order. Otherwise they are joining
                // a group, which always uses the deposit URL and prePrice whatever courseType is.
                if (activity.secretId == null) {
                    when (activity.courseType) {
                        "1" -> {
                            // Full-fee sign-up: payUrl is set to the full-fee endpoint, and
                            // SignUpAction handles confirmation and order creation.
                            activity.payUrl = Urls.payAllfee
                            activity.findViewById<MaterialButton>(R.id.bt_pay).text = "我要报名 ¥${
                                NumberFormat.getInstance().format(it.price.toDouble() / 100)}"
                            activity.payDialogAction = SignUpAction.create(activity)
                        }
                        "2" -> {
                            activity.findViewById<MaterialButton>(R.id.bt_pay).text = "支付定金 ¥${
                                NumberFormat.getInstance().format(it.prePrice.toDouble() / 100)}"
                            // Deposit: payUrl is set to the deposit endpoint, and DepositPayAction
                            // creates a group order if none exists yet.
                            activity.payUrl = Urls.payPrefee
                            activity.payDialogAction = DepositPayAction.create(activity)
                        }
                    }
                } else {
                    activity.payUrl = Urls.payPrefee
                    activity.findViewById<MaterialButton>(R.id.bt_pay).text = "加入该团 ¥${
                        NumberFormat.getInstance().format(it.prePrice.toDouble() / 100)}"
                    activity.payDialogAction = DepositAction(activity)
                }
                // Every path of state 0 ends enabled. With no secretId and a courseType other than
                // "1" or "2", the button is enabled but keeps the previous text, payUrl and
                // actions.
                activity.findViewById<MaterialButton>(R.id.bt_pay).isClickable = true
                activity.findViewById<ImageView>(R.id.shadow).visibility = GONE
            }
            10 -> {
                // Shows prePaidFee, the amount actually paid, rather than prePrice.
                activity.findViewById<MaterialButton>(R.id.bt_pay).text = "已支付定金 ¥${
                    NumberFormat.getInstance().format(it.prePaidFee.toDouble() / 100)}"
                activity.findViewById<MaterialButton>(R.id.bt_pay).isClickable = false
                activity.findViewById<ImageView>(R.id.shadow).visibility = VISIBLE
            }
            11 -> {
                // The balance is the discounted price minus the deposit. Price 9900, discount 0.8
                // and prePrice 2000 give 7920 − 2000 = 5920, shown as "59.2".
                activity.findViewById<MaterialButton>(R.id.bt_pay).text = "补齐报名尾款 ¥${
                    NumberFormat.getInstance().format((it.price * it.discount - it.prePrice).toDouble() / 100)}"
                activity.findViewById<MaterialButton>(R.id.bt_pay).isClickable = true
                activity.findViewById<ImageView>(R.id.shadow).visibility = GONE
                activity.payUrl = Urls.payFinalFee
                activity.payDialogAction = BalanceAction(activity)
            }
            20 -> {
                // Shows the sum of both payments. For example, paidFee 5920 and prePaidFee 2000
                // show "79.2".
                activity.findViewById<MaterialButton>(R.id.bt_pay).text = "已缴全款 ¥${
                    NumberFormat.getInstance().format((it.paidFee + it.prePaidFee).toDouble() / 100)}"
                activity.findViewById<MaterialButton>(R.id.bt_pay).isClickable = false
                activity.findViewById<ImageView>(R.id.shadow).visibility = VISIBLE
            }
            30 -> {
                // The amount shown is the discounted price minus the deposit already paid.
                activity.findViewById<MaterialButton>(R.id.bt_pay).text = "已为你免单 ¥${
                    NumberFormat.getInstance().format((it.price * it.discount - it.prePaidFee).toDouble() / 100)}"
                activity.findViewById<MaterialButton>(R.id.bt_pay).isClickable = false
                activity.findViewById<ImageView>(R.id.shadow).visibility = VISIBLE
            }
        }
        // getStateStr maps any state it does not know to an empty string, which blanks this view.
        activity.findViewById<TextView>(R.id.tv_state).text = StartGBActivity.getStateStr(it)
        //按 状态+类型 显示开团信息
        when (it.state.toString() + it.type) {
            "01" -> {
                // The key is the state followed by the type as text. For example, state 20 with
                // type 2 gives "202", and state -10 with type 1 gives "-101". A key with no case
                // leaves both lines as they were.
                activity.findViewById<TextView>(R.id.tv_secretId).text = "暂无课程时间"
                activity.findViewById<TextView>(R.id.tv_secret_text).text = "暂无课程地点"
            }
            "02" -> {
                // State 0 with type 2 has no password yet; the message says one is generated once
                // the deposit is paid.
                activity.findViewById<TextView>(R.id.tv_secretId).text = "暂无开团密码"
                activity.findViewById<TextView>(R.id.tv_secret_text).text = "支付定金完成，生成开团密码"
            }
            "03" -> {
                // State 0 with type 3 already shows the group password.
                activity.findViewById<TextView>(R.id.tv_secretId).text = it.groupPassword
                activity.findViewById<TextView>(R.id.tv_secret_text).text = "输入该开团密码，进入该讲座"
            }
            "101", "102", "103" -> {
                activity.findViewById<TextView>(R.id.tv_secretId).text = it.groupPassword
                activity.findViewById<TextView>(R.id.tv_secret_text).text = "输入该开团密码，进入该讲座"
            }
            "201" -> {
                activity.findViewById<TextView>(R.id.tv_secretId).text = "暂无课程时间"
                activity.findViewById<TextView>(R.id.tv_secret_text).text = "暂无课程地点"
            }
            "202" -> {
                activity.findViewById<TextView>(R.id.tv_secretId).text = it.groupPassword
                activity.findViewById<TextView>(R.id.tv_secret_text).text = "输入该开团密码，进入该讲座"
            }
            "203" -> {
                activity.findViewById<TextView>(R.id.tv_secretId).text = it.groupPassword
                activity.findViewById<TextView>(R.id.tv_secret_text).text = "输入该开团密码，进入该讲座"
            }
            "301", "302", "303" -> {
                // From state 30 on, the lines show startTime and endTime joined by a hyphen, and
                // the address.
                activity.findViewById<TextView>(R.id.tv_secretId).text = "${it.startTime}-${it.endTime}"
                activity.findViewById<TextView>(R.id.tv_secret_text).text = it.address
            }
            "401", "402", "403" -> {
                activity.findViewById<TextView>(R.id.tv_secretId).text = "${it.startTime}-${it.endTime}"
                activity.findViewById<TextView>(R.id.tv_secret_text).text = it.address
            }
            "501", "502", "503" -> {
                activity.findViewById<TextView>(R.id.tv_secretId).text = "${it.startTime}-${it.endTime}"
                activity.findViewById<TextView>(R.id.tv_secret_text).text = it.address
                // Only the 50x states hide the bottom bar, and no branch here shows it again.
                activity.findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = GONE
            }
            "-101", "-102", "-103" -> {
                // All -10 keys show fixed "no time" and "no address" texts, whatever the type.
                activity.findViewById<TextView>(R.id.tv_secretId).text = "无开课时间"
                activity.findViewById<TextView>(R.id.tv_secret_text).text = "无课程地址"
            }
        }
        //列表末尾追加一个占位项
        val adapterData = it.userList.orEmpty().toMutableList()
        // Placeholder entry at the end of a copy of the list.
        adapterData.add(User())
        // setNewData replaces the whole list. Because of orEmpty, a null userList still gives a
        // grid with just the trailing entry.
        activity.mAdapter.setNewData(adapterData)
        if (activity.showPayedShare) {
            // The flag is cleared before the dialog is built, so later refreshes of the order do
            // not show the share prompt again.
            activity.showPayedShare = false
            val dialog = AlertDialog.Builder(activity)
            val inflate = View.inflate(activity, R.layout.layout_dialog_bottom, null)
            // The message is masterTips, falling back to followerTips when masterTips is null or
            // empty.
            val alertDialog = dialog.setView(inflate).setTitle("分享邀请好友参团")
                    .setMessage(if (it.masterTips.isNullOrEmpty()) it.followerTips else it.masterTips).show()
            inflate.findViewById<TextView>(R.id.bt_cancel).text = "忽略"
            inflate.findViewById<RoundTextView>(R.id.bt_confirm).text = "去分享"
            inflate.findViewById<TextView>(R.id.bt_cancel).setOnClickListener(
                    IniDataDismissListener(alertDialog))
            // Cancel gets IniDataDismissListener with this dialog. Confirm asks for permissions
            // and closes the prompt, and the share then opens from onRequestPermissionsResult.
            inflate.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(
                    ShareConfirmListener.create(activity, alertDialog))
        }
    }
}
