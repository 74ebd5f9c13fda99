/*
 * Binds the user's lecture orders. The teacher name, course name and circle-cropped teacher avatar
 * come from the order's course. A progress bar shows users against maxUsers, and the state text
 * comes from StartGBActivity.getStateStr. The order type picks the header title and the count
 * line. Taps on the parent view are registered as child clicks, so the hosting screen handles them
 * through the adapter's child-click listener.
 */
package com.bb.zhzx.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.imageloder.GlideApp
import com.bb.zhzx.module.group.StartGBActivity
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 我的-订单
 */
class OrderAdapter<T : ApiOrderVo> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_order, ArrayList<T>()) {


    override fun convert(helper: BaseViewHolder, item: T) {
        // A missing course or teacher leaves the text null, shown as empty.
        helper.getView<TextView>(R.id.tv_name).text = item.course?.teacher?.name
        helper.getView<TextView>(R.id.tv_info).text = item.course?.name
        GlideApp.with(mContext).load(item.course?.teacher?.headUrl).transition(DrawableTransitionOptions.withCrossFade()).circleCrop().into(helper.getView<ImageView>(R.id.img))
        // The max is set first, so the progress is not clamped to a recycled row's max.
        helper.getView<ProgressBar>(R.id.progressBar).max = item.maxUsers
        helper.getView<ProgressBar>(R.id.progressBar).progress = item.users
        helper.getView<TextView>(R.id.tv_state).text = StartGBActivity.getStateStr(item)
        // Type 1 hides the point row and progress, type 2 shows the participant count, and type 3
        // shows the organizer; types 2 and 3 show the progress again on a recycled row. Any other
        // type leaves these views as they were last bound.
        when (item.type) {
            1 -> {
                helper.getView<RelativeLayout>(R.id.layout_point).visibility = View.GONE
                helper.getView<FrameLayout>(R.id.progressLay).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_count).text = "官方课程"
                helper.getView<TextView>(R.id.tv_topTitle).text = "我购买的线下讲座"

            }
            2 -> {
                helper.getView<RelativeLayout>(R.id.layout_point).visibility = View.VISIBLE
                helper.getView<FrameLayout>(R.id.progressLay).visibility = View.VISIBLE
                // Example: users 3 and minUsers 10 give "目前已参与人数:  3/10".
                val info = "目前已参与人数:  " + item.users + "/" + item.minUsers
                val builder = SpannableStringBuilder(info)
                // The span covers the last minUsers.toString().length characters. In the example
                // that is "10", so only the minimum count turns red.
                builder.setSpan(ForegroundColorSpan(Color.RED), builder.length - item.minUsers.toString().length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.getView<TextView>(R.id.tv_count).text = builder
                helper.getView<TextView>(R.id.tv_topTitle).text = "我发起的线下讲座"

            }
            3 -> {
                helper.getView<TextView>(R.id.tv_topTitle).text = "我报名的线下讲座"
                helper.getView<RelativeLayout>(R.id.layout_point).visibility = View.GONE
                helper.getView<FrameLayout>(R.id.progressLay).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_count).text = "开团人：" + item.master?.name
            }
        }

        // R.id.parent is registered for the adapter's item-child click callback rather than a
        // direct listener, leaving the action to the screen.
        helper.addOnClickListener(R.id.parent)
    }

}
