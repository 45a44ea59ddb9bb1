/*
 * Collects one edited text value for a caller that opens this page through start and waits for the
 * result. The caller passes title, initial text, hint and length limit as extras. afterLayout
 * applies these to the toolbar and the edit field, and the toolbar's right button calls save.
 */
package com.obdevel.user.ui.input

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.user.R

/**
 * 文字输入：one line of text (a nickname…), prefilled, limited to maxLength characters. 保存 returns
 * RESULT_OK with the text in "result_data"; back returns RESULT_CANCELED and nothing.
 */
@Route(path = "/user/activity/textInput")
class InputActivity : BaseActivity() {

    companion object {
        const val parameter_title = "parameter_title"
        const val parameter_content = "parameter_content"
        const val parameter_hint = "parameter_hint"
        const val parameter_max_length = "parameter_max_length"
        const val result_data = "result_data"

        /**
         * Uses startActivityForResult, so the caller's onActivityResult receives requestCode along
         * with the result code and data.
         */
        fun start(activity: Activity, title: String, content: String, hint: String, maxLength: Int, requestCode: Int) {
            val intent = Intent(activity, InputActivity::class.java)
                .putExtra(parameter_title, title)
                .putExtra(parameter_content, content)
                .putExtra(parameter_hint, hint)
                .putExtra(parameter_max_length, maxLength)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_input

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        val extras = intent.extras
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_input),
            extras?.getString(parameter_title) ?: "",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        findViewById<ToolbarNavigationView>(R.id.toolbar_input)
            ?.setBtnRightText("保存")
            ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener { save() }
        findViewById<AppCompatEditText>(R.id.et_input_content).apply {
            val maxLength = extras?.getInt(parameter_max_length, 0) ?: 0
            // A limit of 0 or less, including a missing extra, adds no filter, so length is
            // unlimited. The filter is set before setText, so prefilled text longer than the limit
            // is cut as well. Example: a limit of 12 stops typing and pasting at 12 characters.
            if (maxLength > 0) filters = arrayOf(InputFilter.LengthFilter(maxLength))
            hint = extras?.getString(parameter_hint) ?: ""
            setText(extras?.getString(parameter_content) ?: "")
            // Places the cursor after the prefilled text, so typing continues at its end.
            setSelection(text?.length ?: 0)
        }
    }

    private fun save() {
        // The text is trimmed, so "  abc " returns "abc". Blank input still returns RESULT_OK with
        // an empty string.
        val text = findViewById<AppCompatEditText>(R.id.et_input_content).text.toString().trim()
        setResult(Activity.RESULT_OK, Intent().putExtra(result_data, text))
        finish()
    }
}
