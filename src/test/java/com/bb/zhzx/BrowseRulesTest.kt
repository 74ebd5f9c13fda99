/*
 * Pins down the smaller rules the browse tests lean on, using BrowseTestBase's helpers: how the
 * bottom bar answers the login gate, how the category sheet toggles and takes back presses, when
 * the home prompt goes, search refresh and empty texts, the enterprise pager's progress, and
 * ApiCategoryVo and ApiCourseVo. Several tests post RxBus events by tag (Bus_LoginFinish,
 * Bus_Bottom_Sheet, Bus_Refresh_Main) to make a screen react, instead of going through other
 * screens.
 */
package com.bb.zhzx

import android.app.Activity
import android.os.Parcel
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.bean.ApiCategoryVo
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.module.EditPersonInfoActivity
import com.bb.zhzx.module.MainActivity
import com.bb.zhzx.module.SearchFragment
import com.bb.zhzx.module.group.EnterpriseCustomActivity
import com.bb.zhzx.module.login.LoginActivity
import com.bb.zhzx.module.login.LoginChooseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hwangjr.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules the browsing jobs rest on: tabs and login, the category sheet, search results, the enterprise steps, beans. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class BrowseRulesTest : BrowseTestBase() {

    @Test
    fun mineTabAsksForLoginAndTheBarReturnsOrMovesOnAfterwards() {
        val main = open(MainActivity::class.java)
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // fragments[3] is taken as the Mine tab's fragment, relying on tab order.
        val mine = main.supportFragmentManager.fragments[3]
        main.tab(R.id.action_contact)
        main.tab(R.id.action_my)
        // With no user, picking Mine asks LoginChooseActivity for a result under code 200 and
        // leaves the Mine fragment hidden.
        val asked = askedBy(main)
        assertEquals(LoginChooseActivity::class.java.name, asked.intent.component!!.className)
        assertEquals(200, asked.requestCode)
        assertTrue(mine.isHidden)
        // RESULT_OK puts the bar on Mine.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null)
        assertEquals(R.id.action_my, bar.selectedItemId)
        // 随便看看 on the login gate: the bar goes back to the tab really shown.
        val gate = Robolectric.buildActivity(LoginChooseActivity::class.java, asked.intent).setup()
        gate.get().tap("随便看看")
        // The gate's own result code is passed back unchanged, so the outcome follows whatever the
        // gate set.
        shadowOf(main).receiveResult(asked.intent, shadowOf(gate.get()).resultCode, null)
        gate.destroy()
        assertEquals(R.id.action_contact, bar.selectedItemId)
        assertFalse(main.supportFragmentManager.fragments[1].isHidden)
        // Back on the gate gives the same answer.
        main.tab(R.id.action_my)
        val back = Robolectric.buildActivity(LoginChooseActivity::class.java, askedBy(main).intent).setup()
        back.get().onBackPressed()
        assertEquals(LoginActivity.RESULT_LOGIN_CANCELED, shadowOf(back.get()).resultCode)
        back.destroy()
        // Asked again and logged in: the tab asked for is shown.
        login()
        // The login-finished event is what makes main show the Mine tab it was asked for.
        RxBus.get().post("Bus_LoginFinish", "Bus_LoginFinish")
        settle { !mine.isHidden }
        assertEquals(R.id.action_my, bar.selectedItemId)
    }

    @Test
    fun categorySheetTogglesLoadsHotOrCategoryTeachersAndBackCollapsesItFirst() {
        val main = open(MainActivity::class.java)
        main.tab(R.id.action_type)
        val sheet = main.findViewById<View>(R.id.bottomSheet)
        val state = BottomSheetBehavior.from(sheet)
        // A category with type 2 expands the sheet with the hot teachers, which include 王建国 and 李敏
        // but not 陈晓.
        RxBus.get().post("Bus_Bottom_Sheet", ApiCategoryVo().apply { type = 2 })
        settle { state.state == BottomSheetBehavior.STATE_EXPANDED }
        sheet.shows("王建国")
        sheet.shows("李敏")
        assertNull(sheet.find("陈晓"))
        // Posting a named category while the sheet is expanded collapses it; posting it again
        // expands it with that category's lectures, replacing the hot list.
        RxBus.get().post("Bus_Bottom_Sheet", ApiCategoryVo("3", "市场营销"))
        settle { state.state == BottomSheetBehavior.STATE_COLLAPSED }
        RxBus.get().post("Bus_Bottom_Sheet", ApiCategoryVo("3", "市场营销"))
        sheet.shows("营销增长工作坊")
        assertNull(sheet.find("王建国"))
        // The first back collapses the expanded sheet and starts nothing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        settle { state.state == BottomSheetBehavior.STATE_COLLAPSED }
        assertNull(shadowOf(main).nextStartedActivity)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The second back sends the app home with a CATEGORY_HOME intent instead of finishing
        // main.
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(android.content.Intent.CATEGORY_HOME))
        assertFalse(main.isFinishing)
    }

    @Test
    fun homePromptGoesOnCancelOrOnceTheProfileIsComplete() {
        val user = login(seeded = false)
        val main = open(MainActivity::class.java)
        // 暂不 removes the prompt from this home only.
        main.tap("暂不")
        assertNull(main.window.decorView.find("完善个人资料"))
        // Still incomplete: a refresh leaves the prompt on a fresh home; once complete (as the profile screen marks it), it goes.
        val again = open(MainActivity::class.java)
        RxBus.get().post("Bus_Refresh_Main", "Bus_Refresh_Main")
        again.shows("完善个人资料")
        // infoDone is set on the same object held in MyApplication.user, and the refresh event
        // then drops the prompt.
        user.infoDone = true
        RxBus.get().post("Bus_Refresh_Main", "Bus_Refresh_Main")
        settle { again.window.decorView.find("完善个人资料") == null }
    }

    @Test
    fun requestsNeedLoginThenACompleteProfile() {
        val main = open(MainActivity::class.java)
        main.tab(R.id.action_type)
        main.shows("人力资源")
        val tiles = main.supportFragmentManager.fragments[2].requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // A lambda, so the last tile is looked up afresh at each tap.
        val last = { tiles.findViewHolderForAdapterPosition(tiles.adapter!!.itemCount - 1)!!.itemView.performClick() }
        last()
        // While logged out, the request tile asks for login first.
        assertEquals(LoginChooseActivity::class.java.name, askedBy(main).intent.component!!.className)
        login(seeded = false)
        last()
        // Logged in with an empty profile, the tile shows a dialog whose confirm opens
        // EditPersonInfoActivity.
        assertEquals("未填写姓名、手机号将无法\n创建/参加课程", shadowOf(dialog()).title)
        dialog().findViewById<View>(R.id.bt_confirm).performClick()
        follow(EditPersonInfoActivity::class.java)
    }

    @Test
    fun searchResultsRefreshFromTheFirstPageAndNameTheTypeWhenEmpty() {
        val host = open(FragmentActivity::class.java)
        val found = SearchFragment.newInstance("1").also { it.arguments?.putString("searchContent", "团队") }
        val none = SearchFragment.newInstance("2").also { it.arguments?.putString("searchContent", "团队") }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, found).commitNow()
        host.shows("高效团队管理")
        val rows = found.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseQuickAdapter<*, *>
        // A refresh reloads from the first page and replaces the rows, so the single match is
        // listed once, not twice.
        found.onRefresh(null)
        settle { true }
        assertEquals(1, rows.data.size)
        host.supportFragmentManager.beginTransaction().hide(found).add(android.R.id.content, none).commitNow()
        // The empty text names the type: type "2" is offline lectures.
        host.shows("未找到包含“团队”的线下讲座")
    }

    @Test
    fun enterpriseStepsMoveTheProgressAndBackStopsAtTheFirst() {
        ARouter.getInstance().build("/com/EnterpriseCustomActivity").navigation()
        val a = follow(EnterpriseCustomActivity::class.java)
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        val progress = a.findViewById<ProgressBar>(R.id.progressBar)
        val back = a.findViewById<TextView>(R.id.bt_back)
        // On the first page, back is invisible and a click on it keeps the pager at page 0.
        assertEquals(View.INVISIBLE, back.visibility)
        back.performClick()
        assertEquals(0, pager.currentItem)
        // Each step slides in, and the bar follows the slide: 250 a page, the last page full.
        val next = {
            a.tap("下一步")
            repeat(20) { settle { true }; pager.computeScroll() }
        }
        next()
        assertEquals(View.VISIBLE, back.visibility)
        // Progress is 250 times (page + 1), so page 1 reads 500.
        assertEquals(500, progress.progress)
        pager.beginFakeDrag()
        // Dragging half a page onward adds half a step: 500 + 0.5 × 250 = 625. Ending the drag
        // settles on page 2 at 750.
        pager.fakeDragBy(-0.5f * pager.width)
        assertEquals(625, progress.progress)
        pager.endFakeDrag()
        repeat(20) { settle { true }; pager.computeScroll() }
        assertEquals(2, pager.currentItem)
        assertEquals(750, progress.progress)
        next()
        assertEquals(3, pager.currentItem)
        assertEquals(1000, progress.progress)
        // 下一步 on the last page stays on page 3 and raises a dialog, and cancelling that dialog
        // finishes the screen.
        next()
        assertEquals(3, pager.currentItem)
        dialog().findViewById<View>(R.id.bt_cancel).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun categoryKeyValueAndCheckFallBackOnlyWhereTheirSourceIsEmpty() {
        val category = ApiCategoryVo()
        // With no id or name, getKey and getValue return what the setters stored, while isCheck
        // ignores setCheck(true) and stays false.
        category.setKey("k")
        category.setValue("v")
        category.setCheck(true)
        assertEquals("k", category.getKey())
        assertEquals("v", category.getValue())
        assertFalse(category.isCheck())
        // With an id and a name, those take precedence over setKey and setValue, and selected =
        // true makes isCheck true.
        val named = ApiCategoryVo("2", "财务金融").apply { setKey("k"); setValue("v"); selected = true }
        assertEquals("2", named.getKey())
        assertEquals("财务金融", named.getValue())
        assertTrue(named.isCheck())
    }

    @Test
    fun courseSurvivesAParcel() {
        val course = ApiCourseVo().apply {
            // timeMark is null so the round trip must keep it null and not turn it into a number.
            id = 201; timeMark = null; name = "总经理战略研修班"; mediaid = "m"; mp4url = "u"; coverFileid = "f"; type = 2; tag = "拼团"
            state = 1; unpaids = 2; paids = 3; users = 3; leftDays = 9; minUsers = 3; price = 198000; startTime = "2030-06-01 09:00"
            description = "d"; teacher = User("2001").apply { name = "王建国" }; joined = true; favorited = false
        }
        val parcel = Parcel.obtain()
        course.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = ApiCourseVo.createFromParcel(parcel)
        // One list comparison reports every differing field at once; the teacher comes back with
        // both its id and its name.
        assertEquals(listOf(201L, null, "总经理战略研修班", "m", "u", "f", 2, "拼团", 1, 2, 3, 3, 9, 3, 198000, "2030-06-01 09:00", "d", "2001", "王建国", true, false),
                listOf(back.id, back.timeMark, back.name, back.mediaid, back.mp4url, back.coverFileid, back.type, back.tag, back.state, back.unpaids,
                        back.paids, back.users, back.leftDays, back.minUsers, back.price, back.startTime, back.description,
                        back.teacher?.userId, back.teacher?.name, back.joined, back.favorited))
    }
}
