/*
 * Holds the server endpoint addresses as string constants, each built by appending an action path
 * and a method query parameter to the base address in url. Being a Kotlin object, all the vals are
 * computed once, in declaration order, when Urls is first accessed. After that they are fixed
 * strings, and later changes to url do not reach them. Most endpoints are complete URLs that
 * callers send as they are. getResource instead ends in an empty fileid parameter, so the caller
 * must append the file id to it.
 */
package com.bb.zhzx.config

/**
 * Initialization runs the first time any member is read, for example when a request reads
 * Urls.login. At that moment every template below is filled in with the value url holds then. Any
 * assignment to url must therefore happen before that first access to affect the endpoints.
 * Keeping all endpoints in this single object means they share one base address.
 */
object Urls {

    /**
     * Each template places the action path directly after this value with no separator. The base
     * must therefore end in a slash, or the joined address would run the host and the path
     * together. It is a var, but reassigning it only changes reads of url itself and never the
     * vals already built from it.
     */
    var url = "https://www.learning-portal.example/"

    /**
     * 获取验证码
     */
    val getCode = "${url}apiSmsAction.do?method=sendCode"

    /**
     * 校验验证码
     */
    val verifyCode = "${url}apiSmsAction.do?method=checkCode"

    /**
     * 登陆
     */
    val login = "${url}apiLoginAction.do?method=login"

    /**
     * 登陆
     */
    val loginToken = "${url}apiLoginAction.do?method=login3"

    /**
     * 校验登陆(验证码)
     */
    val verifyLogin = "${url}apiLoginAction.do?method=login2"

    /**
     * 微信登陆
     */
    val loginWechatApp = "${url}apiLoginAction.do?method=loginWechatApp"

    /**
     * 用户注册
     */
    val register = "${url}apiLoginAction.do?method=register"

    /**
     * 校验手机号是否已注册
     */
    val checkRegister = "${url}apiLoginAction.do?method=checkPhone"

    /**
     * 修改密码
     */
    val updatePassword = "${url}apiUserAction.do?method=updatePassword"

    /**
     * 获取分类
     */
    val apiCategoryAction = "${url}apiCategoryAction.do?method=getList"

    /**
     * 提交分类Ids
     */
    val saveCategoryIds = "${url}apiUserAction.do?method=saveCategoryIds"


    /**
     * 首页 - 推荐课程、导航栏、轮播图、精彩回顾
     */
    val home = "${url}apiHomeAction.do?method=index"

    /**
     * 精选课程（近期直播、今日直播、昨日回顾、最近学习）
     */
    val onlineCourse = "${url}apiCourseAction.do?method=getList"

    /**
     * 课程详情
     */
    val getResource = "${url}apiResourceAction.do?method=get&fileid="

    /**
     * 视频详情
     */
    val courseDetail = "${url}apiCourseAction.do?method=get"

    /**
     * 我的课程
     */
    val getCourseList = "${url}apiUserAction.do?method=getCourseList"

    /**
     * 订单列表
     */
    val getOrderList = "${url}apiUserAction.do?method=getOrderList"

    /**
     * 添加课程表
     */
    @Deprecated("因报名付费 所以弃用")
    val addCourse = "${url}apiUserAction.do?method=addCourse"

    /**
     * 收藏
     */
    val addFavorite = "${url}apiUserAction.do?method=addFavorite"

    /**
     * 取消收藏
     */
    val removeFavorite = "${url}apiUserAction.do?method=removeFavorite"

    /**
     * 收藏 - 教师
     */
    val addFavoriteTeacher = "${url}apiUserAction.do?method=addFavoriteTeacher"

    /**
     * 取消收藏 - 教师
     */
    val cancelFavoriteTeacher = "${url}apiUserAction.do?method=cancelFavoriteTeacher"


    /**
     * 搜索 - 热门搜索
     */
    val getHotKeyList = "${url}apiSearchAction.do?method=getHotKeyList"

    /**
     * 搜索 - 课程搜索
     */
    val search = "${url}apiSearchAction.do?method=search"

    /**
     * 学习课程删除
     */
    val removeStudy = "${url}apiUserAction.do?method=removeStudy"


    /**
     * 录播课程获取目录章、节、目录
     */
    val getCatalogList = "${url}apiCourseAction.do?method=getCatalogList"

    /**
     * 个人收藏夹列表
     */
    val getFavoriteCourseList = "${url}apiUserAction.do?method=getFavoriteCourseList"


    /**
     * 更新播放时长
     */
    val updateTimeMark = "${url}apiCourseAction.do?method=updateTimeMark"


    /**
     * app启动接口
     */
    val saveUser = "${url}apiUserAction.do?method=saveUser"


    /**
     * 创建合班订单
     */
    val createGroupOrder = "${url}apiOrderAction.do?method=createGroupOrder"

    /**
     * 创建跟班学习订单
     */
    val createFollowerOrder = "${url}apiOrderAction.do?method=createFollowerOrder"

    /**
     * 创建订单
     */
    val createOrder = "${url}apiOrderAction.do?method=createOrder"

    /**
     * 查询订单
     */
    val getOrder = "${url}apiOrderAction.do?method=getOrder"

    /**
     * 支付定金
     */
    val payPrefee = "${url}apiOrderAction.do?method=payPrefee"

    /**
     * 支付尾款
     */
    val payFinalFee = "${url}apiOrderAction.do?method=payFinalFee"

    /**
     * 一键支付
     */
    val payAllfee = "${url}apiOrderAction.do?method=payAllfee"

    /**
     * 退定金
     */
    val refundPreFee = "${url}apiOrderAction.do?method=refundPreFee"

    /**
     * 退款
     */
    val refundFee = "${url}apiOrderAction.do?method=refundFee"


    /**
     * 支付结果
     */
    val queryPay = "${url}apiOrderAction.do?method=queryPay"


    /**
     * 热门推荐
     */
    val getHotList = "${url}apiCourseAction.do?method=getHotList"

    /**
     * 精选师资-名师
     */
    val getTeacherList = "${url}apiUserAction.do?method=getTeacherList"


    /**
     * 直播
     */
    val getList2="${url}apiCourseAction.do?method=getList2"

    /**
     * 回看
     */
    val getList3="${url}apiCourseAction.do?method=getList3"

    /**
     * 教师详情
     */
    val getTeacherDetail="${url}apiUserAction.do?method=getTeacherDetail"

    /**
     * Mutable and initially empty. No member of this object reads or derives anything from it, and
     * it takes no part in any endpoint string. Whatever value it holds comes only from assignments
     * made outside this object.
     */
    var APP_ID = ""

    /**
     * 提交意见
     */
    val apiSuggestionAction="${url}apiSuggestionAction.do?method=save"

}
