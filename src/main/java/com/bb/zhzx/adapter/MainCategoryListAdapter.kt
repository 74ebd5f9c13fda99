/*
 * Binds each User to a card with an avatar, name, title and description, plus a nested vertical
 * list of that user's offline courses. Each bind builds a fresh MainCategoryListItemAdapter, fills
 * it with item.offlineCourseList and attaches it to the card's own RecyclerView.
 */
package com.bb.zhzx.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.bean.User
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView

class MainCategoryListAdapter<T : User> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_category_list) {
    override fun convert(helper: BaseViewHolder, item: T) {
        helper.run {
            val itemView = helper.itemView
            itemView.findViewById<SimpleDraweeView>(R.id.img).apply {
                setImageURI(item.headUrl)
            }
            itemView.findViewById<TextView>(R.id.tv_name).apply {
                text = item.name
            }
            itemView.findViewById<TextView>(R.id.tv_title).apply {
                text = item.title
            }
            itemView.findViewById<TextView>(R.id.tv_subtitle).apply {
                text = item.description
            }

            // 列表
            /************************* 课程列表  **********************/
            val mAdapter = MainCategoryListItemAdapter<ApiCourseVo>()
            // A new inner adapter and layout manager replace whatever a recycled card had. The
            // data is set before the adapter is attached.
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
                isFocusable = false
                layoutManager = LinearLayoutManager(mContext)
                mAdapter.setNewData(item.offlineCourseList)
                adapter = mAdapter
            }
            // Course taps go to MainSectionAdapter.go.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                MainSectionAdapter.go(mAdapter.data[position])
            }
        }
    }
}
