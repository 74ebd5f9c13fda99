/*
 * Binds teacher rows. Each bind shows the arrow, sets the divider by the same position rule as the
 * hot-course list, and loads the avatar URL, name and title. It also sets the bottom margin and
 * adds a click listener that opens the teacher detail route with the row's userId.
 */
package com.bb.zhzx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.R
import com.bb.zhzx.bean.User
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView

class MainTypeTeacherAdapter<T : User> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_type_teacher, ArrayList<T>()) {


    override fun convert(helper: BaseViewHolder, item: T) {
        helper.getView<ImageView>(R.id.bt_next).visibility = View.VISIBLE
        val hasHead: Boolean = headerLayoutCount != 0 && helper.adapterPosition == 1
        // Position 0, or position 1 when any header exists, gets no line, so the first data row
        // never starts with a divider.
        helper.itemView.findViewById<View>(R.id.line).visibility = if (!hasHead && helper.adapterPosition != 0) View.VISIBLE else View.GONE
        helper.getView<SimpleDraweeView>(R.id.img).setImageURI(item.headUrl);
        helper.getView<TextView>(R.id.tv_name).text = item.name
        helper.getView<TextView>(R.id.tv_title).text = item.title
        // The last data row is at headerLayoutCount + data.size - 1, so this matches it only when
        // there is exactly one header. That row gets a 12dp bottom margin, and a recycled row
        // gets it back to 0.
        val lp: RecyclerView.LayoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
        if (helper.adapterPosition == data.size) {
            lp.bottomMargin = SizeUtils.dp2px(12f)
        } else {
            lp.bottomMargin = 0
        }
        // The position is read when the click happens and the header count is subtracted, so the
        // id follows the row's current place. Example: with one header, adapter position 3 maps to
        // data[2].
        helper.itemView.setOnClickListener {
            ARouter.getInstance().build("/com/TeacherDetailActivity")
                    .withString("teacherId", data.get(helper.adapterPosition - headerLayoutCount).userId)
                    .navigation()
        }
    }
}
