package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * 滚轮选择器（NumberPicker），显示一组文字，value 为选中文字的下标（从 minValue 开始）
 */
class WheelView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : NumberPicker(context, attributeSet) {

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    /**
     * 换一组显示的文字，选中第一项
     */
    fun refreshByNewDisplayedValues(values: Array<String>) {
        val shown = if (values.isEmpty()) arrayOf("") else values
        // displayedValues must be cleared first: a new maxValue is checked against the old array
        displayedValues = null
        minValue = 0
        maxValue = shown.size - 1
        displayedValues = shown
        value = minValue
    }
}
