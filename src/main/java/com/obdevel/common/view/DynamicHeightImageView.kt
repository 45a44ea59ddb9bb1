/*
 * When heightRatio is positive, the view measures itself from the width alone; the setter asks for
 * a new layout only when the value really changes.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 高度按宽度比例计算的 ImageView：高 = 宽 × [heightRatio]（[heightRatio] ≤ 0 时按普通 ImageView 测量）
 */
class DynamicHeightImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : AppCompatImageView(context, attributeSet) {

    var heightRatio: Double = 0.0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (heightRatio > 0.0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // heightMeasureSpec is ignored and the product truncates: width 1081 with ratio 0.5
            // gives 540.
            val height = (width * heightRatio).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
