/*
 * Binds each User to an item_learning_record row, reusing that layout without its play icon:
 * img_play is hidden on every bind, then the avatar, name and title are filled in.
 */
package com.bb.zhzx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bb.zhzx.R
import com.bb.zhzx.bean.User
import com.bb.zhzx.imageloder.GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FollowTeacherFragmentAdapter<T : User> :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_learning_record) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.run {
            val itemView = helper.itemView
            itemView.findViewById<ImageView>(R.id.img_play).visibility = View.GONE
            mContext.let {
                itemView.findViewById<ImageView>(R.id.img).apply {
                    // Glide loads headUrl into the img view with a cross-fade; the load targets
                    // the view that was just found, so the surrounding apply block adds nothing.
                    GlideApp.with(it)
                            .load(item.headUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(itemView.findViewById(R.id.img))
                }
            }
            itemView.findViewById<TextView>(R.id.tv_name).apply {
                text = item.name
            }
            itemView.findViewById<TextView>(R.id.tv_info).apply {
                text = item.title
            }

        }
    }
}
