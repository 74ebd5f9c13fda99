/*
 * Binds hot-course rows. Each bind inflates the row's ViewStub with layout_main_type_hot while it
 * is still there, and works out the divider from the position and header count. It then loads a
 * circle-cropped cover and fills three text fields from the ApiCourseVo.
 */
package com.bb.zhzx.adapter

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.imageloder.GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 热门课程
 */
class MainTypeHotAdapter<T : ApiCourseVo> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_item_hotclass, ArrayList<T>()) {


    override fun convert(helper: BaseViewHolder, item: T) {
        // An inflated ViewStub leaves the view tree, so this lookup returns null on a recycled row
        // and the stub is inflated once per row view.
        if (helper.itemView.findViewById<View>(R.id.viewStub) != null) {
            val stub = helper.itemView.findViewById<ViewStub>(R.id.viewStub)
            stub.layoutResource = R.layout.layout_main_type_hot
            helper.itemView.findViewById<ViewStub>(R.id.viewStub).inflate()
        }
        val hasHead: Boolean = headerLayoutCount != 0 && helper.adapterPosition == 1
        // Example: with one header, positions 0 and 1 hide the line and position 2 shows it; with
        // no headers, only position 0 hides it.
        helper.itemView.findViewById<View>(R.id.line).visibility = if (!hasHead && helper.adapterPosition != 0) View.VISIBLE else View.GONE
        GlideApp.with(mContext).load(item.coverUrl).transition(DrawableTransitionOptions.withCrossFade()).circleCrop().into(helper.getView<ImageView>(R.id.img))
        // A missing teacher sets null text, which a TextView shows as empty.
        helper.getView<TextView>(R.id.tv_name).text = item.teacher?.name
        helper.getView<TextView>(R.id.tv_info).text = item.name
        helper.getView<TextView>(R.id.tv_state).text = item.tag
    }
}
