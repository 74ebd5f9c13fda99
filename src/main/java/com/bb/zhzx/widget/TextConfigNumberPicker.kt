/*
 * Every addView overload hands the new child to updateView, so the picker's EditText gets white 20
 * sp text whichever overload adds it. Other children are left as they are.
 */
package com.bb.zhzx.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker

/**
 * NumberPicker whose value text is large and white, to stand on the coloured pages.
 */
class TextConfigNumberPicker(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {

    override fun addView(child: View) {
        super.addView(child)
        updateView(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        updateView(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
        updateView(child)
    }

    private fun updateView(view: View) {
        // Only the text field is styled, and its size is in sp, so it follows the user's font
        // scale.
        if (view is EditText) {
            view.setTextColor(Color.WHITE)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        }
    }
}
