/*
 * Binds each User in the contributor list to an item_gb_person row: a masked name plus an avatar
 * whose height follows the screen width. The row at the final data position gets no avatar and
 * shows only a background shape. That rule depends on adapterPosition, so it holds only when the
 * adapter has no header views.
 */
package com.bb.zhzx.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bb.zhzx.R
import com.bb.zhzx.bean.User
import com.bb.zhzx.imageloder.GlideApp
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
*   @desc : 贡献名单
*/
class GbPersonAdapter<T : User> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_gb_person) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.run {
            val itemView = helper.itemView
            // Only the first character is kept, followed by an asterisk, so "Alice" shows as "A*";
            // a null or empty name leaves tv_name untouched.
            item.name?.let {
                if (it.isNotEmpty())
                    itemView.findViewById<TextView>(R.id.tv_name).apply {
                        text = StringBuilder().append(it[0]).append("*")
                    }
            }

            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Avatar height is a quarter of the screen width left after 140dp, e.g. a 1080px
            // screen at density 3 gives (1080 - 420) / 4 = 165px.
            layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f)) / 4
            itemView.findViewById<ImageView>(R.id.img).apply {
                this.layoutParams = layoutParams
            }
            // Every row except the one at the last data position loads a circle-cropped avatar.
            // That row shows only the shape_gb_person background, so a recycled row's avatar and
            // its pending load are cleared. The comparison uses adapterPosition with no header
            // offset.
            if (data.size - 1 != helper.adapterPosition) {

                itemView.findViewById<ImageView>(R.id.img)?.run {
                    // The account-circle background stays visible behind the image until the
                    // circle-cropped load replaces it.
                    setBackgroundResource(R.drawable.ic_account_circle_black_50dp)
                    mContext.let {

                        GlideApp.with(it)
                            .load(item.headUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .circleCrop()
                            .into(itemView.findViewById(R.id.img))
                    }
                }
            } else {
                GlideApp.with(mContext).clear(itemView.findViewById<ImageView>(R.id.img))
                itemView.findViewById<ImageView>(R.id.img).setBackgroundResource(R.drawable.shape_gb_person)
            }
        }
    }

}
