/*
 * Collects the eight radius values that GradientDrawable.setCornerRadii expects, converting dp or
 * dimen resources to px as they are set. Each corner writes the same px to its x and y slots, so
 * corners are circular. build copies the array, so later builder calls leave a built Corner
 * unchanged.
 */
package com.obdevel.common.drawable

import android.content.Context
import androidx.annotation.DimenRes

/**
 * 圆角，[radii] 为 GradientDrawable.setCornerRadii 的 8 个值（px）：左上、右上、右下、左下，各 (x, y)
 */
class Corner private constructor(val radii: FloatArray) {

    class Builder(private val context: Context) {

        /**
         * Starts all zero, which means square corners; radius and radii overwrite it in place, so
         * the last call wins.
         */
        private val radii = FloatArray(8)

        /**
         * 四个角相同的圆角，[radius] 单位 dp
         */
        fun radius(radius: Float): Builder {
            radii.fill(context.drawableDpToPx(radius))
            return this
        }

        /**
         * 分别设置四个角（dp）：左上、右上、右下、左下。
         * 每个角后面的 Int 是可选的 dimen 资源 id，非 0 时取该资源的值代替 dp 值。
         */
        fun radii(
            topLeft: Float = 0f, @DimenRes topLeftRes: Int = 0,
            topRight: Float = 0f, @DimenRes topRightRes: Int = 0,
            bottomRight: Float = 0f, @DimenRes bottomRightRes: Int = 0,
            bottomLeft: Float = 0f, @DimenRes bottomLeftRes: Int = 0
        ): Builder {
            // radii writes all four corners, so a corner left at its default 0f is reset to square
            // even if radius set it earlier.
            setCorner(0, context.drawableDpToPx(topLeft, topLeftRes))
            setCorner(1, context.drawableDpToPx(topRight, topRightRes))
            setCorner(2, context.drawableDpToPx(bottomRight, bottomRightRes))
            setCorner(3, context.drawableDpToPx(bottomLeft, bottomLeftRes))
            return this
        }

        private fun setCorner(index: Int, px: Float) {
            // Corner index i fills slots 2i and 2i+1; e.g. bottomRight (index 2) fills slots 4 and
            // 5.
            radii[index * 2] = px
            radii[index * 2 + 1] = px
        }

        fun build(): Corner = Corner(radii.copyOf())
    }
}
