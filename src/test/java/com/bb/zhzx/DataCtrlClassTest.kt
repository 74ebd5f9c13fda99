/*
 * Calls DataCtrlClass methods straight from a test, with no screen involved, and checks what each
 * listener receives and which toast a failure leaves. Every call goes through reply, which keeps
 * the listener's argument and blocks in waitUntil until the listener has run, so each assertion
 * reads a finished answer. wechatUser logs a fresh WeChat account in and makes it
 * MyApplication.user, the account that the interest and study-list calls act for. The After method
 * clears that user so no test inherits another test's login.
 */
package com.bb.zhzx

import org.robolectric.RuntimeEnvironment
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.bean.ApiCategoryVo
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.net.NetEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The DataCtrlClass calls no screen makes, through OkGo to the backend stand-in, grouped by area. */
@RunWith(RobolectricTestRunner::class)
class DataCtrlClassTest {
    /**
     * Reading Backend.server in the initializer starts it before any test sends a request; app is
     * the Robolectric application, handed to calls that need a Context.
     */
    private val app = RuntimeEnvironment.getApplication().also { Backend.server }

    /** Starts a call and runs the main looper until its listener is told. */
    private fun <T> reply(call: ((T?) -> Unit) -> Unit): T? {
        // A separate done flag is needed because a failing call answers null, and value alone
        // could not tell that apart from no answer yet.
        var done = false
        var value: T? = null
        call { value = it; done = true }
        waitUntil { done }
        return value
    }

    /**
     * The !! makes a failed login stop the test at once instead of surfacing later as a null user.
     */
    private fun wechatUser(unionid: String): User =
        reply<User> { DataCtrlClass.loginWechatApp(app, unionid, "", it) }!!.also { MyApplication.user = it }

    @After
    fun logOut() {
        MyApplication.user = null
    }

    @Test
    fun wechatAndTokenLoginsFindTheSameAccount() {
        val first = reply<User> { DataCtrlClass.loginWechatApp(app, "union-dc-1", "http://img.test/1.png", it) }!!
        // Same unionid with an empty head URL: the account found must be the first one, and it
        // keeps the URL from the first login.
        val again = reply<User> { DataCtrlClass.loginWechatAppNoDialog(app, "union-dc-1", "", it) }!!
        assertEquals(first.userId, again.userId)
        assertEquals("http://img.test/1.png", again.headUrl)
        assertEquals(first.userId, reply<User> { DataCtrlClass.loginNoDialog(app, "", first.token!!, it) }!!.userId)

        // A rejected token gives null with no toast at all, while the empty unionid below gives
        // null and a failure toast.
        assertNull(reply<User> { DataCtrlClass.loginNoDialog(app, "", "stale-token", it) })
        assertEquals(0, ShadowToast.shownToastCount())
        assertNull(reply<User> { DataCtrlClass.loginWechatApp(app, "", "", it) })
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun interestsAreSavedAndAnUnknownPhoneCannotResetItsPassword() {
        wechatUser("union-dc-2")
        val categories = reply<List<ApiCategoryVo>> { DataCtrlClass.apiCategoryAction(it) }!!
        // Selects every category except id 2, so the saved set read back must be 1, 3 and 4, in
        // that order.
        categories.forEach { it.selected = it.id != "2" }
        assertNotNull(reply<NetEntity<Void>> { DataCtrlClass.saveCategoryIds(app, categories, it) })
        val saved = reply<List<ApiCategoryVo>> { DataCtrlClass.apiCategoryAction(it) }!!
        assertEquals(listOf("1", "3", "4"), saved.filter { it.selected }.map { it.id })

        assertNull(reply<NetEntity<Void>> { DataCtrlClass.updatePassword(app, "13900000021", "secret1", it) })
        assertEquals("用户未注册", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun studyListAndCatalogueComeFromTheServer() {
        wechatUser("union-dc-3")
        // Course 103 goes onto the study list and is marked joined in its detail, then removeStudy
        // empties the list again.
        assertNotNull(reply<NetEntity<Void>> { DataCtrlClass.addCourse("103", "", it) })
        assertEquals(listOf(103L), reply<List<ApiCourseVo>> { DataCtrlClass.getCourseList("1", it) }!!.map { it.id })
        assertTrue(reply<ApiCourseVo> { DataCtrlClass.courseDetail(app, "103", it) }!!.joined)
        assertNotNull(reply<NetEntity<Void>> { DataCtrlClass.removeStudy("103", it) })
        assertEquals(emptyList<Long>(), reply<List<ApiCourseVo>> { DataCtrlClass.getCourseList("1", it) }!!.map { it.id })

        val teacher = reply<User> { DataCtrlClass.getTeacherDetail("2002", it) }!!
        assertEquals(listOf(103L, 104L), teacher.onlineCourseList!!.map { it.id })
        assertEquals(listOf(202L), teacher.offlineCourseList!!.map { it.id })
        assertEquals(listOf(203L), reply<List<ApiCourseVo>> { DataCtrlClass.getList2("4", 1, it) }!!.map { it.id })
        assertEquals(listOf(201L, 203L), reply<List<ApiCourseVo>> { DataCtrlClass.getHotList(it) }!!.map { it.id })
        assertEquals(listOf("领导力", "财务报表", "数字营销", "团队管理"), reply<List<String>> { DataCtrlClass.getHotKeyList(it) })

        // An unknown course id yields null rather than an empty course object.
        assertNull(reply<ApiCourseVo> { DataCtrlClass.courseDetail(app, "999", it) })
    }
}
