package com.obdevel.common.drawable

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DimenRes

/**
 * dp value to px; a non-zero [dimenRes] is read instead of the dp value.
 */
internal fun Context.drawableDpToPx(dp: Float, @DimenRes dimenRes: Int = 0): Float =
    if (dimenRes != 0) resources.getDimension(dimenRes)
    else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
