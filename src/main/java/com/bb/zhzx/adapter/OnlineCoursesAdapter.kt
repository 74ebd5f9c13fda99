/*
 * Binds the user's online course rows: a cover image loaded with a cross-fade, the teacher name in
 * tv_name and the course name in tv_info.
 */
package com.bb.zhzx.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.imageloder.GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *
 * 我的-在线课程
 */
class OnlineCoursesAdapter<T : ApiCourseVo> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_online_course, ArrayList<T>()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        // Unlike the hot-course list, this cover is not circle-cropped.
        GlideApp.with(mContext).load(item.coverUrl).transition(DrawableTransitionOptions.withCrossFade()).into(helper.getView<ImageView>(R.id.img))
        // 老师姓名
        helper.getView<TextView>(R.id.tv_name).text = item.teacher?.name
        helper.getView<TextView>(R.id.tv_info).text = item.name
    }
}
