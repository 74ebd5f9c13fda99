/*
 * Binds search results into the learning-record row layout. It reads the cover, teacher name and
 * course name directly from each ApiCourseVo rather than through an order.
 */
package com.bb.zhzx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.imageloder.GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchFragmentAdapter<T : ApiCourseVo>(var type: String) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_learning_record, ArrayList<T>()) {


    override fun convert(helper: BaseViewHolder, item: T) {
        // The type is a String here, so only the exact string "1" shows the play icon. Any other
        // value, such as "01", hides it.
        helper.getView<ImageView>(R.id.img_play).visibility = if (type == "1") {
            View.VISIBLE
        } else {
            View.GONE
        }
        GlideApp.with(mContext).load(item.coverUrl).transition(DrawableTransitionOptions.withCrossFade()).into(helper.getView<ImageView>(R.id.img))
        helper.getView<TextView>(R.id.tv_name).text = item.teacher?.name
        helper.getView<TextView>(R.id.tv_info).text = item.name
    }
}
