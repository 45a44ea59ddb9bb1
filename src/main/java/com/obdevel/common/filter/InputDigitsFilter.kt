/*
 * Input filter that drops every inserted character not found in the digits string.
 */
package com.obdevel.common.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * 只允许输入 [digits] 中的字符，其它字符被去掉
 */
class InputDigitsFilter(private val digits: String) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val filtered = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            // Each char is checked on its own with indexOf; e.g. with digits "0123456789", a paste
            // of "1a2" becomes "12".
            if (digits.indexOf(c) >= 0) filtered.append(c)
        }
        // null keeps the input unchanged
        return if (filtered.length == end - start) null else filtered
    }
}
