/*
 * Fills the home screen's section list: each wrapper item is bound with one of four layouts chosen
 * by its view type, which are an order banner, a hot-course list, a horizontal category strip and
 * a teacher list. On every bind, convert fills the layout for that type, and each list section
 * builds a new child adapter fed from the matching list in the wrapper. Taps either navigate
 * through ARouter routes or post an ApiCategoryVo on the "Bus_Bottom_Sheet" RxBus tag, and the
 * companion go is the shared course-detail route.
 */
package com.bb.zhzx.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.R
import com.bb.zhzx.bean.AbsCourse
import com.bb.zhzx.bean.ApiCategoryVo
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.bean.ApiWrapperVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.imageloder.GlideApp
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hwangjr.rxbus.RxBus

/**
 * The adapter starts with no data, and each element's type code selects one of the layouts
 * registered in init.
 */
class MainSectionAdapter<T : ApiWrapperVo> : BaseMultiItemQuickAdapter<T, BaseViewHolder>(emptyList()) {

    var decorationIndex = 0

    init {
        addItemType(ApiWrapperVo.TYPE_BANNER, R.layout.item_main_banner)
        // The hot-course and teacher types share one layout. Only the view type code separates the
        // hot-course branch from the teacher branch in convert.
        addItemType(ApiWrapperVo.TYPE_HOT_COURSE, R.layout.item_main_card_list)
        addItemType(ApiWrapperVo.TYPE_CATEGORY, R.layout.item_main_no_card)
        addItemType(ApiWrapperVo.TYPE_TEACHER, R.layout.item_main_card_list)
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        val itemView = helper.itemView
        when (helper.itemViewType) {
            // A null orderList is replaced with an empty list before it reaches the banner.
            ApiWrapperVo.TYPE_BANNER -> {
                // 顶部：横幅类型
                itemView.findViewById<BGABanner>(R.id.banner).setData(R.layout.item_main_type_banner, item.orderList
                        ?: ArrayList(), null)
                // This is called for each page to fill its view. The ViewStub can only be found
                // until it has been inflated, because inflating replaces the stub in the
                // hierarchy. So each page view inflates its inner layout once, and later fills
                // reuse that layout.
                itemView.findViewById<BGABanner>(R.id.banner).setAdapter { _, view, model, _ ->
                    if ((view.findViewById<ViewStub>(R.id.viewStub)) != null) {
                        view.findViewById<ViewStub>(R.id.viewStub).setLayoutResource(R.layout.layout_main_type_banner)
                        view.findViewById<ViewStub>(R.id.viewStub).inflate()
                    }
                    view.findViewById<ConstraintLayout>(R.id.layout_top).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF404040"))
                    view.findViewById<TextView>(R.id.tv_topTitle).text = item.title
                    view.findViewById<TextView>(R.id.tv_topMore).text = "查看课程详情"

                    // The pages come from orderList, so every model is an order; after the cast,
                    // model is smart-cast to ApiOrderVo for the lines below.
                    view.findViewById<TextView>(R.id.tv_name).text = (model as ApiOrderVo).course?.teacher?.name
                    view.findViewById<TextView>(R.id.tv_info).text = model.course?.name
                    view.findViewById<TextView>(R.id.tv_count).text = "目前已参与人数:  ${model.users}/${model.minUsers}"
                    view.findViewById<TextView>(R.id.tv_date).text = "剩余时间:  ${model.signDays}天"
                    // The bar's maximum is the minimum head count and its progress is the current
                    // count. For example, users 3 and minUsers 10 give a bar 30% full, matching
                    // the "3/10" text above.
                    view.findViewById<ProgressBar>(R.id.progressBar).max = model.minUsers
                    view.findViewById<ProgressBar>(R.id.progressBar).progress = model.users
                    GlideApp.with(mContext)
                            .load(model.course?.coverUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .circleCrop()
                            .into(view.findViewById<ImageView>(R.id.img))
                }
                // With exactly one order, auto-play is turned off. A null list gives a null size,
                // which is not 1, so auto-play is left as it was.
                if (item.orderList?.size == 1) itemView.findViewById<BGABanner>(R.id.banner).setAutoPlayAble(false)
                // Tapping a page opens the order's route, and a null id is sent as 0. courseType
                // is "1" only when the string form of type is "1", so type 2, any other value or
                // null all send "2".
                itemView.findViewById<BGABanner>(R.id.banner).setDelegate { _, _, model, _ ->
                    ARouter.getInstance().build("/com/StartGBActivity")
                            .withLong("orderId", (model as ApiOrderVo).id ?: 0L)
                            .withString("courseType", if ("${model.type}" == "1") "1" else "2")
                            .navigation()
                }
            }
            // The item's layout params are replaced on each bind to give the card 8dp side
            // margins. A new header and child adapter are then built for the hot-course list.
            ApiWrapperVo.TYPE_HOT_COURSE -> {
                // 首页热门课程模块
                var layoutParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                layoutParam.marginStart = SizeUtils.dp2px(8.0f)
                layoutParam.marginEnd = SizeUtils.dp2px(8.0f)
                itemView.layoutParams = layoutParam
                val mAdapter = MainTypeHotAdapter<ApiCourseVo>()
                var header = View.inflate(mContext, R.layout.layout_main_type_top, null)
                header.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#f09821"))
                header.findViewById<TextView>(R.id.tv_topTitle).text = item.title
                header.findViewById<TextView>(R.id.tv_topMore).text = "查看全部热门课程"
                mAdapter.addHeaderView(header)
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).isFocusable = false
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
                mAdapter.setNewData(item.courseList)
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
                // Opens course detail through go for the course at the tapped position in the
                // child adapter's data.
                mAdapter.setOnItemClickListener { _, _, position ->
                    go(mAdapter.data[position])
                }
                header.findViewById<TextView>(R.id.tv_topMore).setOnClickListener {
                    val apiCategoryVo = ApiCategoryVo()
                    // This posts a type-2 category on the same bus tag that the category type uses.
                    // Subscribers receive an ApiCategoryVo in both cases.
                    apiCategoryVo.type = 2
                    RxBus.get().post("Bus_Bottom_Sheet", apiCategoryVo)
                }
            }
            // Builds a horizontal strip of category tiles. A tap posts that tile's own
            // ApiCategoryVo on the bus tag, while the hot-course "more" link posts a new one with
            // type 2.
            ApiWrapperVo.TYPE_CATEGORY -> {
                val mAdapter = MainTypeCategoryAdapter<ApiCategoryVo>()
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).isFocusable = false
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                mAdapter.setNewData(item.categoryList)
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
                mAdapter.setOnItemClickListener { _, _, position ->
                    RxBus.get().post("Bus_Bottom_Sheet", mAdapter.data[position])
                }
            }
            // Uses the same card setup as the hot-course branch, but with a teacher list, a
            // subtitle in the header, and a "more" link that opens the teacher-list route instead
            // of posting on the bus.
            ApiWrapperVo.TYPE_TEACHER -> {
                // 老师
                var layoutParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                layoutParam.marginStart = SizeUtils.dp2px(8.0f)
                layoutParam.marginEnd = SizeUtils.dp2px(8.0f)
                itemView.layoutParams = layoutParam
                val mAdapter = MainTypeTeacherAdapter<User>()
                var header = View.inflate(mContext, R.layout.layout_main_type_top_teacher, null)
                header.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#f09821"))
                header.findViewById<TextView>(R.id.tv_topTitle).text = item.title
                header.findViewById<TextView>(R.id.tv_topSubtitle).text = item.subTitle
                header.findViewById<TextView>(R.id.tv_topMore).text = "查看所有导师"
                mAdapter.addHeaderView(header)
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).isFocusable = false
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
                mAdapter.setNewData(item.teacherList)
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
                mAdapter.setOnItemClickListener { _, _, _ ->
                }
                header.findViewById<TextView>(R.id.tv_topMore).setOnClickListener {
                    ARouter.getInstance().build("/com/TeachersListActivity").navigation()
                }
            }
        }
    }

    companion object {
        /**
         * Accepts any AbsCourse and sends its getMarkId value, converted to a string, as courseId.
         */
        fun go(apiCourseVo: AbsCourse?) {
            ARouter.getInstance().build("/com/CourseDetailActivity")
                    .withString("courseId", apiCourseVo?.getMarkId().toString())
                    .navigation()
        }
    }
}
