/*
 * onTextChanged drops the +86 prefix and every non-digit, and keeps at most 11 digits. It rebuilds
 * the text with spaces, writes it back only when it differs, and tells the listener whether the
 * result reaches 13 characters.
 */
package com.bb.zhzx.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats the input as a phone number in 3-4-4 digit groups and reports
 * whether a full 11-digit number has been entered.
 */
class PhoneNumberTextWatcher(
    private val editText: EditText,
    private var listener: (value: Boolean) -> Unit
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A cleared field is no full number: the listener is told false.
        if (s.isNullOrEmpty()) {
            listener(false)
            return
        }
        var phoneNumber = StringBuilder()
        // The prefix goes before digit filtering; otherwise its 8 and 6 would be kept as digits.
        val withoutCountryCode = s.toString().replace("+86", "")
        withoutCountryCode.forEach {
            if (it in '0'..'9') {
                phoneNumber.append(it)
            }
        }
        if (phoneNumber.length > 11) {
            phoneNumber = java.lang.StringBuilder(phoneNumber.substring(0, 11))
        }

        val stringBuilder = StringBuilder()

        for (i in phoneNumber.indices) {
            if (i == 3 || i == 8 || phoneNumber[i] != ' ') {
                stringBuilder.append(phoneNumber[i])
                // For 13812345678, the fourth digit gives "1381" and becomes "138 1"; the ninth
                // character gives "138 12345" and becomes "138 1234 5"; the result is "138 1234
                // 5678".
                if ((stringBuilder.length == 4 || stringBuilder.length == 9) && stringBuilder[stringBuilder.length - 1] != ' ') {
                    stringBuilder.insert(stringBuilder.length - 1, ' ')
                }

            }
        }
        // setText calls this watcher again; that second pass rebuilds identical text, so this
        // check ends the recursion.
        if (stringBuilder.toString() != s.toString()) {
            editText.setText(stringBuilder.toString())
            editText.setSelection(stringBuilder.length)
        }

        // Thirteen characters means 11 digits plus two spaces.
        listener(stringBuilder.length >= 13)
    }

    override fun afterTextChanged(s: Editable) {
    }
}
