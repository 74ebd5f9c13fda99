/*
 * The clear icon is created once in init and kept in clearDrawable. setClearIconVisible adds or
 * removes it as the right compound drawable, driven by focus and text changes. onTouchEvent treats
 * a lift inside the icon's strip as a clear tap, and setShakeAnimation is the shared way to flag a
 * bad entry.
 */
package com.bb.zhzx.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * Input with a clear button at its right end, shown while it has focus and text. The button is the
 * right drawable from the layout, or the platform's clear icon.
 */
open class ClearWriteEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatEditText(context, attrs) {
    private var clearDrawable: Drawable? = null

    init {
        // Bounds are set because setCompoundDrawables draws nothing without them.
        clearDrawable = (compoundDrawables[2] ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel))?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        setClearIconVisible(false)
    }

    private fun setClearIconVisible(visible: Boolean) {
        // Called from the super constructor too, before the drawable exists.
        val drawable = clearDrawable ?: return
        // The left, top and bottom drawables are kept; hiding passes null for the right one.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], if (visible) drawable else null, compoundDrawables[3])
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        setClearIconVisible(focused && length() > 0)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        setClearIconVisible(hasFocus() && (text?.length ?: 0) > 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only while the icon shows, within the strip between the text area and the right padding.
        // For example, width 400, totalPaddingRight 58 and paddingRight 10 give x from 342 to 390.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x >= width - totalPaddingRight && event.x <= width - paddingRight) {
            // Clearing fires onTextChanged, which hides the icon again.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Shakes the field sideways, to point at an invalid entry.
     */
    fun setShakeAnimation() {
        val animation = TranslateAnimation(0f, 10f, 0f, 0f)
        // Five back-and-forth swings of 10 px over one second.
        animation.interpolator = CycleInterpolator(5f)
        animation.duration = 1000
        startAnimation(animation)
    }
}
