package com.bb.zhzx.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ApiWrapperVo : MultiItemEntity {

    override fun getItemType() = type
    var title: String? = null
    var subTitle: String? = null

    var type: Int = TYPE_BANNER
    var courseList: List<ApiCourseVo>? = null
    var categoryList: List<ApiCategoryVo>? = null
    var orderList: List<ApiOrderVo>? = null
    var teacherList: List<User>? = null

    companion object {
        /**
         * These are the multi-item adapter type codes. They must stay distinct, and TYPE_BANNER is
         * the default.
         */
        const val TYPE_BANNER = 10
        const val TYPE_HOT_COURSE = 11
        const val TYPE_CATEGORY = 12
        const val TYPE_TEACHER = 13
    }
}
