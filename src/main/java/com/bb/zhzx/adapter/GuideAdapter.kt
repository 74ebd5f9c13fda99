/*
 * Shows each ApiCategoryVo as a Chip in a filter list, coloured by its adapter position. Selected
 * items get a filled background in their colour and a close icon. Unselected items get a white
 * background and a round icon tinted with that colour. Taps on the chip and on its close icon both
 * reach the adapter's item-child click listener, so one handler serves both.
 */
package com.bb.zhzx.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.bb.zhzx.R
import com.bb.zhzx.bean.ApiCategoryVo
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.chip.Chip

class GuideAdapter<T : ApiCategoryVo> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_filter_drawer) {


    override fun convert(helper: BaseViewHolder, item: T) {
        helper.run {
            val itemView = helper.itemView
            // Registers the chip body for item-child clicks through the base adapter.
            addOnClickListener(R.id.chip)
            itemView.findViewById<Chip>(R.id.chip).apply {
                text = item.name
                // The close icon has its own listener, so it forwards to the same item-child
                // listener with the chip and the current adapterPosition.
                setOnCloseIconClickListener {
                    onItemChildClickListener?.onItemChildClick(
                        this@GuideAdapter,
                        itemView.findViewById<Chip>(R.id.chip),
                        helper.adapterPosition
                    )

                }
            }
            // The colour comes from the adapter position, not from the item, so a category's
            // colour changes if the list is reordered or has headers.
            val tvColor = getColor(helper.adapterPosition)
            if (item.selected) {
                itemView.findViewById<Chip>(R.id.chip).apply {
                    // Selected chips get 16dp of text padding, which leaves room where the hidden
                    // chip icon would be.
                    textStartPadding = SizeUtils.dp2px(16f).toFloat()
                    chipBackgroundColor = ColorStateList.valueOf(
                        Color.parseColor(tvColor)
                    )
                }

            } else {

                itemView.findViewById<Chip>(R.id.chip).apply {
                    // Unselected chips have 6dp of text padding because the tinted chip icon is
                    // shown to the left of the text.
                    textStartPadding = SizeUtils.dp2px(6f).toFloat()
                    chipBackgroundColor = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            mContext,
                            R.color.white
                        )
                    )
                    val icon = ContextCompat.getDrawable(mContext, R.drawable.ic_round_black_24dp)
                    icon?.setTint(Color.parseColor(tvColor))
                    chipIcon = icon
                }

            }
            // Exactly one of the close icon and the chip icon is visible, chosen by item.selected.
            itemView.findViewById<Chip>(R.id.chip).apply {
                isCloseIconVisible = item.selected
                isChipIconVisible = !item.selected
            }


        }
    }

    companion object {
        /**
         * Positions 0 to 9 each map to a fixed hex colour string for Color.parseColor; any other
         * position, including negatives, reuses the colour of position 9.
         */
        fun getColor(position: Int): String {
            val tvColor = when (position) {
                0 -> {
                    "#acd0f2"
                }
                1 -> {
                    "#1db9d2"
                }
                2 -> {
                    "#8da0fc"
                }
                3 -> {
                    "#baf5cc"
                }
                4 -> {
                    "#94dd6a"
                }
                5 -> {
                    "#39c89d"
                }
                6 -> {
                    "#fd9026"
                }
                7 -> {
                    "#fcd230"
                }
                8 -> {
                    "#fe9f81"
                }
                9 -> {
                    "#f9bfa9"
                }
                else -> {
                    "#f9bfa9"

                }
            }
            return tvColor
        }
    }
}
