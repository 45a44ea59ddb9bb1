package com.obdevel.common.ui.pay

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import com.obdevel.app.member.AppTest
import com.obdevel.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ConfirmOrderPayActivityTest : AppTest() {

    @Test
    fun payResultShowsFailureWithPayAgain() {
        val intent = Intent(app, PayResultActivity::class.java).putExtra("parameter_pay_type", false)
        val activity = Robolectric.buildActivity(PayResultActivity::class.java, intent).setup().get()
        assertEquals(android.view.View.VISIBLE, activity.findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).visibility)
        assertEquals(android.view.View.GONE, activity.findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).visibility)
    }
}
