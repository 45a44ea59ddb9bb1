/*
 * Masks indexes 3 to 6 with asterisks; a 7-character input such as 1234567 becomes 123****.
 */
package com.obdevel.common.utils

object PhoneUtil {

    /**
     * 隐藏手机号中间 4 位，如 13812345678 → 138****5678；不足 7 位的原样返回
     */
    fun phoneHideString(phone: String): String {
        if (phone.length < 7) return phone
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }
}
