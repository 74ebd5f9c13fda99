/*
 * Runs the app's browsing jobs under Robolectric against Backend.server: each test opens real
 * activities, finds and taps views by their shown text, and follows the intents they start into
 * the next screen. BrowseTestBase holds the shared steps. Its @Before logs out and points ARouter
 * at the current Application, login and reply call DataCtrlClass directly and wait for the
 * callback, and follow checks a started intent and builds its activity. The navigation helpers
 * read Robolectric's record of started activities, which hands each start out once, so a test must
 * read them in the order the app starts them.
 */
package com.bb.zhzx

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.module.CourseDetailActivity
import com.bb.zhzx.module.EditPersonInfoActivity
import com.bb.zhzx.module.FavouriteActivity
import com.bb.zhzx.module.GroupPwdActivity
import com.bb.zhzx.module.MainActivity
import com.bb.zhzx.module.MainHotCourseListActivity
import com.bb.zhzx.module.OrderListActivity
import com.bb.zhzx.module.RecordActivity
import com.bb.zhzx.module.SchemeFilterActivity
import com.bb.zhzx.module.SearchFragment
import com.bb.zhzx.module.TeacherDetailActivity
import com.bb.zhzx.module.TeachersListActivity
import com.bb.zhzx.module.group.EnterpriseCustomActivity
import com.bb.zhzx.module.group.StartGBActivity
import com.bb.zhzx.widget.MyWebActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.hwangjr.rxbus.RxBus
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Shared steps of the browse tests: the backend, a logged-in user, and finding, tapping and following on screen. */
abstract class BrowseTestBase {
    /**
     * The current test's Application; Robolectric makes a new one per test, so this is read each
     * time instead of being kept.
     */
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        Backend.server
        // Every test starts logged out; tests that need a user call login themselves.
        MyApplication.user = null
        // ARouter keeps the Application of its first init, while Robolectric makes one per test.
        pointARouterAtThisApp()
    }

    /** Logs in through the app's own calls: the seeded user (profile complete), or a new WeChat user (profile empty). */
    protected fun login(seeded: Boolean = true): User {
        var user: User? = null
        if (seeded) DataCtrlClass.login(app, "13800138000", "123456") { user = it }
        else DataCtrlClass.loginWechatApp(app, "browse" + System.nanoTime(), "") { user = it }
        settle { user != null }
        // Stored in MyApplication.user, so screens opened afterwards find it.
        MyApplication.user = user
        return user!!
    }

    /** The backend's reply to a DataCtrlClass call, once it has come. */
    protected fun <T> reply(call: ((T?) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        settle { result != null }
        // A null reply can't be told from no reply here, so this helper suits only calls that
        // answer non-null.
        return result!!
    }

    /**
     * setup() creates, starts and resumes the activity; a null intent lets Robolectric supply a
     * default one.
     */
    protected fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    protected fun next(): Intent {
        var intent: Intent? = null
        // Each read takes one start off the Application's record, so two calls see two different
        // starts.
        settle { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Opens the activity the last navigation started, after checking its class. */
    protected fun <T : Activity> follow(cls: Class<T>, intent: Intent = next()): T {
        // Fails before building anything if the app started some class other than cls.
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    /**
     * Depth-first search for a TextView whose text matches exactly; isShown requires it and all
     * its ancestors to be visible, so views under hidden fragments don't match. Returns the first
     * match in child order, or null.
     */
    protected fun View.find(text: String): View? = when {
        this is TextView && isShown && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /**
     * First view of the class in depth-first order, this view included; unlike find(text), it
     * makes no visibility check.
     */
    protected fun <T : View> View.find(cls: Class<T>): T? = when {
        cls.isInstance(this) -> cls.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(cls) }
        else -> null
    }

    protected fun View.shows(text: String): View {
        var v: View? = null
        // Waits until the text appears, for content that arrives after a server reply.
        settle { v = find(text); v != null }
        return v!!
    }

    protected fun Activity.shows(text: String) = window.decorView.shows(text)

    /** Taps the text, or the nearest view around it that takes taps (a list row, a tile). */
    protected fun View.tap() {
        var v = this
        // A text inside a list row is usually a plain TextView while the row holds the listener,
        // so this climbs to the nearest parent that has one.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // The condition already holds, so settle is used here for the pending work it runs after
        // the click.
        settle { true }
    }

    protected fun Activity.tap(text: String) = shows(text).tap()

    /** The dialog on screen, once a request's progress dialog has gone. */
    protected fun dialog(): AlertDialog {
        // ProgressDialog is an AlertDialog subclass, so it is skipped explicitly; otherwise a
        // request's spinner could be taken for the dialog the test wants.
        settle { ShadowAlertDialog.getLatestAlertDialog().let { it?.isShowing == true && it !is ProgressDialog } }
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    /** The activity [a] last started for a result. */
    protected fun askedBy(a: Activity): ShadowActivity.IntentForResult {
        var asked: ShadowActivity.IntentForResult? = null
        // Takes one for-result start off the activity's record, so a second call looks for a newer
        // one.
        settle { asked = shadowOf(a).nextStartedActivityForResult; asked != null }
        return asked!!
    }

    protected fun MainActivity.tab(id: Int) {
        // Setting selectedItemId goes through the bar's selection listener, as a tap on the item
        // would.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        settle { true }
    }
}

/** The browsing jobs (3a #11-#41 of screens-jobs.md), each through its screens as the app opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class BrowseJobsTest : BrowseTestBase() {

    @Test
    fun homeShowsHotCoursesCategoriesAndTeachersAndOpensACourse() {
        // The tall w360dp-h1600dp screen set on the class keeps enough rows laid out for lookups
        // by text to reach them.
        val main = open(MainActivity::class.java)
        main.shows("企业管理")
        main.shows("王建国")
        main.tap("读懂财务报表")
        // In Backend.server's data, 读懂财务报表 is course 103, and the detail screen receives that id
        // as a string extra.
        assertEquals("103", follow(CourseDetailActivity::class.java).intent.getStringExtra("courseId"))
    }

    @Test
    fun incompleteProfileIsPromptedOnHome() {
        // A fresh WeChat user has an incomplete profile, so home offers the prompt that leads to
        // EditPersonInfoActivity.
        login(seeded = false)
        open(MainActivity::class.java).tap("完善个人资料")
        follow(EditPersonInfoActivity::class.java)
        login()
        // Waiting for a teacher's name first makes sure home has loaded before the prompt is found
        // missing.
        assertNull(open(MainActivity::class.java).also { it.shows("王建国") }.window.decorView.find("完善个人资料"))
    }

    @Test
    fun onlineCoursesTabListsOnlineCourses() {
        val main = open(MainActivity::class.java)
        // action_contact is the tab that lists online courses.
        main.tab(R.id.action_contact)
        main.shows("企业融资入门")
        main.tap("数字营销实战")
        assertEquals("105", next().getStringExtra("courseId"))
    }

    @Test
    fun categoryOpensSheetOfItsTeachersAndTheirLectures() {
        val main = open(MainActivity::class.java)
        // Tapping a category opens a bottom sheet whose dismiss button carries the category name,
        // above its teachers and lectures.
        main.tab(R.id.action_type)
        main.tap("财务金融")
        assertEquals("财务金融", main.findViewById<TextView>(R.id.bt_bottom_dismiss).text)
        main.shows("财务总监实务讲座")
        main.tap("李敏")
        assertEquals("2002", follow(TeacherDetailActivity::class.java).intent.getStringExtra("teacherId"))
    }

    @Test
    fun courseRequestAndCallBackRequestAreSent() {
        login()
        val main = open(MainActivity::class.java)
        main.tab(R.id.action_type)
        main.shows("人力资源")
        // The last tile, after the categories, is the request for a new course.
        val tiles = main.supportFragmentManager.fragments[2].requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // The adapter's last position is the request tile; findViewHolderForAdapterPosition needs
        // that row laid out, which the tall screen allows.
        tiles.findViewHolderForAdapterPosition(tiles.adapter!!.itemCount - 1)!!.itemView.performClick()
        assertEquals("我们已收到你的反馈", shadowOf(dialog()).title)
        // Dismissed so the check below can't pass on this same dialog instead of the feedback
        // dialog from the Mine tab.
        dialog().dismiss()
        main.tab(R.id.action_my)
        main.tap("意见反馈")
        assertEquals("我们已收到你的反馈", shadowOf(dialog()).title)
    }

    @Test
    fun allTeachersListOpensATeacher() {
        val main = open(MainActivity::class.java)
        main.tap("查看所有导师")
        val list = follow(TeachersListActivity::class.java)
        list.shows("李敏")
        list.tap("陈晓")
        // next() reads the intent only, without building the detail screen.
        assertEquals("2003", next().getStringExtra("teacherId"))
    }

    @Test
    fun teacherDetailShowsCoursesAndFollowToggles() {
        login(seeded = false)
        // Navigated without a context, so the start lands on the Application that start() pointed
        // ARouter at, which is where follow reads it.
        ARouter.getInstance().build("/com/TeacherDetailActivity").withString("teacherId", "2002").navigation()
        val detail = follow(TeacherDetailActivity::class.java)
        detail.shows("注册会计师")
        detail.shows("财务总监实务讲座")
        detail.tap("关注")
        detail.shows("取消关注")
        // Following changes both the label and the server: the user's followed teachers
        // (getTeacherList with true) are then exactly 2002, and after unfollowing there are none.
        assertEquals(listOf("2002"), reply<List<User>> { DataCtrlClass.getTeacherList(true, 1, 30, it) }.map { it.userId })
        detail.tap("取消关注")
        detail.shows("关注")
        assertEquals(0, reply<List<User>> { DataCtrlClass.getTeacherList(true, 1, 30, it) }.size)
    }

    @Test
    fun favouritesListCoursesAndFollowedTeachersAndRemoveThem() {
        login(seeded = false)
        // Favourites are seeded through DataCtrlClass, not the screens: course 102 and teacher
        // 2003.
        reply<Any> { DataCtrlClass.editFavorite("102", true, it) }
        reply<Any> { DataCtrlClass.editFavoriteTeacher("2003", true, it) }
        val main = open(MainActivity::class.java)
        main.tab(R.id.action_my)
        main.tap("我的收藏")
        val fav = follow(FavouriteActivity::class.java)
        // Each list asks for its next page at its end, and says when there is none.
        for (page in listOf(0, 2)) fav.supportFragmentManager.fragments[page].requireView().shows("没有更多数据了")
        // Tab 0 holds courses and tab 2 teachers; after both removals, the server is asked
        // directly that neither is left.
        remove(fav, "领导力的七个习惯")
        fav.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        remove(fav, "陈晓")
        assertEquals(0, reply<List<ApiCourseVo>> { DataCtrlClass.getFavoriteCourseList("1", 1, it) }.size)
        assertEquals(0, reply<List<User>> { DataCtrlClass.getTeacherList(true, 1, 30, it) }.size)
    }

    /** Long-presses the row, picks the popup's only entry and confirms; the row goes once the server agrees. */
    private fun remove(a: Activity, text: String) {
        var row = a.shows(text)
        // Climb to the row itself, the RecyclerView's direct child, which is the view that gets
        // the long-press.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performLongClick()
        // The popup is the latest PopupWindow on the Application, and its ListView's first entry
        // is the only action.
        val menu = shadowOf(app).latestPopupWindow.contentView.find(ListView::class.java)!!
        menu.performItemClick(null, 0, 0)
        dialog().findViewById<View>(R.id.bt_confirm).performClick()
        // The row counts as removed only once its text is gone from the screen.
        settle { a.window.decorView.find(text) == null }
    }

    /** SearchActivity opens the ObjectBox store at start, so the results are checked on SearchFragment as it hosts them. */
    @Test
    fun searchListsAMatchingCourseUnderItsType() {
        val host = open(FragmentActivity::class.java)
        // Type "1" lists online lectures and "2" offline ones; the search text goes into each
        // fragment's arguments before the fragment is added.
        val results = listOf("1", "2").map { type ->
            SearchFragment.newInstance(type).also { it.arguments?.putString("searchContent", "研修") }
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, results[0]).commitNow()
        host.shows("未找到包含“研修”的线上讲座")
        // Hiding the first fragment makes its rows fail isShown, so the lookup below can only
        // match rows of the second.
        host.supportFragmentManager.beginTransaction().hide(results[0]).add(android.R.id.content, results[1]).commitNow()
        host.tap("总经理战略研修班")
        assertEquals("201", next().getStringExtra("courseId"))
    }

    @Test
    fun studyRecordListsStudiedCourses() {
        login(seeded = false)
        // Records a time mark of 30 on course 104, which puts the course in the study record.
        reply<Any> { DataCtrlClass.updateTimeMark(104, 30, it) }
        val main = open(MainActivity::class.java)
        main.tab(R.id.action_my)
        main.tap("学习记录")
        val record = follow(RecordActivity::class.java)
        record.tap("企业融资入门")
        assertEquals("104", next().getStringExtra("courseId"))
    }

    @Test
    fun myOrdersListMyLectureOrders() {
        login(seeded = false)
        // An unpaid order for lecture 203 shows under the bought section, awaiting payment.
        reply<Long> { DataCtrlClass.createOrder(app, "203", it) }
        val main = open(MainActivity::class.java)
        main.tab(R.id.action_my)
        main.tap("我的订单")
        val orders = follow(OrderListActivity::class.java)
        orders.shows("营销增长工作坊")
        orders.shows("我购买的线下讲座")
        orders.shows("待支付")
        // A group order comes first on refresh, in the lecture's recycled row, and shows its progress.
        reply<Any> { DataCtrlClass.createGroupOrder(app, "202", it) }
        orders.onRefresh(null)
        var row = orders.shows("我发起的线下讲座")
        while (row.parent !is RecyclerView) row = row.parent as View
        // The progress block shows only for a group order, and it must be visible even in a
        // recycled row.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.progressLay).visibility)
    }

    @Test
    fun helpPageOpensFromMine() {
        login()
        val main = open(MainActivity::class.java)
        main.tab(R.id.action_my)
        main.tap("帮助中心")
        val web = follow(MyWebActivity::class.java)
        web.shows("帮助中心")
        // Robolectric records the URL the WebView was told to load; only the help path is checked,
        // not the host.
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith("apiHomeAction.do?method=help"))
    }

    @Test
    fun enterpriseCustomRequestGoesThroughFourStepsAndCloses() {
        ARouter.getInstance().build("/com/EnterpriseCustomActivity").navigation()
        val a = follow(EnterpriseCustomActivity::class.java)
        // Each of the four steps shows its label before 下一步 is tapped, and the fourth tap submits.
        listOf("人数", "学习天数", "开课时间", "其他需求").forEach {
            a.shows(it)
            a.tap("下一步")
        }
        assertEquals("您的信息已收到，我们会尽快与您联系。", shadowOf(dialog()).title)
        dialog().findViewById<View>(R.id.bt_confirm).performClick()
        // Confirming the submit dialog finishes the screen.
        assertTrue(a.isFinishing)
    }

    @Test
    fun pushMessageOpensItsScreen() {
        val main = open(MainActivity::class.java)
        // A message that is not the expected JSON is dropped.
        PushAgent.getInstance(main).messageHandler.dealWithCustomMessage(main, UMessage().apply { custom = "拼团通知" })
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // A well-formed message raises a dialog with its title. Confirming starts the class named
        // by activityUrl with orderId as a long and courseId and courseType as strings; the empty
        // secretId is left off.
        PushAgent.getInstance(main).messageHandler.dealWithCustomMessage(main, UMessage().apply {
            custom = """{"activityUrl":"com.bb.zhzx.module.group.StartGBActivity","courseId":"201","courseType":"2",
                "deviceToken":"","orderId":"5001","secretId":"","text":"你的团已成团","title":"拼团通知","type":"2"}"""
        })
        assertEquals("拼团通知", shadowOf(dialog()).title)
        dialog().findViewById<View>(R.id.bt_confirm).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(StartGBActivity::class.java.name, intent.component!!.className)
        assertEquals(5001L, intent.getLongExtra("orderId", 0))
        assertEquals("201", intent.getStringExtra("courseId"))
        assertEquals("2", intent.getStringExtra("courseType"))
        assertFalse(intent.hasExtra("secretId"))
    }

    @Test
    fun deepLinkOpensItsRouteAndCloses() {
        // The path after the host is the ARouter route, and the query becomes extras;
        // SchemeFilterActivity passes it on and then finishes.
        val link = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("zhzx://app/com/CourseDetailActivity?courseId=101"))
        val filter = open(SchemeFilterActivity::class.java, link)
        follow(CourseDetailActivity::class.java).shows("高效团队管理")
        assertTrue(filter.isFinishing)
    }

    @Test
    fun plusTipShowsOnceAfterLogin() {
        val main = open(MainActivity::class.java)
        login()
        // Logging in alone does not show the tip; the Bus_LoginFinish event does.
        RxBus.get().post("Bus_LoginFinish", "Bus_LoginFinish")
        settle { main.mainTipPop.isShowing }
        assertEquals("点击 “+”按钮，可输入开团密码加入团购课程", main.mainTipPop.findViewById<TextView>(R.id.tv_tip).text)
        main.mainTipPop.dismiss()
        RxBus.get().post("Bus_LoginFinish", "Bus_LoginFinish")
        // After the tip is dismissed, a second event shows nothing; idling a full second gives any
        // delayed show time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(main.mainTipPop.isShowing)
    }

    @Test
    fun hotCourseListShowsHotLectures() {
        ARouter.getInstance().build("/com/MainHotCourseListActivity").navigation()
        val list = follow(MainHotCourseListActivity::class.java)
        list.shows("营销增长工作坊")
        list.tap("总经理战略研修班")
        assertEquals("201", next().getStringExtra("courseId"))
    }

    @Test
    fun plusButtonOpensGroupPasswordWhichOpensTheGroup() {
        login()
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.bt_speedDial).performClick()
        val pwd = follow(GroupPwdActivity::class.java)
        pwd.tap("加入团购")
        // With no password entered, joining starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        pwd.findViewById<EditText>(R.id.ed_pwd).setText("123456")
        pwd.tap("加入团购")
        val group = next()
        assertEquals(StartGBActivity::class.java.name, group.component!!.className)
        // With 123456 entered, it starts StartGBActivity carrying the password as secretId.
        assertEquals("123456", group.getStringExtra("secretId"))
    }
}
