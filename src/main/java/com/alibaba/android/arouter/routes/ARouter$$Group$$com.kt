/*
 * Fills ARouter's route map for group "com". Each path key gets a RouteMeta with the kind of
 * target (activity or fragment), its class, the same path, the group name and the declared extras.
 * MyApplication hands an instance to LogisticsCenter.addRouteGroupDynamic before ARouter.init, and
 * loadInto writes every entry in one pass. Screens such as CourseDetailActivity, GroupPwdActivity
 * and TeacherDetailActivity look these paths up through ARouter.build(path).navigation(), so a
 * path string here and at its caller must match exactly, including case.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.enums.TypeKind
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.bb.zhzx.module.CourseDetailActivity
import com.bb.zhzx.module.EditPersonInfoActivity
import com.bb.zhzx.module.FavouriteActivity
import com.bb.zhzx.module.FavouriteFragment
import com.bb.zhzx.module.FollowTeacherFragment
import com.bb.zhzx.module.GroupPwdActivity
import com.bb.zhzx.module.MainActivity
import com.bb.zhzx.module.MainFragment
import com.bb.zhzx.module.MainHotCourseListActivity
import com.bb.zhzx.module.OrderListActivity
import com.bb.zhzx.module.RecordActivity
import com.bb.zhzx.module.SchemeFilterActivity
import com.bb.zhzx.module.SearchActivity
import com.bb.zhzx.module.SearchFragment
import com.bb.zhzx.module.TeacherDetailActivity
import com.bb.zhzx.module.TeachersListActivity
import com.bb.zhzx.module.VodActivity
import com.bb.zhzx.module.VodFragment
import com.bb.zhzx.module.group.EnterpriseCustomActivity
import com.bb.zhzx.module.group.EnterpriseCustomFragment
import com.bb.zhzx.module.group.StartGBActivity
import com.bb.zhzx.module.login.BindPhoneActivity
import com.bb.zhzx.module.login.GuideActivity
import com.bb.zhzx.module.login.LoginActivity
import com.bb.zhzx.module.login.LoginChooseActivity
import com.bb.zhzx.module.login.RegisterCodeActivity
import com.bb.zhzx.module.login.ResetPwdActivity
import com.bb.zhzx.module.login.SecurityCodeActivity
import com.bb.zhzx.widget.MyWebActivity

/**
 * Route table of group "com": one entry per @Route path. MyApplication registers it with ARouter.
 * Each entry declares the type of every extra its screen reads: ARouter copies only those from a
 * link's query into the extras.
 */
class `ARouter$$Group$$com` : IRouteGroup {
    /**
     * Writes one entry per path into atlas. The map is keyed by path, so the order of the lines
     * doesn't matter, and a repeated key would replace the earlier entry. Every entry passes the
     * same priority -1 and extra Int.MIN_VALUE. A screen with no declared extras gets null in
     * place of a map.
     */
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // paramsType holds each extra's TypeKind ordinal, not the enum itself, and ARouter parses
        // a query value by it. With "/com/CourseDetailActivity?courseId=42" the extra courseId is
        // the String "42".
        val string = TypeKind.STRING.ordinal
        // A boolean extra is parsed from its text: "isShowSoft=true" gives true, and other text
        // gives false.
        val boolean = TypeKind.BOOLEAN.ordinal
        // The group argument "com" must equal the name MyApplication registers this table under
        // and the first segment of each path.
        atlas["/com/BindPhoneActivity"] = RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity::class.java, "/com/BindPhoneActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/CourseDetailActivity"] = RouteMeta.build(RouteType.ACTIVITY, CourseDetailActivity::class.java, "/com/CourseDetailActivity", "com", mapOf("courseId" to string), -1, Int.MIN_VALUE)
        atlas["/com/EditPersonInfoActivity"] = RouteMeta.build(RouteType.ACTIVITY, EditPersonInfoActivity::class.java, "/com/EditPersonInfoActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/EnterpriseCustomActivity"] = RouteMeta.build(RouteType.ACTIVITY, EnterpriseCustomActivity::class.java, "/com/EnterpriseCustomActivity", "com", null, -1, Int.MIN_VALUE)
        // FRAGMENT entries make navigation() return a new instance of the fragment instead of
        // starting a screen, so the caller must cast and attach it.
        atlas["/com/EnterpriseCustomFragment"] = RouteMeta.build(RouteType.FRAGMENT, EnterpriseCustomFragment::class.java, "/com/EnterpriseCustomFragment", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/FavouriteActivity"] = RouteMeta.build(RouteType.ACTIVITY, FavouriteActivity::class.java, "/com/FavouriteActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/FavouriteFragment"] = RouteMeta.build(RouteType.FRAGMENT, FavouriteFragment::class.java, "/com/FavouriteFragment", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/FollowTeacherFragment"] = RouteMeta.build(RouteType.FRAGMENT, FollowTeacherFragment::class.java, "/com/FollowTeacherFragment", "com", null, -1, Int.MIN_VALUE)
        // GroupPwdActivity and SearchActivity read isShowSoft with getBooleanExtra, defaulting to
        // false, and when it is true they focus their field and open the keyboard.
        atlas["/com/GroupPwdActivity"] = RouteMeta.build(RouteType.ACTIVITY, GroupPwdActivity::class.java, "/com/GroupPwdActivity", "com", mapOf("isShowSoft" to boolean), -1, Int.MIN_VALUE)
        atlas["/com/GuideActivity"] = RouteMeta.build(RouteType.ACTIVITY, GuideActivity::class.java, "/com/GuideActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/LoginActivity"] = RouteMeta.build(RouteType.ACTIVITY, LoginActivity::class.java, "/com/LoginActivity", "com", mapOf("Intent_ClassName" to string), -1, Int.MIN_VALUE)
        atlas["/com/LoginChooseActivity"] = RouteMeta.build(RouteType.ACTIVITY, LoginChooseActivity::class.java, "/com/LoginChooseActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/MainActivity"] = RouteMeta.build(RouteType.ACTIVITY, MainActivity::class.java, "/com/MainActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/MainFragment"] = RouteMeta.build(RouteType.FRAGMENT, MainFragment::class.java, "/com/MainFragment", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/MainHotCourseListActivity"] = RouteMeta.build(RouteType.ACTIVITY, MainHotCourseListActivity::class.java, "/com/MainHotCourseListActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/MyWebActivity"] = RouteMeta.build(RouteType.ACTIVITY, MyWebActivity::class.java, "/com/MyWebActivity", "com", mapOf("webUrl" to string, "webTitle" to string), -1, Int.MIN_VALUE)
        atlas["/com/OrderListActivity"] = RouteMeta.build(RouteType.ACTIVITY, OrderListActivity::class.java, "/com/OrderListActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/RecordActivity"] = RouteMeta.build(RouteType.ACTIVITY, RecordActivity::class.java, "/com/RecordActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/RegisterCodeActivity"] = RouteMeta.build(RouteType.ACTIVITY, RegisterCodeActivity::class.java, "/com/RegisterCodeActivity", "com", mapOf("isShowSoft" to boolean), -1, Int.MIN_VALUE)
        atlas["/com/ResetPwdActivity"] = RouteMeta.build(RouteType.ACTIVITY, ResetPwdActivity::class.java, "/com/ResetPwdActivity", "com", mapOf("phoneNum" to string), -1, Int.MIN_VALUE)
        atlas["/com/SchemeFilterActivity"] = RouteMeta.build(RouteType.ACTIVITY, SchemeFilterActivity::class.java, "/com/SchemeFilterActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/SearchActivity"] = RouteMeta.build(RouteType.ACTIVITY, SearchActivity::class.java, "/com/SearchActivity", "com", mapOf("searchContent" to string, "isShowSoft" to boolean), -1, Int.MIN_VALUE)
        atlas["/com/SearchFragment"] = RouteMeta.build(RouteType.FRAGMENT, SearchFragment::class.java, "/com/SearchFragment", "com", null, -1, Int.MIN_VALUE)
        // SecurityCodeActivity declares three extras. type is declared as a string, so a numeric
        // value in a link arrives as text, not as an Int.
        atlas["/com/SecurityCodeActivity"] = RouteMeta.build(RouteType.ACTIVITY, SecurityCodeActivity::class.java, "/com/SecurityCodeActivity", "com", mapOf("isShowSoft" to boolean, "phoneNum" to string, "type" to string), -1, Int.MIN_VALUE)
        // GroupPwdActivity supplies secretId, and CourseDetailActivity supplies courseId and
        // courseType ("1" sign-up, "2" group). orderId is the only LONG, so its link text is
        // parsed as a number.
        atlas["/com/StartGBActivity"] = RouteMeta.build(RouteType.ACTIVITY, StartGBActivity::class.java, "/com/StartGBActivity", "com", mapOf("secretId" to string, "courseId" to string, "courseType" to string, "orderId" to TypeKind.LONG.ordinal), -1, Int.MIN_VALUE)
        atlas["/com/TeacherDetailActivity"] = RouteMeta.build(RouteType.ACTIVITY, TeacherDetailActivity::class.java, "/com/TeacherDetailActivity", "com", mapOf("teacherId" to string), -1, Int.MIN_VALUE)
        atlas["/com/TeachersListActivity"] = RouteMeta.build(RouteType.ACTIVITY, TeachersListActivity::class.java, "/com/TeachersListActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/VodActivity"] = RouteMeta.build(RouteType.ACTIVITY, VodActivity::class.java, "/com/VodActivity", "com", null, -1, Int.MIN_VALUE)
        atlas["/com/VodFragment"] = RouteMeta.build(RouteType.FRAGMENT, VodFragment::class.java, "/com/VodFragment", "com", null, -1, Int.MIN_VALUE)
    }
}
