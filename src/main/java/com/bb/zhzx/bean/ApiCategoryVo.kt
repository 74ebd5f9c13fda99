/*
 * Category bean that acts both as a key/value item and as a multi-item list entry, taking its key,
 * value and check state from id, name and selected.
 */
package com.bb.zhzx.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ApiCategoryVo(var id: String = "", var name: String = "") : KeyAndValueBean(), MultiItemEntity {
    //代表这个分类下所有的课程
    var courseList: List<ApiCourseVo>? = null

    var level: String? = null
    var number: Int? = null
    var description: String? = null
    var selected = false
    /**
     * Returned as the adapter item type; defaults to 1.
     */
    var type = 1

    override fun absKey() = id
    override fun absValue() = name
    override fun absCheck() = selected
    override fun getItemType() = type
}
