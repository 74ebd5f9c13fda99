/*
 * Checks how StartGBActivity turns one order into its labels, button and dialogs, by handing
 * OrderLoadedListener ready-made ApiOrderVo values instead of loading them from the server. order
 * builds a group order with fixed numbers, and each test changes only payState, type, state or
 * discount, then reads the views back through text, shown and tapPay. The activity's courseType
 * and secretId stay set between calls, so tests set them before a show call whenever they matter.
 * The file-level Suppress lets this test use app members the compiler would otherwise keep out of
 * its reach.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bb.zhzx

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.config.Urls
import com.bb.zhzx.module.group.BalanceAction
import com.bb.zhzx.module.group.StartGBActivity
import com.bb.zhzx.module.group.OrderLoadedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The rules the order screen rests on: OrderLoadedListener fed ApiOrderVo values in the real StartGBActivity. */
@RunWith(RobolectricTestRunner::class)
class GroupBuyRulesTest {
    private lateinit var a: StartGBActivity

    @Before
    fun open() {
        // Starts Backend.server so that any request the activity makes during setup gets an
        // answer.
        Backend.server
        a = Robolectric.buildActivity(StartGBActivity::class.java).setup().get()
    }

    /** Lecture 202's numbers: ¥980, deposit ¥100, 2 make a group. */
    private fun order(payState: Int = 0, type: Int = 2, state: Int = 0, discount: Float = 1f) = ApiOrderVo().also {
        // Amounts are in hundredths of a yuan: 98000 is ¥980 and 10000 is the ¥100 deposit.
        // prePaidFee plus paidFee, 10000 + 78200, is the ¥882 a fully paid order shows.
        it.id = 7L; it.price = 98000; it.prePrice = 10000; it.prePaidFee = 10000; it.paidFee = 78200
        it.payState = payState; it.type = type; it.state = state; it.discount = discount
        // users against minUsers gives the 1/2 shown in tv_count.
        it.users = 1; it.minUsers = 2; it.discount8Users = 4; it.discount7Users = 6; it.maxUsers = 6
        it.groupPassword = "123456"; it.startTime = "2030-07-10 09:00"; it.endTime = "2030-07-10 17:00"; it.address = "北京"
    }

    /**
     * Runs the listener the way the activity's own load would, so every view is set by the code
     * the screen uses.
     */
    private fun show(o: ApiOrderVo) = OrderLoadedListener(a)(o)

    private fun text(id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun shown(id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /** Taps bt_pay and returns the title of the dialog it opens. */
    private fun tapPay(): String {
        a.findViewById<View>(R.id.bt_pay).performClick()
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()
    }

    @Test
    fun payStateSetsButtonAndItsAction() {
        // For an unpaid order courseType picks the charge: 1 takes the whole ¥980 through
        // Urls.payAllfee, 2 takes the ¥100 deposit through Urls.payPrefee.
        a.courseType = "1"
        show(order(0))
        assertEquals("我要报名 ¥980" to Urls.payAllfee, text(R.id.bt_pay) to a.payUrl)
        assertEquals("报名费：¥980", tapPay())
        a.courseType = "2"
        show(order(0))
        assertEquals("支付定金 ¥100" to Urls.payPrefee, text(R.id.bt_pay) to a.payUrl)
        assertEquals("定金：¥100", tapPay())
        // payState 11 asks for the balance: 980 × 0.9 = 882, less the 100 deposit, gives ¥782.
        show(order(11, discount = 0.9f))
        assertEquals("补齐报名尾款 ¥782" to Urls.payFinalFee, text(R.id.bt_pay) to a.payUrl)
        // States -2 and -1 offer refunds, of the whole fee and of the deposit, both behind the
        // same confirm dialog.
        show(order(-2))
        assertEquals("申请退还全款 ¥980", text(R.id.bt_pay))
        assertEquals("确定申请退款？", tapPay())
        show(order(-1))
        assertEquals("申请退还定金 ¥100", text(R.id.bt_pay))
        assertEquals("确定申请退款？", tapPay())
        // The settled states 10, 20 and -10 leave bt_pay unclickable, with the shadow view shown.
        for ((payState, label) in listOf(10 to "已支付定金 ¥100", 20 to "已缴全款 ¥882", -10 to "已退还定金 ¥100")) {
            show(order(payState))
            assertEquals(label, text(R.id.bt_pay))
            assertFalse(a.findViewById<View>(R.id.bt_pay).isClickable)
            assertEquals(true, shown(R.id.shadow))
        }
        // With courseType 1 the refunded label names the full fee; payState 30 at 0.8 shows 980 ×
        // 0.8 = 784 less the 100 deposit, which is ¥684.
        a.courseType = "1"
        show(order(-10))
        assertEquals("已退还全款 ¥980", text(R.id.bt_pay))
        show(order(30, discount = 0.8f))
        assertEquals("已为你免单 ¥684", text(R.id.bt_pay))
    }

    @Test
    fun joiningByPasswordAlwaysPaysTheDeposit() {
        a.courseType = "1"
        a.secretId = "123456"
        // A type 3 order with a secretId takes the deposit path even though courseType is 1.
        show(order(0, type = 3))
        assertEquals("加入该团 ¥100" to Urls.payPrefee, text(R.id.bt_pay) to a.payUrl)
        assertEquals("定金：¥100", tapPay())
        assertEquals("*开团失败可退还定金", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun typeChoosesTitleAndGroupSections() {
        show(order(type = 2))
        // Type 2 is the starter's view: users/minUsers in tv_count, and all three group sections
        // shown.
        assertEquals("我发起的线下讲座" to "目前已参与人数:  1/2", text(R.id.tv_topTitle) to text(R.id.tv_count))
        assertEquals(listOf(true, true, true), listOf(R.id.progressLay, R.id.layout_point, R.id.layout_amortization).map(::shown))
        // Type 3 shows the starter from master.name in tv_count, which becomes clickable.
        show(order(type = 3).apply { master = User().apply { name = "张三" } })
        assertEquals("我报名的线下讲座" to "开团人：张三", text(R.id.tv_topTitle) to text(R.id.tv_count))
        assertEquals(listOf(false, true, false), listOf(R.id.progressLay, R.id.layout_discount, R.id.layout_amortization).map(::shown))
        assertEquals(true, a.findViewById<View>(R.id.tv_count).isClickable)
        // Type 1 is a plain purchase, with no group sections and no member list.
        show(order(type = 1))
        assertEquals("我购买的线下讲座" to "官方课程", text(R.id.tv_topTitle) to text(R.id.tv_count))
        assertEquals(listOf(false, false, false), listOf(R.id.progressLay, R.id.layout_discount, R.id.mRecyclerView).map(::shown))
    }

    @Test
    fun priceLabelsShowDiscountAndBonus() {
        // 980 × 0.8 = 784, shown next to the original price; a bonus of 1500 hundredths shows as
        // 15.0.
        show(order(discount = 0.8f).apply { bonus = 1500 })
        assertEquals(listOf("¥784 (8折)", "¥980.0", "你目前的提成：15.0 元"),
            listOf(R.id.tv_price, R.id.tv_oldPrice, R.id.tv_commission).map(::text))
        show(order(type = 1))
        assertEquals("¥980（原价）" to "你目前的提成：无", text(R.id.tv_price) to text(R.id.tv_commission))
        assertFalse(shown(R.id.tv_oldPrice))
    }

    /** getStateStr names the states that the state+type branches tell apart. */
    @Test
    fun stateNamesAndGroupLines() {
        // startTime and endTime joined by a hyphen, the way tv_secretId shows them once a course
        // is scheduled.
        val dates = "2030-07-10 09:00-2030-07-10 17:00"
        for ((st, want) in listOf(
            (0 to 1) to listOf("待支付", "暂无课程时间", "暂无课程地点"),
            (0 to 2) to listOf("待支付", "暂无开团密码", "支付定金完成，生成开团密码"),
            (10 to 2) to listOf("报名中", "123456", "输入该开团密码，进入该讲座"),
            (20 to 3) to listOf("已成团", "123456", "输入该开团密码，进入该讲座"),
            (30 to 1) to listOf("待开课", dates, "北京"),
            (40 to 2) to listOf("上课中", dates, "北京"),
            (-10 to 2) to listOf("已取消", "无开课时间", "无课程地址"),
            (50 to 3) to listOf("已结课", dates, "北京"))) {
            // Each key is a state and type pair: unpaid and group states fill the password lines,
            // while scheduled, running and finished states show the dates and the address.
            show(order(state = st.first, type = st.second))
            assertEquals("state ${st.first} type ${st.second}", want, listOf(R.id.tv_state, R.id.tv_secretId, R.id.tv_secret_text).map(::text))
        }
        // Checked after the last case, state 50.
        assertFalse(shown(R.id.layout_bottom))
    }

    /** The group's last row is a placeholder: when the list shrinks, the row that takes it drops its avatar. */
    @Test
    fun placeholderRowKeepsNoAvatarWhenTheListShrinks() {
        // A resource URI for a drawable inside the app, so the avatar loads without any network.
        val avatar = "android.resource://${a.packageName}/${R.drawable.ic_account_circle_black_50dp}"
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        fun img(position: Int) = list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<ImageView>(R.id.img)
        show(order().apply { userList = listOf(User().apply { headUrl = avatar }, User().apply { headUrl = avatar }) })
        // Two members fill rows 0 and 1; settle waits until row 1 has drawn its avatar.
        settle { img(1)?.drawable != null }
        // With one member, row 1 becomes the placeholder; the extra idle second lets any pending
        // image load finish before the check that the row stayed empty.
        show(order().apply { userList = listOf(User().apply { headUrl = avatar }) })
        settle { img(1) != null && list.adapter!!.itemCount == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(img(1)!!.drawable)
    }

    @Test
    fun balanceIsDiscountedPriceLessDeposit() {
        // Second case: 99 × 0.7 = 69.3, less a 20 deposit, is 49.3, so the balance comes from
        // price and discount, not from paidFee.
        for ((o, amount) in listOf(order(discount = 0.9f) to "782", order(discount = 0.7f).apply { price = 9900; prePrice = 2000 } to "49.3")) {
            a.orderCourse = o
            BalanceAction(a)()
            assertEquals("尾款：¥$amount", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        }
    }
}
