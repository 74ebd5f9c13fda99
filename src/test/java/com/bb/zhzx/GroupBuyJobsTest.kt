/*
 * Drives the group-buying and payment screens end to end. ARouter routes start the activities,
 * next and follow pick up the started Intent and launch the real activity with it, and
 * Backend.server answers the network calls. Each pay step ends in the toast the app shows when
 * WeChat is not installed, so the test then changes the order on the server with markPaid or
 * endSignUp and makes the screen fetch it again with reload. startGroup and join build the two
 * sides of a group, and later tests reuse them.
 */
package com.bb.zhzx

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.module.CourseDetailActivity
import com.bb.zhzx.module.GroupPwdActivity
import com.bb.zhzx.module.MainActivity
import com.bb.zhzx.module.OrderListActivity
import com.bb.zhzx.module.group.StartGBActivity
import com.bb.zhzx.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Lecture orders, group-buying and pay (jobs 20-33 of screens-jobs.md), on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GroupBuyJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = Backend.server

    @Before
    fun start() {
        pointARouterAtThisApp()
    }

    @After
    fun logOut() = MyApplication.setUser(null)

    /** Logs in through the app's own reply: the seeded user (profile complete), else a new WeChat user. */
    private fun login(seeded: Boolean = false) {
        // Reading server first makes sure Backend.server is running before the login request goes
        // out.
        server
        // Clearing the user first makes the wait below end on this login's reply, not on a user
        // left over from earlier.
        MyApplication.setUser(null)
        // The seeded account has a complete profile; the WeChat branch appends System.nanoTime to
        // the unionid, so each call creates a new account.
        if (seeded) DataCtrlClass.login(app, "13800138000", "123456") { MyApplication.setUser(it) }
        else DataCtrlClass.loginWechatApp(app, "gb" + System.nanoTime(), "") { MyApplication.setUser(it) }
        waitUntil { MyApplication.user != null }
    }

    /** The next activity started; ARouter starts it once its interceptor thread has let the route pass. */
    private fun next(): Intent {
        var intent: Intent? = null
        // Polls because the start can come after navigation() returns; nextStartedActivity removes
        // the Intent it returns, so each started Intent is seen once.
        waitUntil { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Launches the activity that the last navigation started. */
    private fun <T : Activity> follow(cls: Class<T>): T {
        val intent = next()
        // Fails at once if the navigation led to a different screen, rather than building the
        // wrong activity from the Intent.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * StartGBActivity fetches its order after setup, so callers wait for orderCourse before
     * reading any of its views.
     */
    private fun StartGBActivity.loaded() = also { waitUntil { orderCourse != null } }

    /**
     * courseType travels as a string extra: the tests use 1 for a plain sign-up and 2 for opening
     * a group.
     */
    private fun open(courseId: String, courseType: String) = ARouter.getInstance().build("/com/StartGBActivity")
        .withString("courseId", courseId).withString("courseType", courseType).navigation()
        .let { follow(StartGBActivity::class.java).loaded() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns the newest shown AlertDialog with that title, or null, so a wait can poll until a
     * result dialog appears.
     */
    private fun titled(title: String) =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { shadowOf(it).title == title }

    /** Taps bt_pay, checks the dialog it opens and confirms it. */
    private fun StartGBActivity.tapPay(title: String) {
        findViewById<View>(R.id.bt_pay).performClick()
        // The title of the pay dialog states the amount, so checking it confirms which fee the
        // button would charge.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(title, shadowOf(dialog).title)
        dialog.findViewById<View>(R.id.bt_confirm).performClick()
    }

    /** The payment reaches WeChat pay, which answers unpaid since WeChat is absent, and says so. */
    private fun StartGBActivity.payUnpaid(title: String) {
        // Counting toasts first makes the wait stop at a new toast, not at one left over from an
        // earlier step.
        val toasts = ShadowToast.shownToastCount()
        tapPay(title)
        waitUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals("没安装微信客户端", ShadowToast.getTextOfLatestToast())
    }

    private fun StartGBActivity.reload(payLabel: String) {
        // iniData asks the server for the order again; the wait ends when bt_pay shows the label
        // that the new state gives.
        iniData()
        waitUntil { text(R.id.bt_pay) == payLabel }
    }

    /** A new user opens a group on lecture 202 (2 make a group, 4 get 8折), pays the deposit, and billing confirms it. */
    private fun startGroup(): StartGBActivity {
        login()
        val a = open("202", "2")
        // A fresh order on lecture 202 starts unpaid, so the button offers the ¥100 deposit.
        assertEquals("支付定金 ¥100", a.text(R.id.bt_pay))
        a.payUnpaid("定金：¥100")
        // markPaid records on the server that the order created by the pay step is paid, and the
        // reload then shows the paid-deposit label.
        server.markPaid(a.orderId!!)
        a.reload("已支付定金 ¥100")
        return a
    }

    /** A new user enters the group password on GroupPwdActivity and pays the deposit to join. */
    private fun join(password: String): StartGBActivity {
        login()
        // The password screen opens by route, and the password typed into it leads to the group's
        // order screen.
        ARouter.getInstance().build("/com/GroupPwdActivity").navigation()
        val pwd = follow(GroupPwdActivity::class.java)
        pwd.findViewById<EditText>(R.id.ed_pwd).setText(password)
        pwd.findViewById<View>(R.id.bt_confirm).performClick()
        val b = follow(StartGBActivity::class.java).loaded()
        // A joiner is offered the same ¥100 deposit as the group's starter.
        assertEquals("加入该团 ¥100", b.text(R.id.bt_pay))
        b.payUnpaid("定金：¥100")
        return b
    }

    /** WeChat hands WXPayEntryActivity a successful pay response, as the WeChat app does after paying. */
    private fun weChatPayResponse() {
        // Builds the message the WeChat app sends back, addressed to WXPayEntryActivity in this
        // package, carrying errCode 0.
        val args = MMessageActV2.Args()
        args.targetPkgName = app.packageName
        args.targetClassName = WXPayEntryActivity::class.java.name
        args.bundle = Bundle().also { PayResp().apply { errCode = 0 }.toBundle(it) }
        MMessageActV2.send(app, args)
        // The token WeChat puts on the intents it sends; the SDK ignores others.
        val intent = next().putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        // setup runs WXPayEntryActivity with that Intent; the dialog that follows depends on the
        // server's record of the order, as payFinishAsksServerAndShowsResult shows.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup()
    }

    private fun detail(courseId: String): CourseDetailActivity {
        ARouter.getInstance().build("/com/CourseDetailActivity").withString("courseId", courseId).navigation()
        // The detail loads asynchronously, so the wait ends once the course name is filled in.
        return follow(CourseDetailActivity::class.java).also { c -> waitUntil { c.text(R.id.tv_name).isNotEmpty() } }
    }

    /**
     * Searches depth-first from v, v itself included, for the first view of type cls; returns null
     * when there is none.
     */
    private fun <T : View> find(v: View, cls: Class<T>): T? = if (cls.isInstance(v)) cls.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), cls) } }

    @Test
    fun courseDetailShowsLectureAndOpensSignUpAndGroup() {
        login(seeded = true)
        val c = detail("201")
        assertEquals("总经理战略研修班", c.text(R.id.tv_name))
        assertEquals("王建国", c.text(R.id.tv_teacher))
        assertEquals("¥1,980", c.text(R.id.tv_price))
        // bt_study is hidden on this lecture's page, where the actions are the sign-up and group
        // buttons.
        assertEquals(View.GONE, c.findViewById<View>(R.id.bt_study).visibility)
        // Both buttons open StartGBActivity for the same course and differ only in courseType: 1
        // for sign-up, 2 for a group.
        for ((button, type) in listOf(R.id.bt_sign_up to "1", R.id.bt_group to "2")) {
            c.findViewById<View>(button).performClick()
            val next = next()
            assertEquals(StartGBActivity::class.java.name, next.component!!.className)
            assertEquals("201" to type, next.getStringExtra("courseId") to next.getStringExtra("courseType"))
        }
    }

    @Test
    fun favouriteFlipsOnServerAndButton() {
        login()
        val c = detail("102")
        val button = c.findViewById<ImageView>(R.id.bt_favorite)
        button.performClick()
        // The button counts as flipped once its drawable comes from the red favourite icon; the
        // server is then asked again to prove the change was stored there too.
        waitUntil { shadowOf(button.drawable).createdFromResId == R.drawable.ic_favorite_red_24dp }
        var favorited: Boolean? = null
        DataCtrlClass.courseDetail(app, "102") { favorited = it?.favorited }
        waitUntil { favorited != null }
        assertEquals(true, favorited)
    }

    @Test
    fun shareHandsCourseNameToShareSheet() {
        val c = detail("103")
        c.findViewById<View>(R.id.bt_share).performClick()
        val chooser = next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send Intent, whose text is the course name.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("读懂财务报表", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun signUpCreatesOrderAndWeChatAnswersUnpaid() {
        login()
        val a = open("203", "1")
        assertEquals("我要报名 ¥399", a.text(R.id.bt_pay))
        a.payUnpaid("报名费：¥399")
        // A non-zero orderId shows the order was created even though payment did not go through.
        assertNotEquals(0L, a.orderId)
    }

    @Test
    fun startedGroupShowsItsPasswordOnceDepositIsPaid() {
        val a = startGroup()
        // The paid group gets a six-digit password from the server, and tv_secretId shows the same
        // value.
        assertTrue(a.orderCourse!!.groupPassword!!.matches(Regex("\\d{6}")))
        assertEquals(a.orderCourse!!.groupPassword, a.text(R.id.tv_secretId))
        assertEquals("报名中", a.text(R.id.tv_state))
    }

    @Test
    fun joinGroupWithPasswordCreatesFollowerOrder() {
        val master = startGroup()
        val b = join(master.orderCourse!!.groupPassword!!)
        assertNotEquals(0L, b.orderId)
        // The joiner gets an order of its own, separate from the starter's.
        assertNotEquals(master.orderId, b.orderId)
    }

    @Test
    fun formedGroupPaysDiscountedBalance() {
        val master = startGroup()
        val b = join(master.orderCourse!!.groupPassword!!)
        // The ¥782 balance is 980 × 0.9 = 882 less the ¥100 deposit, and once it is paid the
        // button shows the 882 paid in total.
        server.markPaid(b.orderId!!)
        b.reload("补齐报名尾款 ¥782")
        b.payUnpaid("尾款：¥782")
        server.markPaid(b.orderId!!)
        b.reload("已缴全款 ¥882")
    }

    @Test
    fun failedGroupRefundsDeposit() {
        val a = startGroup()
        // endSignUp closes sign-up while the starter is the only member, so the deposit becomes
        // refundable.
        server.endSignUp(a.orderId!!)
        a.reload("申请退还定金 ¥100")
        // Confirming the dialog sends the refund request, and the label turns to refunded without
        // a reload.
        a.tapPay("确定申请退款？")
        waitUntil { a.text(R.id.bt_pay) == "已退还定金 ¥100" }
    }

    @Test
    fun payFinishAsksServerAndShowsResult() {
        login()
        val a = open("203", "1")
        a.payUnpaid("报名费：¥399")
        // The first response finds the order unpaid on the server and shows the failure dialog
        // even though errCode is 0; after markPaid the same response gives success and the
        // paid-in-full label.
        weChatPayResponse()
        waitUntil { titled("支付失败") != null }
        server.markPaid(a.orderId!!)
        weChatPayResponse()
        waitUntil { titled("支付成功") != null && a.text(R.id.bt_pay) == "已缴全款 ¥399" }
    }

    @Test
    fun orderListOpensTheOrder() {
        val a = startGroup()
        ARouter.getInstance().build("/com/OrderListActivity").navigation()
        val list = follow(OrderListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.mRecyclerView)
        // idleFor moves the main looper clock forward, so delayed posts run and row 0 can be laid
        // out.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val b = follow(StartGBActivity::class.java).loaded()
        assertEquals(a.orderId, b.orderId)
        assertEquals("已支付定金 ¥100", b.text(R.id.bt_pay))
    }

    @Test
    fun homeGroupBannerOpensTheOrder() {
        val a = startGroup()
        // The home page lists the user's open group in a BGABanner, and the first page of its
        // ViewPager opens that order.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var banner: BGABanner? = null
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The banner is searched for again on each pass because the home page fills in only
            // after its requests return.
            banner = find(main.window.decorView, BGABanner::class.java)
            banner?.let { find(it, ViewPager::class.java)?.getChildAt(0) } != null
        }
        find(banner!!, ViewPager::class.java)!!.getChildAt(0).performClick()
        val b = follow(StartGBActivity::class.java).loaded()
        assertEquals(a.orderId, b.orderId)
    }
}
