/*
 * Formats raw values for display: shortened nicknames, rating scores, metre distances as
 * kilometres, integer amounts divided by 100, discount rates with a 折 suffix, and grouped numbers.
 * The DecimalFormat-based converters build a fresh formatter per call and map zero or negative
 * input straight to a zero string in their own pattern instead of formatting it.
 */
package com.obdevel.common.utils

import java.text.DecimalFormat

object ValueUtil {

    /**
     * maxShowLength 默认为6
     */
    fun techNickNameTransition(nickName: String?, maxShowLength: Int = 6): String =
        if ((nickName?.length ?: 0) > maxShowLength) {
            "${nickName?.substring(0, maxShowLength - 1)}..."
        } else {
            // Names no longer than maxShowLength pass through unchanged. Longer ones keep
            // maxShowLength - 1 characters plus "...", so "abcdefgh" with the default of 6 becomes
            // "abcde...". A null name gives "".
            nickName ?: ""
        }

    fun niceRatingBarScoreTransition(score: Float? = 0f): String {
        // Null, zero and negative scores all give "0.0"; 3.76 gives "3.8".
        return (score ?: 0f).takeIf { it > 0f }?.let {
            DecimalFormat("0.0").format(it)
        } ?: "0.0"
    }

    /**
     * 距离 米-千米
     */
    fun distanceMToKm(distance: Double) =
        distance.takeIf { it > 0 }?.let { DecimalFormat("0.00").format(distance / 1000) } ?: "0.00"

    /**
     * 距离 米-千米
     */
    fun distanceMToKm2(distance: Double) =
        distance.takeIf { it > 0 }?.let { DecimalFormat("0.0").format(distance / 1000) } ?: "0.0"

    /**
     * 金额转换
     */
    fun moneyPointsTransition(money: Int) =
        money.takeIf { it > 0 }
            ?.let { DecimalFormat("0.00").format(it.toDouble() / 100) } ?: "0.00"

    /**
     * 金额转换
     */
    fun moneyPointsTransition2(money: Int) =
        money.takeIf { it > 0 }
            ?.let { DecimalFormat("0.0").format(it.toDouble() / 100) } ?: "0.0"

    /**
     * 金额转换
     */
    fun moneyPointsTransition3(money: Int) =
        money.takeIf { it > 0 }
            ?.let { DecimalFormat("0").format(it.toDouble() / 100) } ?: "0"

    /**
     * 金额转换
     */
    fun moneyPointsTransition4(money: Int) =
        money.takeIf { it > 0 }
            ?.let { DecimalFormat(",##0.00").format(it.toDouble() / 100) } ?: "0.00"

    /**
     * 折扣转换
     */
    fun discountRateTransition(rate: Float) =
        (rate * 10).toString().let { if (it.endsWith(".0")) "${(rate * 10).toInt()}折" else "${it}折" }

    /**
     * 折扣转换
     */
    fun discountRateTransition2(rate: Float) =
        (rate / 10).toString().let { if (it.endsWith(".0")) "${(rate / 10).toInt()}折" else "${it}折" }


    /**
     * 保留两位小数
     */
    fun double2Decimal(d: Double): String {
        // The # digits are optional and there is no grouping, so 0.5 gives "0.50" and 1234.567
        // gives "1234.57".
        val df = DecimalFormat("######0.00")
        return df.format(d)
    }

    /**
     * 带,数字展示
     */
    fun numberDataFormat(value: Int): String {
        // Groups thousands with the default locale's separator, so 1234567 gives "1,234,567" in an
        // English locale.
        val tempValue = DecimalFormat(",###")
        return tempValue.format(value)
    }

    /**
     * 图片地址是否是视频
     */
    fun isUrlToVideo(photo: String?) =
        photo?.endsWith(".mp4", ignoreCase = true) ?: false
}
