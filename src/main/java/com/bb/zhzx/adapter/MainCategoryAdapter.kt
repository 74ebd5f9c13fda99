/*
 * Lays out category ApiCategoryVo items as a two-column grid of tiles. Each tile has a diagonal
 * gradient built from two colours taken from the materialColor.json asset. Tile margins depend on
 * the column, which is worked out from adapterPosition and whether headers exist, and tile height
 * is derived from the screen width. When headers are present, the final data row shows a fixed
 * "new" icon instead of the gradient and name.
 */
package com.bb.zhzx.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiCategoryVo
import com.bb.zhzx.utils.SZWUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Random

class MainCategoryAdapter<T : ApiCategoryVo> :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_type_category) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.run {
            val itemView = helper.itemView

            // The gradient runs top-left to bottom-right from the colour at this position to the
            // colour at the next one, so adjacent tiles share a colour.
            val gd = GradientDrawable()
            gd.setCornerRadius(SizeUtils.dp2px(3f).toFloat())
            gd.setOrientation(GradientDrawable.Orientation.TL_BR)
            val colors = IntArray(2)
            colors[0] = getMaterialColor(mContext, helper.adapterPosition)
            colors[1] = getMaterialColor(mContext, helper.adapterPosition + 1)
            gd.setColors(colors)

            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            // This is true only when adapterPosition is one past the last data index. With one
            // header and five items, lastIndex is 4 and the fifth item sits at adapter position 5,
            // so it shows the icon. With no header, no data row matches.
            if (data.lastIndex == helper.adapterPosition - 1) {

                tvName.visibility = View.GONE
                val img = itemView.findViewById<ImageView>(R.id.img)
                img.setImageResource(R.mipmap.icon_category_new)
            } else {

                tvName.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.img).apply {

                    setImageDrawable(gd)
                }
            }

            // The name text is set even on the icon row, where it is hidden.
            itemView.findViewById<TextView>(R.id.tv_name).apply {
                text = item.name
            }
            val layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )

            // Without headers, odd positions are the right column. With a nonzero header count,
            // even positions are: with one header, item 0 is at position 1, which is odd, so it
            // goes in the left column.
            val adapterPosition = if (headerLayoutCount == 0) {
                helper.adapterPosition % 2 == 1
            } else {
                helper.adapterPosition % 2 == 0
            }
            if (adapterPosition) {
                // 右
                layoutParams.apply {
                    leftMargin = SizeUtils.dp2px(5f)
                    rightMargin = SizeUtils.dp2px(8f)
                }
            } else {
                // 左
                layoutParams.apply {
                    rightMargin = SizeUtils.dp2px(5f)
                    leftMargin = SizeUtils.dp2px(8f)
                }
            }
            layoutParams.bottomMargin = SizeUtils.dp2px(10f)
            // The width left after 30dp is halved with integer division before scaling by 0.56.
            // For example, 1080px with 90px removed gives 990 / 2 = 495, and 495 * 0.56 gives
            // 277px.
            layoutParams.height = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) /2 * 0.56).toInt()
            itemView.layoutParams = layoutParams
        }
    }

    companion object {
        /**********************
         * 获取颜色
         */
        fun getMaterialColor(context: Context, index: Int): Int {
            // The asset is read and parsed again on every call, which is twice per bind. An index
            // past the end of the list gets a random entry instead.
            val json: String = SZWUtils.getJson(context, "materialColor.json")
            val gson = Gson()
            val list = gson.fromJson<java.util.ArrayList<String>>(
                json,
                object : TypeToken<java.util.ArrayList<String?>?>() {}.type
            )
            val strColor = if (index < list.size)
                list[index] else list[Random().nextInt(list.size)]

            return Color.parseColor(strColor)
        }

    }
}
