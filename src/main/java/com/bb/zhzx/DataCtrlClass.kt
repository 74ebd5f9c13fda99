/*
 * Wraps each server call of the app in one function: it fills a HashMap of form fields, posts it
 * with OkGo to an endpoint from Urls, and hands the reply to a callback object built around the
 * caller's listener. Every request is tagged with this singleton, so they all share one OkGo tag
 * and can be cancelled together by that tag. User-specific calls read MyApplication.loginUserId at
 * call time, so they depend on login state already being stored there. Methods that check for a
 * null Context send nothing when it is null, and their listener is then never called from here.
 */
package com.bb.zhzx

import android.content.Context
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.bean.ApiCatalogVo
import com.bb.zhzx.bean.ApiCategoryVo
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.bean.ApiWrapperVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.config.Urls
import com.bb.zhzx.utils.net.NetEntity
import com.lzy.okgo.OkGo
import com.umeng.message.PushAgent
import java.util.HashMap

/**
 * Holds no fields of its own: all request state lives in the per-call params maps and in
 * MyApplication.
 */
object DataCtrlClass {


    /**
     * Sends only the phone number; the callback also receives the params map. With a null context
     * no request is built.
     */
    fun getSecurityCode(context: Context?, phone: String, listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["phone"] = phone

        if (context != null) OkGo.post<NetEntity<Void>>(Urls.getCode)
                .tag(this).params(params).execute(SecurityCodeCallback(params, listener))
    }

    /**
     * Posts phone and code together. The same context is passed several times to the callback
     * constructor, which takes it in more than one role.
     */
    fun verifySecurityCode(context: Context?, phone: String, code: String, listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["code"] = code

        if (context != null) OkGo.post<NetEntity<Void>>(Urls.verifyCode)
                .tag(this).params(params).execute(VerifySecurityCodeCallback(context, context, params, listener, context))

    }

    /**
     * Registration sends the phone and the push registration id but no password.
     */
    fun register(context: Context?, mobile: String, listener: (User?) -> Unit) {
        val params = HashMap<String, String>()
        params["phone"] = mobile
        // The push registration id is read before the context null check below, so this lookup
        // runs even when no request is sent.
        val umengToken = PushAgent.getInstance(context).registrationId
        params["UmengDeviceToken"] = umengToken

        if (context != null) OkGo.post<NetEntity<User>>(Urls.register)
                .tag(this).params(params).execute(RegisterCallback(context, context, params, context, listener))

    }


    /**
     * Password login. It uses the same UmengDeviceToken key as register and verifyLogin, so the
     * server receives the push id with every login made through this method.
     */
    fun login(context: Context?, mobile: String, pwd: String, listener: (User?) -> Unit) {
        val params = HashMap<String, String>()
        params["phone"] = mobile
        params["password"] = pwd
        val umengToken = PushAgent.getInstance(context).registrationId
        params["UmengDeviceToken"] = umengToken

        if (context != null) OkGo.post<NetEntity<User>>(Urls.login)
                .tag(this).params(params).execute(LoginCallback(context, context, params, listener, context))

    }

    /**
     * Code-based login: same fields as login, except the verification code replaces the password.
     */
    fun verifyLogin(context: Context?, mobile: String, code: String, listener: (User?) -> Unit) {
        val params = HashMap<String, String>()
        params["phone"] = mobile
        params["code"] = code
        val umengToken = PushAgent.getInstance(context).registrationId
        params["UmengDeviceToken"] = umengToken

        if (context != null) OkGo.post<NetEntity<User>>(Urls.verifyLogin)
                .tag(this).params(params).execute(VerifyLoginCallback(context, context, params, listener, context))

    }

    /**
     * There is no context check here, so the request is always sent whatever the context is. The
     * callback receives only the listener.
     */
    fun loginNoDialog(context: Context?, mobile: String, password: String, listener: (User?) -> Unit) {
        val params = HashMap<String, String>()
        params["phone"] = mobile
        // The password argument is sent under the key "token" to Urls.loginToken, not under
        // "password".
        params["token"] = password
        val umengToken = PushAgent.getInstance(context).registrationId
        params["UmengDeviceToken"] = umengToken

        OkGo.post<NetEntity<User>>(Urls.loginToken)
                .tag(this).params(params).execute(LoginNoDialogCallback(listener))

    }

    /**
     * WeChat login uses "user."-prefixed keys and sends the push id as user.deviceToken instead of
     * UmengDeviceToken.
     */
    fun loginWechatApp(context: Context?, wechatUnionid: String, headUrl: String, listener: (User?) -> Unit) {
        val params = HashMap<String, String>()
        params["user.wechatUnionid"] = wechatUnionid
        params["user.headUrl"] = headUrl
        val umengToken = PushAgent.getInstance(context).registrationId
        params["user.deviceToken"] = umengToken
        // Fixed value "1", sent on every WeChat login from both this method and the no-dialog
        // variant.
        params["user.deviceType"] = "1"

        if (context != null) OkGo.post<NetEntity<User>>(Urls.loginWechatApp)
                .tag(this).params(params).execute(LoginWechatAppCallback(context, context, params, listener, context))

    }

    /**
     * Posts the same fields to the same endpoint as loginWechatApp. It differs only in skipping
     * the context check and building a callback from the listener alone.
     */
    fun loginWechatAppNoDialog(context: Context?, wechatUnionid: String, headUrl: String, listener: (User?) -> Unit) {
        val params = HashMap<String, String>()
        params["user.wechatUnionid"] = wechatUnionid
        params["user.headUrl"] = headUrl
        val umengToken = PushAgent.getInstance(context).registrationId
        params["user.deviceToken"] = umengToken
        params["user.deviceType"] = "1"

        OkGo.post<NetEntity<User>>(Urls.loginWechatApp)
                .tag(this).params(params).execute(LoginWechatAppNoDialogCallback(listener))

    }

    /**
     * Sends phone and new password without any old password or code. A verifySecurityCode call is
     * not made from here.
     */
    fun updatePassword(context: Context?, phone: String, pwd: String, listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["password"] = pwd

        if (context != null) OkGo.post<NetEntity<Void>>(Urls.updatePassword)
                .tag(this).params(params).execute(UpdatePasswordCallback(context, context, params, listener, context))

    }

    /**
     * The request is typed NetEntity<Void>, while the listener takes Boolean?, so the conversion
     * happens inside CheckRegisterCallback.
     */
    fun checkRegister(context: Context?, phone: String, listener: (Boolean?) -> Unit) {
        val params = HashMap<String, String>()
        params["phone"] = phone
        if (context != null) OkGo.post<NetEntity<Void>>(Urls.checkRegister)
                .tag(this).params(params).execute(CheckRegisterCallback(params, listener))
    }

    /**
     * Sends whatever loginUserId holds when called.
     */
    fun apiCategoryAction(listener: (List<ApiCategoryVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId

        OkGo.post<NetEntity<List<ApiCategoryVo>>>(Urls.apiCategoryAction)
                .tag(this).params(params).execute(ApiCategoryActionCallback(listener))

    }

    /**
     * The user id goes under "id" here, not "userId". A null or empty list, or one with nothing
     * selected, sends no categoryIds at all.
     */
    fun saveCategoryIds(context: Context?, list: List<ApiCategoryVo>?, listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["id"] = MyApplication.loginUserId

        if (context != null) {
            val request = OkGo.post<NetEntity<Void>>(Urls.saveCategoryIds)
                    .tag(this).params(params)
            // every selected id is appended under the same key instead of replacing the previous one
            list?.forEach {
                // For example, three items with two selected yield two categoryIds values in one
                // request.
                if (it.selected) request.params("categoryIds", it.id, false)
            }
            // The categoryIds are added to the request, not to params, so the map given to the
            // callback lacks them. The full list, including unselected items, is passed along.
            request.execute(SaveCategoryIdsCallback(params, list, listener))
        }


    }

    /**
     * Only the user id is sent; the reply is a list of wrapper objects.
     */
    fun home(listener: (List<ApiWrapperVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId

        OkGo.post<NetEntity<List<ApiWrapperVo>>>(Urls.home)
                .tag(this).params(params).execute(HomeCallback(listener))

    }

    /**
     * Page size is fixed at 50. page is sent as its decimal text, e.g. page 2 becomes "2".
     */
    fun onlineCourse(type: String, page: Int, listener: (List<ApiCategoryVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["type"] = type
        params["page"] = page.toString()
        params["rows"] = "50"

        OkGo.post<NetEntity<List<ApiCategoryVo>>>(Urls.onlineCourse)
                .tag(this).params(params).execute(OnlineCourseCallback(listener))

    }

    /**
     * Needs a non-null context; the course id and the user id are both sent.
     */
    fun courseDetail(context: Context?, id: String, listener: (ApiCourseVo?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["id"] = id

        if (context != null) OkGo.post<NetEntity<ApiCourseVo>>(Urls.courseDetail)
                .tag(this).params(params).execute(CourseDetailCallback(context, context, params, listener))

    }

    /**
     * Sends the viewer's id alongside the teacher's id.
     */
    fun getTeacherDetail(teacherId: String, listener: (User?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["teacherId"] = teacherId

        OkGo.post<NetEntity<User>>(Urls.getTeacherDetail)
                .tag(this).params(params).execute(TeacherDetailCallback(listener))

    }

    /**
     * Sends the user id under "id" rather than "userId".
     */
    @Deprecated("弃用")
    fun getCourseList(type: String, listener: (List<ApiCourseVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["id"] = MyApplication.loginUserId
        params["type"] = type

        OkGo.post<NetEntity<List<ApiCourseVo>>>(Urls.getCourseList)
                .tag(this).params(params).execute(GetCourseListCallback(listener))

    }

    /**
     * No rows field is sent, so page size is left to the server.
     */
    fun getOrderList(type: String, page: Int, listener: (List<ApiOrderVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["type"] = type
        params["page"] = page.toString()

        OkGo.post<NetEntity<List<ApiOrderVo>>>(Urls.getOrderList)
                .tag(this).params(params).execute(GetOrderListCallback(listener))

    }

    /**
     * Posts course id and applicant name with the user id under "id".
     */
    @Deprecated("因报名付费 所以弃用")
    fun addCourse(courseId: String, applicant: String, listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["id"] = MyApplication.loginUserId
        params["courseId"] = courseId
        params["applicant"] = applicant

        OkGo.post<NetEntity<Void>>(Urls.addCourse)
                .tag(this).params(params).execute(AddCourseCallback(listener))

    }

    /**
     * favorite == true posts to Urls.addFavorite and false to Urls.removeFavorite. The fields are
     * identical either way.
     */
    fun editFavorite(courseId: String, favorite: Boolean, listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["id"] = MyApplication.loginUserId
        params["courseId"] = courseId

        OkGo.post<NetEntity<Void>>(
                if (favorite) Urls.addFavorite
                else Urls.removeFavorite)
                .tag(this).params(params).execute(EditFavoriteCallback(listener))

    }

    /**
     * Same switch as editFavorite, but the user id is under "userId" and false goes to
     * Urls.cancelFavoriteTeacher.
     */
    fun editFavoriteTeacher(teacherId: String, favorite: Boolean, listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["teacherId"] = teacherId

        OkGo.post<NetEntity<Void>>(
                if (favorite) Urls.addFavoriteTeacher
                else Urls.cancelFavoriteTeacher)
                .tag(this).params(params).execute(EditFavoriteTeacherCallback(listener))

    }

    /**
     * Sends an empty form; the reply is a plain list of strings.
     */
    fun getHotKeyList(listener: (List<String>?) -> Unit) {
        val params = HashMap<String, String>()

        OkGo.post<NetEntity<List<String>>>(Urls.getHotKeyList)
                .tag(this).params(params).execute(GetHotKeyListCallback(listener))

    }

    /**
     * q is passed as given, so an empty query is still sent. page is sent as text.
     */
    fun search(q: String, type: String, page: Int, listener: (List<ApiCourseVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["q"] = q
        params["type"] = type
        params["page"] = page.toString()

        OkGo.post<NetEntity<List<ApiCourseVo>>>(Urls.search)
                .tag(this).params(params).execute(SearchCallback(listener))

    }

    /**
     * Course id and user id (under "id") identify the study record.
     */
    fun removeStudy(courseId: String, listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["id"] = MyApplication.loginUserId
        params["courseId"] = courseId

        OkGo.post<NetEntity<Void>>(Urls.removeStudy)
                .tag(this).params(params).execute(RemoveStudyCallback(listener))

    }

    /**
     * The course id is sent under "id", and no user id is included.
     */
    fun getCatalogList(courseId: String, listener: (List<ApiCatalogVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["id"] = courseId

        OkGo.post<NetEntity<List<ApiCatalogVo>>>(Urls.getCatalogList)
                .tag(this).params(params).execute(GetCatalogListCallback(listener))

    }

    /**
     * Paged like search, with the user id under "id".
     */
    fun getFavoriteCourseList(type: String, page: Int, listener: (List<ApiCourseVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["id"] = MyApplication.loginUserId
        params["type"] = type
        params["page"] = page.toString()

        OkGo.post<NetEntity<List<ApiCourseVo>>>(Urls.getFavoriteCourseList)
                .tag(this).params(params).execute(GetFavoriteCourseListCallback(listener))

    }

    /**
     * type is fixed at "2" and rows at 40; only category and page vary.
     */
    fun getList2(categoryId: String, page: Int, listener: (List<ApiCourseVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["categoryId"] = categoryId
        params["type"] = "2"
        params["rows"] = "40"
        params["page"] = page.toString()

        OkGo.post<NetEntity<List<ApiCourseVo>>>(Urls.getList2)
                .tag(this).params(params).execute(GetList2Callback(listener))

    }

    /**
     * hot becomes "true" or "false" through Boolean.toString.
     */
    fun getList3(hot: Boolean, categoryId: String, listener: (List<User>?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["hot"] = hot.toString()
        params["categoryId"] = categoryId

        OkGo.post<NetEntity<List<User>>>(Urls.getList3)
                .tag(this).params(params).execute(GetList3Callback(listener))

    }

    /**
     * Sends only the fixed type "2".
     */
    fun getHotList(listener: (List<ApiCourseVo>?) -> Unit) {
        val params = HashMap<String, String>()
        params["type"] = "2"

        OkGo.post<NetEntity<List<ApiCourseVo>>>(Urls.getHotList)
                .tag(this).params(params).execute(GetHotListCallback(listener))

    }

    /**
     * followOnly is sent as "favorited" with value "true" or "false". rows is chosen by the
     * caller, unlike the fixed sizes elsewhere.
     */
    fun getTeacherList(followOnly: Boolean, page: Int, rows: Int, listener: (List<User>?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["page"] = page.toString()
        params["rows"] = rows.toString()
        params["favorited"] = followOnly.toString()

        OkGo.post<NetEntity<List<User>>>(Urls.getTeacherList)
                .tag(this).params(params).execute(TeacherListCallback(listener))

    }

    /**
     * Both Longs are sent as decimal strings. The course id goes under "id".
     */
    fun updateTimeMark(courseId: Long, timeMark: Long, listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["id"] = courseId.toString()
        params["timeMark"] = timeMark.toString()

        OkGo.post<NetEntity<Void>>(Urls.updateTimeMark)
                .tag(this).params(params).execute(UpdateTimeMarkCallback(listener))

    }

    /**
     * Context is non-null here, so there is no guard and the request is always sent.
     */
    fun saveUser(context: Context, name: String, phone: String, title: String, companyInfo: String,
                 listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["user.id"] = MyApplication.loginUserId
        params["user.phone"] = phone
        // An empty name leaves user.name out of the form entirely. Title and companyInfo are sent
        // even when empty.
        if (name.isNotEmpty()) params["user.name"] = name
        params["user.title"] = title
        params["user.companyInfo"] = companyInfo

        OkGo.post<NetEntity<Void>>(Urls.saveUser)
                .tag(this).params(params).execute(SaveUserCallback(listener, context, context))

    }

    /**
     * This listener receives the whole NetEntity<Long>, unlike createFollowerOrder and
     * createOrder, which receive only a Long?.
     */
    fun createGroupOrder(context: Context, courseId: String, listener: (NetEntity<Long>?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["courseId"] = courseId

        OkGo.post<NetEntity<Long>>(Urls.createGroupOrder)
                .tag(this).params(params).execute(CreateGroupOrderCallback(listener, context, context))

    }

    /**
     * Joins a group order by its password rather than a course id.
     */
    fun createFollowerOrder(context: Context, groupPassword: String, listener: (Long?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["groupPassword"] = groupPassword

        OkGo.post<NetEntity<Long>>(Urls.createFollowerOrder)
                .tag(this).params(params).execute(CreateFollowerOrderCallback(listener, context, context))

    }

    /**
     * Posts user and course ids. The reply is typed NetEntity<Long>, while the listener takes
     * Long?.
     */
    fun createOrder(context: Context, courseId: String, listener: (Long?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["courseId"] = courseId

        OkGo.post<NetEntity<Long>>(Urls.createOrder)
                .tag(this).params(params).execute(CreateOrderCallback(listener, context, context))

    }

    /**
     * Every key is always present in the form. A null argument becomes "" through the elvis
     * operator, so callers can fill only the fields that apply.
     */
    fun getOrder(context: Context, type: String? = "", groupPassword: String? = "",
                 courseId: String? = "", orderId: Long? = null, listener: (ApiOrderVo?) -> Unit) {
        val params = HashMap<String, String>()
        params["userId"] = MyApplication.loginUserId
        params["type"] = type ?: ""
        params["groupPassword"] = groupPassword ?: ""
        params["courseId"] = courseId ?: ""
        // Both null and 0 map to ""; 42 becomes "42".
        params["orderId"] = if (orderId == null || orderId == 0L) "" else orderId.toString()

        OkGo.post<NetEntity<ApiOrderVo>>(Urls.getOrder)
                .tag(this).params(params).execute(GetOrderCallback(listener, context, context))

    }

    /**
     * A null orderId is sent as "".
     */
    fun refundPreFee(context: Context, orderId: String? = "", listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["orderId"] = orderId ?: ""

        OkGo.post<NetEntity<Void>>(Urls.refundPreFee)
                .tag(this).params(params).execute(RefundPreFeeCallback(listener, context, context))

    }

    /**
     * Same form as refundPreFee, posted to Urls.refundFee.
     */
    fun refundFee(context: Context, orderId: String? = "", listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["orderId"] = orderId ?: ""

        OkGo.post<NetEntity<Void>>(Urls.refundFee)
                .tag(this).params(params).execute(RefundFeeCallback(listener, context, context))

    }

    /**
     * Both fields default to "" and are sent even when empty.
     */
    fun queryPay(context: Context, orderId: String? = "", prePay: String? = "", listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["orderId"] = orderId ?: ""
        params["prePay"] = prePay ?: ""

        OkGo.post<NetEntity<Void>>(Urls.queryPay)
                .tag(this).params(params).execute(QueryPayCallback(listener, context, context))

    }

    /**
     * Phone and type fall back to "" when null.
     */
    fun apiSuggestionAction(context: Context, phone: String? = "", type: String? = "", listener: (NetEntity<Void>?) -> Unit) {
        val params = HashMap<String, String>()
        params["suggestion.phone"] = phone ?: ""
        // This key is sent with an empty value on every call.
        params["suggestion.conent"] = ""
        // The cast throws if MyApplication.user is null or not a User. That happens before any
        // request is built. A null name is sent as "".
        params["suggestion.name"] = (MyApplication.user as User).name ?: ""
        params["suggestion.type"] = type ?: ""

        OkGo.post<NetEntity<Void>>(Urls.apiSuggestionAction)
                .tag(this).params(params).execute(ApiSuggestionActionCallback(listener, context, context))

    }
}
