/*
 * Extension functions that give the Android-PickerView time picker builder and option picker
 * builder one shared default look, so that every picker matches. Each returns the same builder, so
 * callers can chain further settings before building.
 */
package com.obdevel.common

import android.graphics.Color
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder

/*
 * 选择器（Android-PickerView）的默认样式：按钮、分割线、文字颜色和文字大小
 */

private val pickerCancelColor = Color.parseColor("#999999")
/**
 * The colors are defined once at file level, so both builders use the same values.
 */
private val pickerSubmitColor = Color.parseColor("#F14849")
private val pickerDividerColor = Color.parseColor("#E1E1E1")
private val pickerTextColorCenter = Color.parseColor("#333333")
private val pickerTextColorOut = Color.parseColor("#999999")
private const val pickerContentTextSize = 18

fun TimePickerBuilder.setupDefault(): TimePickerBuilder = this
    .setCancelColor(pickerCancelColor)
    .setSubmitColor(pickerSubmitColor)
    .setDividerColor(pickerDividerColor)
    .setTextColorCenter(pickerTextColorCenter)
    .setTextColorOut(pickerTextColorOut)
    .setContentTextSize(pickerContentTextSize)

fun OptionsPickerBuilder.setupDefault(): OptionsPickerBuilder = this
    .setCancelColor(pickerCancelColor)
    .setSubmitColor(pickerSubmitColor)
    .setDividerColor(pickerDividerColor)
    .setTextColorCenter(pickerTextColorCenter)
    .setTextColorOut(pickerTextColorOut)
    .setContentTextSize(pickerContentTextSize)
