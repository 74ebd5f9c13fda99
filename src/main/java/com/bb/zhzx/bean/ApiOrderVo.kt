/*
 * Order bean that combines a nested course with price, prepayment, payment, refund, sign-in,
 * discount and participant data. Its mark id comes from the nested course, not from the order's
 * own id.
 */
package com.bb.zhzx.bean

class ApiOrderVo : AbsCourse() {
    /**
     * Null when course is null or has no id.
     */
    override fun getMarkId(): Long? = course?.getMarkId()

    /**
     * 订单编号
     */
    var code: String? = null
    var id: Long? = null

    var timeMark: Long? = null

    /**
     * 退课费用
     */
    var refundFee: Int = 0
    var refundTime: String? = null

    /**
     * Money and count fields are non-null Ints that default to 0, so an unset value cannot be told
     * apart from zero.
     */
    var prePrice: Int = 0
    var prepayTime: String? = null
    var prepayType: Int = 0

    var price: Int = 0
    var state: Int = 0
    var payState: Int = 0

    var payTime: String? = null
    var payType: Int = 0
    var paidFee: Int = 0

    var createTime: String? = null
    var address: String? = null

    /**
     * 签到时间
     */
    var signTime: String? = null

    /**
     * 签到天数
     */
    var signDays: Int = 0

    var bonus: Int = 0

    var gotBonus: Boolean = false

    /**
     * 是否体验课
     */
    var free: Boolean = false

    /**
     *课程
     */
    var course: ApiCourseVo? = null

    var user: User? = null
    var master: User? = null
    var userList: List<User>? = null
    var users: Int = 0
    var minUsers: Int = 0
    var maxUsers: Int = 0

    /**
     *开课与结课时间
     */
    var startTime: String? = null
    var endTime: String? = null

    var type: Int = 0

    var prePaidFee: Int = 0
    var favorite: Boolean = false

    var discount: Float = 0f
    var discount7Users: Int = 0
    var discount8Users: Int = 0
    var discount7Bonus: Int = 0
    var discount8Bonus: Int = 0
    var discount9Bonus: Int = 0

    //老师对学生说的话
    var masterTips: String? = null
    //家长对学生说的话
    var followerTips: String? = null

    var groupPassword: String? = null
    var rules: String? = null

}
