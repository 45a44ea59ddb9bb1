/*
 * Wraps a ColorStateList so the drawable builders take colors only through this type; valueOf
 * makes one with the same color in every state.
 */
package com.obdevel.common.drawable

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

/**
 * 代码构建 drawable 时使用的颜色（填充色、描边色）
 */
class CodeColorStateList private constructor(val colorStateList: ColorStateList) {

    companion object {
        /**
         * 单一颜色
         */
        @JvmStatic
        fun valueOf(@ColorInt color: Int): CodeColorStateList = CodeColorStateList(ColorStateList.valueOf(color))
    }
}
