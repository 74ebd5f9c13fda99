/*
 * Drives the login and account rules under Robolectric against Backend.server, through real
 * screens and direct DataCtrlClass calls. route opens a screen by its ARouter path, with string
 * extras, from host and hands back the activity that started; codePage uses it to open the
 * verification-code page in Login mode. Results are read back in several ways: toasts through
 * ShadowToast, the resend countdown through PreferencesService and the button text, refusals
 * through which screens stay open, and the User parcel through Gson's JSON of both copies. The
 * permission test calls each Activity's WithPermissionCheck methods and then feeds their request
 * results by hand.
 */
package com.bb.zhzx

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.*
import com.bb.zhzx.bean.User
import com.bb.zhzx.config.PreferencesService
import com.bb.zhzx.module.EditPersonInfoActivity
import com.bb.zhzx.module.login.*
import com.bb.zhzx.utils.PhoneNumberTextWatcher
import com.google.gson.Gson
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

/** The rules under the login and account jobs: number grouping, code countdown, refusals, error toasts, User's parcel, permissions. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest : AccountScreens() {

    /**
     * Builds an ARouter postcard for path, adds each pair as a string extra, navigates from host,
     * and returns what next(cls) gives for cls. The class opened is the one the route table maps
     * path to. For example, route("/com/ResetPwdActivity", ResetPwdActivity::class.java,
     * "phoneNum" to "137 5550 1060") yields a ResetPwdActivity whose intent carries phoneNum.
     */
    private fun <T : Activity> route(path: String, cls: Class<T>, vararg extras: Pair<String, String>): T {
        val card = ARouter.getInstance().build(path)
        extras.forEach { card.withString(it.first, it.second) }
        card.navigation(host)
        return next(cls)
    }

    /**
     * Text of the most recent toast, or null if none has shown since ShadowToast was last reset.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * The countdown test shows that this Login-mode page keeps its resend timer under the "L" key
     * of PreferencesService.
     */
    private fun codePage(phone: String) =
        route("/com/SecurityCodeActivity", SecurityCodeActivity::class.java, "phoneNum" to phone, "type" to "Login")

    @Test
    fun phoneFieldGroupsDigitsThreeFourFour() {
        // The watcher sits on a bare EditText on host, and its callback records whether the field
        // now holds a full number.
        val field = EditText(host)
        var full: Boolean? = null
        field.addTextChangedListener(PhoneNumberTextWatcher(field) { full = it })
        // setText runs the watcher at once, so the text read straight after is already regrouped.
        fun typed(s: String): String = field.setText(s).let { field.text.toString() }
        assertEquals("138 1", typed("1381"))
        assertEquals(false, full)
        // Eleven digits group as 3-4-4: "13812345678" becomes "138 1234 5678" and marks the number
        // full, while four digits give "138 1" and not full.
        assertEquals("138 1234 5678", typed("13812345678"))
        assertEquals(true, full)
        assertEquals("", typed(""))
        assertEquals(false, full)
        // Separators are dropped and the leading +86 is removed before grouping, so a pasted
        // international number ends up as the same eleven digits.
        assertEquals("138 1234 5678", typed("+86 138-1234-5678"))
        // Digits past the eleventh are cut, so thirteen digits still give the 13-character
        // grouping, with the cursor left at its end (13).
        assertEquals("138 1234 5678", typed("1381234567899"))
        assertEquals(13, field.selectionEnd)
        typed("138 1")
        // Removing the last digit of "138 1" would leave "138 "; the watcher drops the trailing
        // separator, and appending a digit brings the space back.
        field.text.delete(4, 5)
        assertEquals("138", field.text.toString())
        field.text.append("1")
        assertEquals("138 1", field.text.toString())
    }

    @Test
    fun codePageResumesItsCountdownElseSendsANewCode() {
        val phone = "13755501050"
        // A start stamped 20 seconds ago under "L": with the 60-second countdown this page uses,
        // about 40 seconds remain, so the page resumes instead of sending.
        PreferencesService.setDownTimer(host, "L", System.currentTimeMillis() - 20000)
        val recode = codePage(phone).findViewById<TextView>(R.id.bt_recode)
        ShadowLooper.idleMainLooper()
        // 39 or 40 is accepted because a second boundary may pass between stamping and reading.
        assertTrue(recode.text.toString(), recode.text.matches(Regex("重新发送\\((39|40)\\)s")))
        assertFalse(recode.isClickable)
        // Idling 41 seconds runs the countdown out: the label returns to plain text, the button is
        // clickable again and the stored stamp is reset to 0.
        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS)
        assertEquals("重新发送", recode.text.toString())
        assertTrue(recode.isClickable)
        assertEquals(0L, PreferencesService.getDownTimer(host, "L"))
        // Nothing left to resume under this page's key (another flow's key does not count): a code goes out.
        PreferencesService.setDownTimer(host, "R", System.currentTimeMillis())
        // With 0 under "L" there is nothing to resume, so a fresh 60-second countdown starts; it
        // reads 59 or 60 on first look.
        val sent = codePage(phone).findViewById<TextView>(R.id.bt_recode)
        ShadowLooper.idleMainLooper()
        assertTrue(sent.text.toString(), sent.text.matches(Regex("重新发送\\((59|60)\\)s")))
        // The code is sent asynchronously; once Backend.server holds a code for the phone, a new
        // non-zero start has been stored under "L".
        waitUntil { Backend.server.smsCode(phone) != null }
        assertTrue(PreferencesService.getDownTimer(host, "L") > 0)
    }

    @Test
    fun wrongCodeIsRefusedAndCleared() {
        val page = codePage("13755501051")
        waitUntil { ShadowToast.showedToast("短信验证码发送成功,请注意查收") }
        // Types whichever of 000000 and 111111 differs from the code the server actually issued,
        // so the entry is wrong on every run.
        page.type(R.id.ed_code, if (Backend.server.smsCode("13755501051") == "000000") "111111" else "000000")
        waitUntil { ShadowToast.showedToast("验证码不正确，请重新输入") }
        // One wrong entry yields two distinct toasts, and both are checked by their text.
        assertTrue(ShadowToast.showedToast("验证码错误"))
        // The field is emptied for a new try, the page stays open and no user is stored in
        // MyApplication.
        assertEquals("", page.findViewById<EditText>(R.id.ed_code).text.toString())
        assertFalse(page.isFinishing)
        assertNull(MyApplication.user)
    }

    @Test
    fun emptyOrMalformedInputIsRefusedByTheScreens() {
        val login = openLogin()
        // The toolbar's first action view brings up LoginPwdFragment; idling the looper lets that
        // fragment swap finish before it is looked up.
        login.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView!!.performClick()
        ShadowLooper.idleMainLooper()
        val pwd = login.supportFragmentManager.fragments.first { it is LoginPwdFragment }.requireView()
        // A valid phone with an empty password is refused with the password prompt; the 7-digit
        // phone with a six-character password is refused for its format.
        pwd.type(R.id.ed_phone, "13800138000")
        pwd.findViewById<View>(R.id.bt_login).performClick()
        assertEquals("请输入密码!", toast())
        pwd.type(R.id.ed_phone, "1380013")
        pwd.type(R.id.ed_pwd, "123456")
        pwd.findViewById<View>(R.id.bt_login).performClick()
        assertEquals("手机号码格式不正确", toast())

        // The phone extra arrives already grouped with spaces; a five-character password is
        // refused for being under six characters.
        val reset = route("/com/ResetPwdActivity", ResetPwdActivity::class.java, "phoneNum" to "137 5550 1060")
        reset.type(R.id.ed_pwd, "12345")
        reset.findViewById<View>(R.id.bt_confirm).performClick()
        assertEquals("密码至少六位", toast())

        val reg = route("/com/RegisterCodeActivity", RegisterCodeActivity::class.java)
        reg.type(R.id.ed_phone, "13800138000")
        reg.findViewById<View>(R.id.bt_code).performClick()
        // 13800138000 is already registered on Backend.server, so asking for a code ends in a
        // toast and no next screen is started.
        waitUntil { toast() == "手机号已注册" }
        assertNull(shadowOf(host).nextStartedActivity)

        // A user carrying only an id has an incomplete profile, so leaving the edit screen raises
        // a confirmation dialog instead of closing.
        MyApplication.user = User("1001")
        val edit = route("/com/EditPersonInfoActivity", EditPersonInfoActivity::class.java)
        edit.onBackPressed()
        assertEquals("未填写姓名、手机号将无法\n创建/参加课程，确定退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // No refusal closed its screen.
        assertFalse(login.isFinishing || reset.isFinishing || reg.isFinishing || edit.isFinishing)
    }

    /** The callback's listener hears null and the toast names the server's error. */
    private fun failure(call: ((Any?) -> Unit) -> Unit): String? {
        // Reset first, so the toast read at the end belongs to this call alone.
        ShadowToast.reset()
        // Unit marks "not called yet", so a callback that delivers null can be told apart from no
        // callback at all.
        var result: Any? = Unit
        call { result = it }
        waitUntil { result != Unit }
        assertNull(result)
        return toast()
    }

    @Test
    fun loginRegisterAndResetErrorsToastAndHandBackNull() {
        // Each case pairs a DataCtrlClass call with the toast its server error maps to. For
        // example, a wrong password for the seeded 13800138000 gives 登录失败, while the unknown
        // 13755501061 gives 用户未注册.
        assertEquals("登录失败", failure { DataCtrlClass.login(host, "13800138000", "wrong1", it) })
        assertEquals("用户未注册", failure { DataCtrlClass.login(host, "13755501061", "123456", it) })
        assertEquals("登录失败", failure { DataCtrlClass.verifyLogin(host, "13800138000", "000000x", it) })
        assertEquals("用户未注册", failure { DataCtrlClass.verifyLogin(host, "13755501061", "000000", it) })
        assertEquals("手机号已经注册", failure { DataCtrlClass.register(host, "13800138000", it) })
        assertEquals("注册失败", failure { DataCtrlClass.register(host, "13755501062", it) })
        assertEquals("用户未注册", failure { DataCtrlClass.updatePassword(host, "13755501061", "123456", it) })
        assertEquals("系统繁忙", failure { DataCtrlClass.updatePassword(host, "13800138000", "123456", it) })
    }

    @Test
    fun userSurvivesAParcel() {
        val gson = Gson()
        // Two shapes: one with every field set, including a course list with a nested teacher, and
        // one with only an id and a null favorited.
        for (json in listOf(
            """{"id":"7","phone":"13800138000","token":"t","loginTime":"l","name":"张三","headfileid":"h","headUrl":"u","title":"讲师",
               "description":"d","infoDone":true,"coin":3,"companyInfo":"c","wechatOpenid4App":"a","wechatOpenid4Xcx":"x","favorited":true,
               "onlineCourseList":[{"id":101,"name":"课","minUsers":2,"teacher":{"id":"2001"}}],"offlineCourseList":[]}""",
            """{"id":"8","favorited":null}""")) {
            val user = gson.fromJson(json, User::class.java)
            val parcel = Parcel.obtain()
            user.writeToParcel(parcel, 0)
            // Rewind to the start before reading, or createFromParcel would begin past the written
            // data.
            parcel.setDataPosition(0)
            val back = User.createFromParcel(parcel)
            // Both copies are compared through Gson's JSON, so every serialised field must
            // round-trip. Gson omits nulls by default, so favorited and the list sizes are also
            // checked on their own.
            assertEquals(gson.toJson(user), gson.toJson(back))
            assertEquals(user.favorited, back.favorited)
            assertEquals(user.onlineCourseList?.size, back.onlineCourseList?.size)
        }
    }

    @Test
    fun permissionRequestRunsOnlyOnceGrantedAndOnlyForItsOwnCode() {
        // Android takes one request at a time per screen, so each request gets its own screen.
        val (a, b, c) = List(3) { open(GuideActivity::class.java, null) }
        // The calls the app started, past the system's permission dialogs.
        fun call(act: Activity) = generateSequence { shadowOf(act).nextStartedActivityForResult }
            .firstOrNull { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        // CALL_PHONE is not held, so the check asks the system under request code 0 and starts
        // nothing yet.
        a.permissionCallPhoneWithPermissionCheck(Intent("call"), 7, false)
        assertEquals(0, shadowOf(a).lastRequestedPermission.requestCode)
        assertNull(call(a))
        // A denial drops the pending call; a later grant for that code finds nothing.
        a.onRequestPermissionsResult(0, arrayOf(CALL_PHONE), intArrayOf(PERMISSION_DENIED))
        a.onRequestPermissionsResult(0, arrayOf(CALL_PHONE), intArrayOf(PERMISSION_GRANTED))
        assertNull(call(a))
        // Two kinds pending: each result replays only its own call, and an empty result counts as denied.
        b.permissionCameraWithPermissionCheck(Intent("camera"), 8, false)
        c.permissionSMSWithPermissionCheck(Intent("sms"), 9, false)
        // Both SMS permissions granted under code 4 replay only the SMS intent on c, with its own
        // request code 9.
        c.onRequestPermissionsResult(4, arrayOf(RECEIVE_SMS, READ_SMS), intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        val started = call(c)!!
        assertEquals("sms" to 9, started.intent.action to started.requestCode)
        // An empty grant array under camera's code 1 counts as a denial, so nothing starts on b.
        b.onRequestPermissionsResult(1, arrayOf(), intArrayOf())
        assertNull(call(b))
        // Already held: it runs at once, with its listener.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        var ran = false
        a.permissionWAndRWithPermissionCheck(Intent("files"), 10, false, Runnable { ran = true })
        assertTrue(ran)
        assertEquals(10, call(a)!!.requestCode)
    }
}
