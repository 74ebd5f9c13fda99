/*
 * Shows one group-lecture order and drives its payment and refund flow. The routed ids feed
 * iniData, which fetches the order and hands it to OrderLoadedListener. That listener fills the
 * views and swaps payUrl, payAction and payDialogAction to match the order's state. The pay button
 * calls whatever payDialogAction holds at click time, and the confirmation dialogs end in
 * payAction. A payment event triggers a query and a reload, and a permission result with code 123
 * opens sharing.
 */
package com.bb.zhzx.module.group

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.GbPersonAdapter
import com.bb.zhzx.adapter.MainSectionAdapter
import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.module.CourseDetailActivity
import com.bb.zhzx.module.pay.PayActivity
import com.bb.zhzx.pop.GBPersonPop
import com.bb.zhzx.pop.GBRulePop
import com.bb.zhzx.utils.StatusBarUtil
import com.flyco.roundview.RoundTextView
import com.google.android.material.button.MaterialButton
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

/**
 * 开团/报名/订单详情。The fields below are filled by StartGBActivity$$ARouter$$Autowired.
 */
@Route(path = "/com/StartGBActivity")
class StartGBActivity : PayActivity() {
    /**
     * A non-null value makes OrderLoadedListener offer joining an existing group at the deposit
     * price instead of starting a new order.
     */
    var secretId: String? = null
    var courseId: String? = null
    /**
     * Compared as the text "1" (full fee) or "2" (deposit) when the pay and refund button texts
     * are built.
     */
    var courseType: String? = null
    /**
     * Starts at 0, which SignUpAction and DepositPayAction treat like null, creating an order
     * before paying. Each load overwrites it with the loaded order's id.
     */
    var orderId: Long? = 0L

    /**
     * The last loaded order. It is null until the first load, so price dialogs show 0 and the
     * rules popup gets an empty text before then.
     */
    var orderCourse: ApiOrderVo? = null
    /**
     * Chosen per payState by OrderLoadedListener: the full-fee, deposit or final-fee endpoint.
     */
    var payUrl: String? = null
    /**
     * Refund states replace this with a refund request. The confirmation dialogs and
     * order-creation callbacks call it to do the actual request.
     */
    var payAction: () -> Unit = PayAction(this)
    /**
     * Read at each click of bt_pay, so reassigning it takes effect without rebinding the listener.
     */
    var payDialogAction: () -> Unit = PayDialogAction
    /**
     * When true, the next load shows the share prompt once and clears the flag.
     */
    var showPayedShare = false
    /**
     * Backs the 4-column member grid. Each load replaces its whole list.
     */
    val mAdapter = GbPersonAdapter<User>()
    /**
     * Built once with this activity and used as the callback that receives a new follower order's
     * id.
     */
    val createFollowerOrderCallback = FollowerOrderCreatedAction.create(this)

    /**
     * The back arrow finishes the activity; the status bar is set to dark mode and padded for the
     * toolbar.
     */
    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "讲座详情"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_start_gb
    }

    /**
     * Runs once. The strike-through is set only here, since OrderLoadedListener changes only the
     * old price's text and visibility. It then binds the grid and starts the first load.
     */
    override fun init() {
        super.init()
        val oldPrice = findViewById<TextView>(R.id.tv_oldPrice)
        oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = mAdapter
        iniData()
    }

    /**
     * Also called after refunds and after payFinish. It sends the orderId stored by the last load,
     * not only the routed one.
     */
    fun iniData() {
        DataCtrlClass.getOrder(this, courseType, secretId, courseId, orderId, OrderLoadedListener(this))
    }

    /**
     * Runs on every load, before the order's type decides which of these views stay clickable.
     */
    fun initEvent() {
        // Calls through the field, so the action chosen by the latest load is used.
        findViewById<MaterialButton>(R.id.bt_pay).setOnClickListener { payDialogAction() }
        findViewById<TextView>(R.id.tv_topMore).setOnClickListener { MainSectionAdapter.go(orderCourse) }
        findViewById<TextView>(R.id.bt_rule).setOnClickListener {
            GBRulePop(this).showPopupWindow(it, orderCourse?.rules ?: "")
        }
        // Shows the master's name, title and company info on separate lines, skipping nulls. A
        // name and title with no company gives two lines.
        findViewById<TextView>(R.id.tv_count).setOnClickListener {
            val master = orderCourse?.master
            GBPersonPop(this).showPopupWindow(it, listOfNotNull(master?.name, master?.title, master?.companyInfo).joinToString("\n"))
        }
    }

    /**
     * Lays a "n人" marker for each threshold (min, 8折, 7折) at its share of max along layout_point;
     * the scale is 80% of the width so that the last label still fits.
     */
    fun initPoint(max: Double, points: DoubleArray) {
        val layout = findViewById<RelativeLayout>(R.id.layout_point)
        // Old markers are removed first, so repeated loads don't stack them.
        layout.removeAllViews()
        // post defers until the layout has been measured, so layout.width is set. Before that the
        // width is 0 and every marker would sit at the left edge.
        layout.post {
            val names = arrayOf("成团", "8折", "7折")
            points.forEachIndexed { i, point ->
                val tv = TextView(this)
                // names is indexed by position, so points must hold at most three values.
                tv.text = "${point.toInt()}人${names[i]}"
                val lp = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                // Width 1000, max 20 and a point of 10 give 1000 × 0.8 × 10 / 20 = 400. A max of 0
                // or less puts every marker at 0.
                lp.leftMargin = if (max > 0) ((layout.width * 0.8) * point / max).toInt() else 0
                layout.addView(tv, lp)
            }
        }
    }

    /**
     * Progress is the current count; the secondary progress marks the next threshold not reached.
     */
    fun initProgress(max: Int, users: Int, minUsers: Int, discount8Users: Int, discount7Users: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.max = max
        progressBar.progress = users
        // With users 6 and thresholds 5, 10 and 15, the first threshold above 6 is 10. With users
        // 15 none is above, so max is used.
        progressBar.secondaryProgress = intArrayOf(minUsers, discount8Users, discount7Users).firstOrNull { it > users } ?: max
    }

    /**
     * The title joins title and amount, so "报名费" with "99" reads "报名费：¥99". hint becomes the
     * message, and null gives none.
     */
    fun showSignInDialog(title: String, hint: String?, amount: String, listener: () -> Unit) {
        val inflate = View.inflate(this, R.layout.layout_dialog_bottom, null)
        val dialog = AlertDialog.Builder(this).setView(inflate).setTitle("$title：¥$amount").setMessage(hint).show()
        inflate.findViewById<RoundTextView>(R.id.bt_confirm).text = "确认支付"
        // Both handlers get this dialog so they can close it after the click.
        inflate.findViewById<TextView>(R.id.bt_cancel).setOnClickListener(SignInDismissListener(dialog))
        inflate.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(SignInConfirmListener(listener, dialog))
    }

    /**
     * A two-button prompt titled msg: confirm runs listener and then closes, cancel only closes.
     * Callers pass an empty lambda when only a notice is needed.
     */
    fun customDialog(msg: String, message: String? = null, listener: () -> Unit) {
        val inflate = View.inflate(this, R.layout.layout_dialog_bottom, null)
        val dialog = AlertDialog.Builder(this).setView(inflate).setTitle(msg).setMessage(message).show()
        inflate.findViewById<TextView>(R.id.bt_cancel).setOnClickListener(CustomDialogDismissListener.create(dialog))
        inflate.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(CustomDialogConfirmListener.create(listener, dialog))
    }

    /**
     * Posted by WXPayEntryActivity once WeChat reports a payment; the server is asked whether the
     * order is paid (no prepay id is at hand here, so prePay stays empty).
     */
    @Subscribe(tags = arrayOf(Tag("Pay_Finish")), thread = EventThread.MAIN_THREAD)
    fun payFinish(s: String) {
        // A null orderId is passed as null rather than as text.
        DataCtrlClass.queryPay(this, orderId?.toString()) {
            // The reload runs on every answer, paid or not. A non-null result is shown as success,
            // and null as failure.
            iniData()
            val inflate = View.inflate(this, R.layout.layout_dialog_bottom, null)
            val dialog = AlertDialog.Builder(this).setView(inflate).setTitle(if (it != null) "支付成功" else "支付失败").show()
            inflate.findViewById<TextView>(R.id.bt_cancel).setOnClickListener(PayFinishDismissListener.create(dialog))
            inflate.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(PayFinishConfirmListener.create(dialog))
        }
    }

    /**
     * Code 123 is asked by the "去分享" button (ShareConfirmListener).
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Opens sharing for the loaded course whatever grantResults hold. A null orderCourse
        // passes a null course.
        if (requestCode == 123) CourseDetailActivity.openShare(this, orderCourse?.course)
    }

    companion object {
        /**
         * Maps order.state to the label shown in tv_state. Any other state, such as 5, gives an
         * empty string.
         */
        fun getStateStr(order: ApiOrderVo): String {
            return when (order.state) {
                0 -> "待支付"
                10 -> "报名中"
                20 -> "已成团"
                30 -> "待开课"
                40 -> "上课中"
                50 -> "已结课"
                -10 -> "已取消"
                else -> ""
            }
        }

        /**
         * Takes any Activity and only builds the prompt: confirm routes to the profile edit
         * screen, and cancel closes it.
         */
        fun showPersonInfoDialog(activity: Activity) {
            val inflate = View.inflate(activity, R.layout.layout_dialog_bottom, null)
            val dialog = AlertDialog.Builder(activity).setView(inflate).setTitle("未填写姓名、手机号将无法\n创建/参加课程").show()
            inflate.findViewById<RoundTextView>(R.id.bt_confirm).text = "去填写"
            inflate.findViewById<TextView>(R.id.bt_cancel).setOnClickListener(PersonInfoDismissListener.create(dialog))
            inflate.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(PersonInfoConfirmListener.create(dialog))
        }
    }
}
