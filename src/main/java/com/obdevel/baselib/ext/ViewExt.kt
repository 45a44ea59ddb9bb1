package com.obdevel.baselib.ext

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Text colour from a colour resource.
 */
fun TextView.fastSetTextColor(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}
