/*
 * Binds each category as a tile in the home screen's horizontal strip. Each tile gets a gradient
 * background built from two palette colors picked by its position, the category name, and an end
 * margin that depends on whether it is the last tile.
 */
package com.bb.zhzx.adapter

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiCategoryVo
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.backgroundDrawable

class MainTypeCategoryAdapter<T : ApiCategoryVo>() : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_type_category, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        val itemView = helper.itemView
        // A new drawable is built on each bind. Its colors come from this position and the next
        // one, so neighbours share a color: tile 0 uses palette colors 0 and 1, and tile 1 uses 1
        // and 2.
        var gd = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp2px(3.0f).toFloat()
            orientation = GradientDrawable.Orientation.TL_BR
            colors = intArrayOf(MainCategoryAdapter.getMaterialColor(mContext, helper.adapterPosition),
                    MainCategoryAdapter.getMaterialColor(mContext, helper.adapterPosition + 1))
        }
        itemView.findViewById<ImageView>(R.id.img).backgroundDrawable = gd
        itemView.findViewById<TextView>(R.id.tv_name).text = item.name
        // Only the last item gets an 8dp end margin, which leaves trailing space at the end of the
        // horizontal row; a recycled tile gets its margin back to 0.
        val layoutParam = itemView.layoutParams as RecyclerView.LayoutParams
        if (helper.adapterPosition == data.size - 1) {
            layoutParam.marginEnd = SizeUtils.dp2px(8.0f)
        } else {
            layoutParam.marginEnd = 0
        }
    }
}
