/*
 * Binds learning-record rows from orders. The type given at construction decides whether the play
 * icon shows. The cover, teacher name and course name are read through each order's course.
 */
package com.bb.zhzx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.imageloder.GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 我的-学习记录
 */
public class RecordAdapter<T : ApiOrderVo>(var type: Int) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_learning_record, ArrayList<T>()) {


    override fun convert(helper: BaseViewHolder, item: T) {
        // Only type 1 shows the play icon. The visibility is set on every bind, so a recycled row
        // does not keep the icon from its last item.
        helper.getView<ImageView>(R.id.img_play).visibility = if (type == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        GlideApp.with(mContext).load(item.course?.coverUrl).transition(DrawableTransitionOptions.withCrossFade()).into(helper.getView<ImageView>(R.id.img))
        // 老师姓名
        helper.getView<TextView>(R.id.tv_name).text = item.course?.teacher?.name
        ///课程名称
        helper.getView<TextView>(R.id.tv_info).text = item.course?.name
    }
}
