/*
 * Checks the small input rules some screens rest on: a captcha field keeps only digits, a password
 * must mix letters and digits, and a phone masks its middle digits. A quantity view stays between
 * one and its maximum.
 */
package com.obdevel.common

import android.view.View
import com.obdevel.common.utils.PasswordUtil
import com.obdevel.common.utils.PhoneUtil
import com.obdevel.common.view.CaptchaEditText
import com.obdevel.common.view.NumberAddAndSubtractView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The input rules the sign-in, pay-password and sku screens rest on. */
@RunWith(RobolectricTestRunner::class)
class InputRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun captchaFieldKeepsOnlyDigits() {
        val captcha = CaptchaEditText(context, null)
        captcha.setText("1a-2")
        // From 1a-2 only the digits 1 and 2 are kept, so the field reads 12.
        assertEquals("12", captcha.text.toString())
    }

    @Test
    fun passwordNeedsBothLettersAndDigits() {
        assertTrue(PasswordUtil.isLetterDigit("abc123"))
        assertFalse(PasswordUtil.isLetterDigit("abcdef"))
        assertFalse(PasswordUtil.isLetterDigit("123456"))
        // A space makes the text fail even though it has both letters and digits.
        assertFalse(PasswordUtil.isLetterDigit("abc 123"))
    }

    @Test
    fun phoneHidesItsMiddleFourDigits() {
        // The first three and the last four digits stay, and the four between become stars.
        assertEquals("138****5678", PhoneUtil.phoneHideString("13812345678"))
    }

    @Test
    fun numberViewStaysWithinOneAndItsMaximum() {
        val view = NumberAddAndSubtractView(context)
        view.maxNumber = 2
        val add = view.findViewById<View>(R.id.btn_view_number_add_and_subtract_add)
        val subtract = view.findViewById<View>(R.id.btn_view_number_add_and_subtract_subtract)
        // With a maximum of 2, three presses of add leave the number at 2.
        repeat(3) { add.performClick() }
        assertEquals(2, view.number)
        // Three presses of subtract stop at 1, never at 0.
        repeat(3) { subtract.performClick() }
        assertEquals(1, view.number)
    }
}
