/*
 * Holds the colors and direction of a linear gradient. The builder copies the array on build and
 * always uses LEFT_RIGHT, so the first color is at the left edge; without gradientColors the array
 * is empty.
 */
package com.obdevel.common.drawable

import android.content.Context
import android.graphics.drawable.GradientDrawable

/**
 * 线性渐变：[colors] 从左到右
 */
class Gradient private constructor(val colors: IntArray, val orientation: GradientDrawable.Orientation) {

    @Suppress("UNUSED_PARAMETER")
    class Builder(context: Context) {

        private var colors = IntArray(0)

        fun gradientColors(colors: IntArray): Builder {
            this.colors = colors
            return this
        }

        fun build(): Gradient = Gradient(colors.copyOf(), GradientDrawable.Orientation.LEFT_RIGHT)
    }
}
