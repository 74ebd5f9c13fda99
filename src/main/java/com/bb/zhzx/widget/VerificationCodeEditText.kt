/*
 * Shows a fixed-length numeric code as boxes drawn in onDraw instead of normal text. Each box
 * holds one digit, the next empty box gets the selected underline and an optional background, and
 * the cursor is hidden and pinned to the end. The watcher redraws and reports every edit, and
 * reports completion whenever the length reaches figures. Setters change the look and redraw; the
 * colour setters take resource ids.
 */
package com.bb.zhzx.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextPaint
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils

/**
 * SMS code input drawn as a row of boxes, one digit each, with a line under every box; the box to
 * be filled next is marked. The listener hears every change, and onInputCompleted once all boxes
 * are filled.
 */
class VerificationCodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatEditText(context, attrs), VerificationAction {
    /**
     * Box count and input limit; the length filter is kept in step with it.
     */
    private var figures = 6
    private var verCodeMargin = SizeUtils.dp2px(10f)
    private var bottomLineHeight = SizeUtils.dp2px(2f)
    private var bottomSelectedColor = Color.RED
    private var bottomNormalColor = Color.LTGRAY
    private var selectedBackgroundColor = Color.TRANSPARENT
    /**
     * The one listener; setting a new one replaces it, and null stops reports.
     */
    private var listener: VerificationAction.OnVerificationCodeChangedListener? = null
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // Hidden because the marked box shows where the next digit goes.
        isCursorVisible = false
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(figures))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                invalidate()
                listener?.onVerCodeChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                // The length filter keeps the text at figures at most, so this fires each time the
                // text becomes full, including again after a delete and retype.
                if (s != null && s.length == figures) listener?.onInputCompleted(s)
            }
        })
    }

    override fun setVerCodeMargin(verCodeMargin: Int) {
        this.verCodeMargin = verCodeMargin
        invalidate()
    }

    /**
     * The filter is replaced too, so the input limit follows the box count.
     */
    override fun setFigures(number: Int) {
        figures = number
        filters = arrayOf(InputFilter.LengthFilter(figures))
        invalidate()
    }

    override fun setBottomLineHeight(bottomLineHeight: Int) {
        this.bottomLineHeight = bottomLineHeight
        invalidate()
    }

    override fun setBottomSelectedColor(bottomSelectedColor: Int) {
        // Takes a colour resource id, not a colour value, while the defaults above are values.
        this.bottomSelectedColor = ContextCompat.getColor(context, bottomSelectedColor)
        invalidate()
    }

    override fun setBottomNormalColor(bottomNormalColor: Int) {
        this.bottomNormalColor = ContextCompat.getColor(context, bottomNormalColor)
        invalidate()
    }

    override fun setSelectedBackgroundColor(selectedBackgroundColor: Int) {
        this.selectedBackgroundColor = ContextCompat.getColor(context, selectedBackgroundColor)
        invalidate()
    }

    override fun setOnVerificationCodeChangedListener(listener: VerificationAction.OnVerificationCodeChangedListener?) {
        this.listener = listener
    }

    // The cursor always stays after the last digit.
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val length = text?.length ?: 0
        if (selStart != length || selEnd != length) setSelection(length)
    }

    /**
     * super.onDraw is not called, so the text is never drawn the normal way; only the boxes and
     * digits below appear.
     */
    override fun onDraw(canvas: Canvas) {
        val code = text?.toString() ?: ""
        // The space left after padding and gaps is split evenly: width 700, no padding, margin 30
        // and six boxes give 91.67 px each.
        val boxWidth = (width - paddingLeft - paddingRight - verCodeMargin * (figures - 1)) / figures.toFloat()
        val textPaint = TextPaint(paint)
        textPaint.color = currentTextColor
        textPaint.textAlign = Paint.Align.CENTER
        // Centers the digits vertically: height 100, ascent -30 and descent 8 give 50 + 11 = 61.
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        for (i in 0 until figures) {
            val left = paddingLeft + i * (boxWidth + verCodeMargin)
            // The box at index code.length is the next to fill, and its background is drawn only
            // when a colour was set. When all boxes are filled, none is marked.
            if (i == code.length && selectedBackgroundColor != Color.TRANSPARENT) {
                linePaint.color = selectedBackgroundColor
                canvas.drawRect(left, 0f, left + boxWidth, height.toFloat(), linePaint)
            }
            linePaint.color = if (i == code.length) bottomSelectedColor else bottomNormalColor
            canvas.drawRect(left, (height - bottomLineHeight).toFloat(), left + boxWidth, height.toFloat(), linePaint)
            if (i < code.length) canvas.drawText(code[i].toString(), left + boxWidth / 2, baseline, textPaint)
        }
    }
}
