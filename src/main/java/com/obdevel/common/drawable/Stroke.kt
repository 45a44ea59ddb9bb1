/*
 * Holds a stroke width in px and its color for GradientDrawable.setStroke. Until setStroke is
 * called, the builder yields width 0 and a null color.
 */
package com.obdevel.common.drawable

import android.content.Context
import android.content.res.ColorStateList

/**
 * 描边：[width] 宽度（px），[color] 颜色
 */
class Stroke private constructor(val width: Int, val color: ColorStateList?) {

    class Builder(private val context: Context) {

        private var width = 0

        private var color: ColorStateList? = null

        /**
         * [width] 单位 dp（不足 1px 时按 1px 画）
         */
        fun setStroke(width: Float, color: CodeColorStateList): Builder {
            val px = context.drawableDpToPx(width)
            // A positive width under 1 px would truncate to 0 and vanish, so it is raised to 1;
            // e.g. 0.3 dp at density 2 is 0.6 px, drawn as 1.
            this.width = if (px > 0f && px < 1f) 1 else px.toInt()
            this.color = color.colorStateList
            return this
        }

        fun build(): Stroke = Stroke(width, color)
    }
}
