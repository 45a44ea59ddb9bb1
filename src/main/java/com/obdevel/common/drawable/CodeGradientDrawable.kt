/*
 * Builds a rectangle GradientDrawable from optional part builders. Each setter only stores a
 * builder and returns this. The parts are built only inside build, so a part builder changed after
 * it was passed in still affects the result. Sizes are converted to px as soon as size is called,
 * using the Builder's context.
 */
package com.obdevel.common.drawable

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.annotation.DimenRes

/**
 * 代码构建的 GradientDrawable（填充色 / 渐变、圆角、描边、尺寸），尺寸单位均为 dp
 */
class CodeGradientDrawable private constructor() : GradientDrawable() {

    class Builder(private val context: Context) {

        private var solidColor: CodeColorStateList? = null
        private var corner: Corner.Builder? = null
        private var stroke: Stroke.Builder? = null
        private var gradient: Gradient.Builder? = null
        /**
         * -1 marks a size that was never set; build skips setSize while both stay at -1.
         */
        private var width = -1
        private var height = -1

        fun solidColor(color: CodeColorStateList): Builder {
            this.solidColor = color
            return this
        }

        fun corner(corner: Corner.Builder): Builder {
            this.corner = corner
            return this
        }

        fun stroke(stroke: Stroke.Builder): Builder {
            this.stroke = stroke
            return this
        }

        fun gradient(gradient: Gradient.Builder): Builder {
            this.gradient = gradient
            return this
        }

        /**
         * 固有尺寸（dp）；宽、高后面的 Int 是可选的 dimen 资源 id，非 0 时取该资源的值
         */
        fun size(width: Int, @DimenRes widthRes: Int = 0, height: Int, @DimenRes heightRes: Int = 0): Builder {
            // Example: width 48 on a density-3 screen gives 144 px; a non-zero widthRes replaces
            // 48 with that dimen's px value, and toInt drops any fraction.
            this.width = context.drawableDpToPx(width.toFloat(), widthRes).toInt()
            this.height = context.drawableDpToPx(height.toFloat(), heightRes).toInt()
            return this
        }

        fun build(): CodeGradientDrawable = CodeGradientDrawable().also { drawable ->
            drawable.setShape(RECTANGLE)
            // Each part is applied only when its builder was supplied.
            gradient?.build()?.let {
                drawable.setOrientation(it.orientation)
                drawable.setColors(it.colors)
            }
            solidColor?.let { drawable.setColor(it.colorStateList) }
            corner?.build()?.let { drawable.setCornerRadii(it.radii) }
            stroke?.build()?.let { drawable.setStroke(it.width, it.color) }
            // Runs when either dimension was set; the one left unset is passed as -1.
            if (width >= 0 || height >= 0) {
                drawable.setSize(width, height)
            }
        }
    }
}
