/*
 * Renders one ApiCourseVo per row: a numbered course label and the course name.
 */
package com.bb.zhzx.adapter

import android.widget.TextView
import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiCourseVo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MainCategoryListItemAdapter<T : ApiCourseVo> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_classifylist){

        override fun convert(helper: BaseViewHolder, item: T) {
            helper.run {
                val itemView = helper.itemView
                itemView.findViewById<TextView>(R.id.tv_name).apply {
                    // The label uses the 1-based position padded to two digits, so position 0
                    // shows "课程01" and position 9 shows "课程10".
                    text = "课程" + String.format("%02d", adapterPosition+1)

                }
                itemView.findViewById<TextView>(R.id.tv_title).apply {

                    text = item.name
                }
            }
        }
}
