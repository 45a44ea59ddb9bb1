/*
 * Opens InputActivity the way callers do, by capturing the intent its start helper fires from a
 * plain activity. It then checks that pressing back after typing returns a cancelled result.
 */
package com.obdevel.user.ui.input

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.obdevel.app.member.AppTest
import com.obdevel.user.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class InputActivityTest : AppTest() {

    private fun open(): InputActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        InputActivity.start(caller, "修改昵称", "旧名", "请输入昵称", 20, 2721)
        // The intent the helper fired is reused unchanged, so the screen reads the same extras a
        // real caller would pass.
        val intent: Intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(InputActivity::class.java, intent).setup().get()
    }

    @Test
    fun backReturnsNoNickname() {
        val input = open()
        input.findViewById<EditText>(R.id.et_input_content).setText("不要")
        input.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(input).resultCode)
    }
}
