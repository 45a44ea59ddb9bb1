/*
 * Provides InputFilter instances that reject an edit when the inserted text contains a disallowed
 * character: one accepts only CJK ideographs, one accepts CJK ideographs plus letters, digits and
 * underscore, and one blocks the listed emoji ranges. Each filter builds its pattern on first
 * access of its lazy property and, on rejection, shows a toast on ActivityManage's current
 * activity. createInputFilters hands out one shared instance.
 */
package com.obdevel.common.utils.filter

import android.text.InputFilter
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.manage.ActivityManage
import java.util.regex.Pattern

class InputFilters {

    /**
     * 汉字
     */
    val chineseInputFilter: InputFilter by lazy {
        val chinesePattern = Pattern.compile("[^\\u4E00-\\u9FA5]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        InputFilter { source, _, _, _, _, _ ->
            if (chinesePattern.matcher(source).find()) {
                showToast(ActivityManage.instance.curActivity, "只能输入中文")
                return@InputFilter ""
            }
            return@InputFilter source
        }
    }

    /**
     * 数字，字母，汉字
     */
    val charInputFilter: InputFilter by lazy {
        val allCharPattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        InputFilter { source, _, _, _, _, _ ->
            if (allCharPattern.matcher(source).find()) {
                showToast(ActivityManage.instance.curActivity, "只能输入文字，数字，英文")
                return@InputFilter ""
            }
            return@InputFilter source
        }
    }

    /**
     * 表情符号
     */
    val emojiInputFilter: InputFilter by lazy {
        val emoji = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]"
        val emojiPattern = Pattern.compile(emoji, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)

        InputFilter { source, _, _, _, _, _ ->
            if (emojiPattern.matcher(source).find()) {
                showToast(ActivityManage.instance.curActivity, "暂不支持输入表情符号")
                return@InputFilter ""
            }
            return@InputFilter source
        }
    }

    companion object {

        /**
         * Set on the first createInputFilters call and returned by every later call.
         */
        private var instance: InputFilters? = null

        fun createInputFilters(): InputFilters? {
            if (instance == null) {
                synchronized(InputFilters::class.java) {
                    if (instance == null) {
                        instance = InputFilters()
                    }
                }
            }
            return instance
        }
    }
}
