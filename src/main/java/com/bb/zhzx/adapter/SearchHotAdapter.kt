/*
 * Shows each hot search term as one row; the items are plain strings and binding only sets
 * R.id.title.
 */
package com.bb.zhzx.adapter

import android.widget.TextView

import com.bb.zhzx.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchHotAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_hot, ArrayList<String>()) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val view = helper.getView<TextView>(R.id.title)
        view.text = item
    }
}
