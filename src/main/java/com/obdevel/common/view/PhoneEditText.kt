/*
 * A phone-number field that regroups whatever is typed or pasted into 3-4-4 digit groups separated
 * by spaces, while phoneText returns the text with the spaces removed. The text watcher added in
 * init passes each change through format and writes the result back. isFormatting makes the
 * watcher ignore the extra change that its own rewrite fires. The length filter limits the text to
 * 13 characters.
 */
package com.obdevel.common.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 手机号输入框，显示为 3-4-4 分隔（138 1234 5678）
 */
class PhoneEditText @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : AppCompatEditText(context, attributeSet) {

    /**
     * 去掉空格后的手机号
     */
    val phoneText: String
        get() = text?.toString()?.replace(" ", "") ?: ""

    /**
     * Set while the watcher rewrites the text, so the afterTextChanged fired by that rewrite
     * returns at once instead of formatting again.
     */
    private var isFormatting = false

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isFormatting || s == null) return
                val formatted = format(s.toString())
                if (formatted != s.toString()) {
                    isFormatting = true
                    s.replace(0, s.length, formatted)
                    isFormatting = false
                }
            }
        })
    }

    private fun format(input: String): String {
        // Every non-digit is dropped, so spaces already in the text are rebuilt rather than kept.
        val digits = input.filter { it.isDigit() }
        val sb = StringBuilder()
        // A space goes before the 4th and 8th digits (indexes 3 and 7): "13812345678" becomes "138
        // 1234 5678", and a partial "1381" becomes "138 1".
        digits.forEachIndexed { index, c ->
            if (index == 3 || index == 7) sb.append(' ')
            sb.append(c)
        }
        return sb.toString()
    }

    private companion object {
        /** 11 digits + 2 spaces */
        const val MAX_LENGTH = 13
    }
}
