/*
 * Lists catalog entries, one row per ApiCatalogVo showing only its name. The TextView is found
 * through the row view each bind rather than through the holder's view cache.
 */
package com.bb.zhzx.adapter

import android.widget.TextView

import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiCatalogVo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 点播目录列表
 */
public class VodCatalogAdapter<T : ApiCatalogVo> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_vod_catalog, ArrayList<T>()) {


    override fun convert(helper: BaseViewHolder, item: T) {
        val view = helper.itemView.findViewById<TextView>(R.id.tv_name)
        view.text = item.name
    }

}
