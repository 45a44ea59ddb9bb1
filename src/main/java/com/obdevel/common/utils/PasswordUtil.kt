/*
 * One regex that needs at least one digit and one letter and allows nothing else: "abc123" passes,
 * "abc_12" fails.
 */
package com.obdevel.common.utils

object PasswordUtil {

    private val letterDigitRegex = Regex("^(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]+$")

    /**
     * 只由字母和数字组成，且字母、数字都至少有一个
     */
    fun isLetterDigit(str: String): Boolean = letterDigitRegex.matches(str)
}
