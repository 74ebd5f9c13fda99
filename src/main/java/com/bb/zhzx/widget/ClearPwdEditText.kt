/*
 * Password field with the same clear button; the transformation hides only what is drawn, and the
 * text keeps the real characters.
 */
package com.bb.zhzx.widget

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet

/**
 * ClearWriteEditText for passwords: the typed text is shown as dots.
 */
class ClearPwdEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ClearWriteEditText(context, attrs) {
    init {
        transformationMethod = PasswordTransformationMethod.getInstance()
    }
}
