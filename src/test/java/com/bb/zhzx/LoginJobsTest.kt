/*
 * Walks the login and account flows through the real screens. AccountScreens opens a plain host
 * Activity and points ARouter at the app; next then follows each started Intent, checks its target
 * class and launches it. Every controller opened is kept and torn down in reverse order after the
 * test. openLogin triggers a login gate, passes through LoginChooseActivity and returns the
 * LoginActivity it leads to, keeping choose so tests can check it finished. Backend.server
 * supplies the SMS codes through smsCode, and newUser registers a fresh account so a test can
 * change it without touching the seeded one.
 */
package com.bb.zhzx

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.bean.ApiWrapperVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.config.PreferencesService
import com.bb.zhzx.module.EditPersonInfoActivity
import com.bb.zhzx.module.MainActivity
import com.bb.zhzx.module.MineFragment
import com.bb.zhzx.module.login.*
import com.bb.zhzx.utils.SZWUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Screens opened from a plain host activity, logged out, and closed after each test. */
abstract class AccountScreens {
    /**
     * Holds every controller built through open, in start order; close takes them back through
     * pause, stop and destroy, newest first.
     */
    private val opened = ArrayList<ActivityController<*>>()
    protected lateinit var host: Activity
    /**
     * The last Intent that next picked up, kept so a test can pass it back to receiveResult.
     */
    protected var lastIntent: Intent? = null

    @Before
    fun start() {
        Backend.server
        MyApplication.user = null
        pointARouterAtThisApp()
        // host is the Context handed to the login gates and routes in these tests.
        host = open(Activity::class.java, null)
    }

    // Closed activities leave the shared RxBus, so no later test reaches them.
    @After
    fun close() = opened.reversed().forEach { it.pause().stop().destroy() }

    protected fun <T : Activity> open(cls: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    /** Brings up the screen the last navigation started, after checking it is [cls]. */
    protected fun <T : Activity> next(cls: Class<T>): T {
        // Polls because the start can come after navigation returns; the Intent is saved in
        // lastIntent before its class is checked.
        waitUntil { shadowOf(host).nextStartedActivity?.also { lastIntent = it } != null }
        assertEquals(cls.name, lastIntent!!.component!!.className)
        return open(cls, lastIntent)
    }

    protected fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    protected fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    protected lateinit var choose: LoginChooseActivity

    /** The login gate that [ask] opens (a screen that needs a login), and its 登录 button. */
    protected fun openLogin(ask: () -> Unit = { SZWUtils.checkLogin(host) }): LoginActivity {
        // ask is any action that needs a login; by default it calls SZWUtils.checkLogin on host
        // while nobody is logged in.
        ask()
        choose = next(LoginChooseActivity::class.java)
        choose.findViewById<View>(R.id.bt_login).performClick()
        return next(LoginActivity::class.java)
    }
}

/** The login and account jobs, each through its real screens, ARouter and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : AccountScreens() {

    /**
     * Returns the view of the first fragment of type F in the activity, and fails if there is
     * none.
     */
    private inline fun <reified F : Fragment> FragmentActivity.view(): View =
        supportFragmentManager.fragments.first { it is F }.requireView()

    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Waits for the code page's "sent" toast, then types the code the stand-in sent. */
    private fun enterCode(page: Activity, phone: String) {
        // The code page shows a toast once the SMS is sent; resetting the toasts keeps the next
        // wait from matching this one.
        waitUntil { ShadowToast.showedToast("短信验证码发送成功,请注意查收") }
        ShadowToast.reset()
        // smsCode reads the code the server sent to that phone, the code a user would read from
        // the message.
        page.type(R.id.ed_code, Backend.server.smsCode(phone)!!)
    }

    /** A freshly registered user, logged in, so a job may change it without touching the seed user. */
    private fun newUser(phone: String): User {
        var u: User? = null
        // The calls nest: the code is verified only after it exists on the server, and register
        // runs inside the verify listener.
        DataCtrlClass.getSecurityCode(host, phone) {}
        waitUntil { Backend.server.smsCode(phone) != null }
        DataCtrlClass.verifySecurityCode(host, phone, Backend.server.smsCode(phone)!!) {
            DataCtrlClass.register(host, phone) { u = it }
        }
        waitUntil { u != null }
        // Setting the user makes later calls act for this account.
        MyApplication.user = u
        return u!!
    }

    private fun LoginActivity.toPasswordLogin() {
        // The action view of the first toolbar menu item switches the screen to password login;
        // idling lets that fragment change run.
        findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun guideStartButtonEndsTheGuideWith200() {
        // Started with request code 1, so GuideActivity has a caller to return its result to.
        ARouter.getInstance().build("/com/GuideActivity").navigation(host, 1)
        val guide = next(GuideActivity::class.java)
        guide.click(R.id.bt_start)
        assertTrue(guide.isFinishing)
        assertEquals(200, shadowOf(guide).resultCode)
    }

    @Test
    fun logInWithPhoneAndPassword() {
        // A user with an open group, which the home page shows as 我的拼团 only to that user.
        val u = newUser("13755501011")
        var orderId: Long? = null
        // The reply carries the new order id in result; markPaid then pays its deposit, so the
        // group is open.
        DataCtrlClass.createGroupOrder(host, "202") { orderId = it?.result }
        waitUntil { orderId != null }
        Backend.server.markPaid(orderId!!)
        // Logging out before MainActivity opens makes the home page's first load happen with
        // nobody logged in.
        MyApplication.user = null
        val main = open(MainActivity::class.java, null)
        val home = main.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val sections = { (home.adapter as BaseQuickAdapter<*, *>).data.map { (it as ApiWrapperVo).title } }
        waitUntil { sections().isNotEmpty() }
        assertFalse("我的拼团" in sections())
        // Selecting the My tab while logged out is what opens the login gate.
        val login = openLogin { main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_my }
        login.toPasswordLogin()
        val page = login.view<LoginPwdFragment>()
        page.type(R.id.ed_phone, "13755501011")
        // The stand-in takes the token the app keeps as a password too.
        page.type(R.id.ed_pwd, u.token!!)
        page.click(R.id.bt_login)
        // A finished login closes both LoginActivity and LoginChooseActivity.
        waitUntil { login.isFinishing && choose.isFinishing }
        assertEquals(u.userId, MyApplication.user!!.userId)
        // The phone and the token are stored in preferences as the account key and value.
        assertEquals("13755501011", PreferencesService.getAccountKey(login))
        assertEquals(MyApplication.user!!.token, PreferencesService.getAccountValue(login))
        // After the login the home page loads again and now lists the user's group.
        waitUntil { "我的拼团" in sections() }
    }

    @Test
    fun logInWithPhoneAndSmsCode() {
        val login = openLogin()
        // Idling lets the code-login fragment attach before its view is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val page = login.view<LoginCodeFragment>()
        page.type(R.id.ed_phone, "13800138000")
        page.click(R.id.bt_code)
        val code = next(SecurityCodeActivity::class.java)
        enterCode(code, "13800138000")
        // Entering the code closes the code page, the login screen and the chooser, leaving the
        // seeded account logged in.
        waitUntil { code.isFinishing && login.isFinishing && choose.isFinishing }
        assertEquals("1001", MyApplication.user!!.userId)
    }

    @Test
    fun registerWithPhoneAndCode() {
        val main = open(MainActivity::class.java, null)
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_my
        val choose = next(LoginChooseActivity::class.java)
        choose.click(R.id.bt_register)
        val reg = next(RegisterCodeActivity::class.java)
        reg.type(R.id.ed_phone, "13755501006")
        reg.click(R.id.bt_code)
        val code = next(SecurityCodeActivity::class.java)
        enterCode(code, "13755501006")
        waitUntil { code.isFinishing && reg.isFinishing && choose.isFinishing }
        assertEquals("13755501006", MyApplication.user!!.phone)
        assertEquals("13755501006", PreferencesService.getAccountKey(host))
        // The tab that asked for the login is shown.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertFalse(main.supportFragmentManager.fragments[3].isHidden)
    }

    @Test
    fun forgottenPasswordIsResetAndTheNewOneLogsIn() {
        newUser("13755501007")
        MyApplication.user = null
        val login = openLogin()
        login.toPasswordLogin()
        login.view<LoginPwdFragment>().click(R.id.bt_forget)
        // Idling lets the forgotten-password fragment replace the password fragment.
        ShadowLooper.idleMainLooper()
        val forget = login.view<LoginForgetPwdFragment>()
        forget.type(R.id.ed_phone, "13755501007")
        forget.click(R.id.bt_code)
        val code = next(SecurityCodeActivity::class.java)
        enterCode(code, "13755501007")
        // Once the code is accepted, the code page closes and ResetPwdActivity opens in its place.
        val reset = next(ResetPwdActivity::class.java)
        assertTrue(code.isFinishing)
        reset.type(R.id.ed_pwd, "abcdef")
        reset.click(R.id.bt_confirm)
        waitUntil { reset.isFinishing }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // LoginActivity is back on password login, with the number carried over.
        val page = login.view<LoginPwdFragment>()
        // The carried-over number is shown in groups of 3, 4 and 4, separated by spaces.
        assertEquals("137 5550 1007", page.findViewById<EditText>(R.id.ed_phone).text.toString())
        page.type(R.id.ed_pwd, "abcdef")
        page.click(R.id.bt_login)
        waitUntil { login.isFinishing }
        assertEquals("13755501007", MyApplication.user!!.phone)
    }

    @Test
    fun changePhoneNumber() {
        val u = newUser("13755501009")
        // Stores the account and user the way a finished login would, so the edit screen opens as
        // this user.
        LoginActivity.login(host, "13755501009", u.token!!, u)
        ARouter.getInstance().build("/com/EditPersonInfoActivity").navigation(host)
        val edit = next(EditPersonInfoActivity::class.java)
        edit.click(R.id.bt_changePhone)
        val bind = next(BindPhoneActivity::class.java)
        // Kept so that bind's result can be passed back to edit under the request that started
        // bind.
        val request = lastIntent
        bind.type(R.id.ed_phone, "13755501099")
        bind.click(R.id.bt_recode)
        enterCode(bind, "13755501099")
        waitUntil { bind.isFinishing }
        // Hands bind's result to the edit screen under the original request, and the edit screen
        // then shows the new number.
        shadowOf(edit).receiveResult(request, shadowOf(bind).resultCode, null)
        assertEquals("13755501099", edit.findViewById<EditText>(R.id.ed_phone).text.toString())
        assertEquals("13755501099", MyApplication.user!!.phone)
        // The next start signs the same user in again under the new phone.
        assertEquals("13755501099", PreferencesService.getAccountKey(host))
        MyApplication.user = null
        // StartPageActivity signs in with the stored account key and value, then goes on to
        // MainActivity as the same user.
        open(StartPageActivity::class.java, null)
        next(MainActivity::class.java)
        assertEquals(u.userId, MyApplication.user!!.userId)
    }

    @Test
    fun logOut() {
        var u: User? = null
        DataCtrlClass.login(host, "13800138000", "123456") { u = it }
        waitUntil { u != null }
        LoginActivity.login(host, "13800138000", u!!.token!!, u)
        ARouter.getInstance().build("/com/MainActivity").navigation(host)
        val main = next(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_my
        ShadowLooper.idleMainLooper()
        val name = main.view<MineFragment>().findViewById<TextView>(R.id.tv_phone)
        assertEquals(u!!.name, name.text.toString())
        val login = openLogin {
            // Tapping exit and confirming the dialog logs the user out, which opens the login gate
            // that openLogin then follows.
            main.view<MineFragment>().click(R.id.tv_tab_exit)
            ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.bt_confirm).performClick()
        }
        assertNull(MyApplication.user)
        // Logging out clears the shown name and the stored token but keeps the phone as the
        // account key.
        assertEquals("", name.text.toString())
        assertEquals("13800138000", PreferencesService.getAccountKey(main))
        assertEquals("", PreferencesService.getAccountValue(main))
        // The login screen opens with the kept number filled in.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals("138 0013 8000", login.view<LoginCodeFragment>().findViewById<EditText>(R.id.ed_phone).text.toString())
    }

    @Test
    fun editPersonalInfo() {
        val u = newUser("13755501035")
        ARouter.getInstance().build("/com/EditPersonInfoActivity").navigation(host)
        val edit = next(EditPersonInfoActivity::class.java)
        edit.type(R.id.ed_name, "张三")
        edit.type(R.id.ed_work, "讲师")
        edit.type(R.id.ed_company, "乐学公司")
        // Leaving the screen with back is what saves the edits.
        edit.onBackPressed()
        waitUntil { edit.isFinishing }
        // infoDone turns true on the same User object, and a fresh login returns the saved fields.
        assertTrue(u.infoDone)
        var again: User? = null
        DataCtrlClass.login(host, "13755501035", u.token!!) { again = it }
        waitUntil { again != null }
        assertEquals(listOf("张三", "讲师", "乐学公司"), listOf(again!!.name, again!!.title, again!!.companyInfo))
        assertTrue(again!!.infoDone)
    }
}
