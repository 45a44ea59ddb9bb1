package com.obdevel.user.ui.input

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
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
        val intent: Intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(InputActivity::class.java, intent).setup().get()
    }

    @Test
    fun savingReturnsTheNewNicknameInResultData() {
        val input = open()
        val edit = input.findViewById<EditText>(R.id.et_input_content)
        assertEquals("旧名", edit.text.toString())
        edit.setText("新的昵称")
        input.findViewById<TextView>(R.id.btn_common_toolbar_right).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(input).resultCode)
        assertEquals("新的昵称", shadowOf(input).resultIntent.getStringExtra("result_data"))
    }

    @Test
    fun backReturnsNoNickname() {
        val input = open()
        input.findViewById<EditText>(R.id.et_input_content).setText("不要")
        input.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(input).resultCode)
    }
}
