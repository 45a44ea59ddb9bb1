package com.obdevel.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * 可展开的文字：收起时最多显示 maxLine 行，文字超出时下面显示“展开”行（展开文字 + extend view），
 * 点击该行展开全部文字并隐藏该行
 */
class ExtendShrinkLinearView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val tvContent = AppCompatTextView(context)

    private val shrinkRow = LinearLayout(context)

    private val tvShrink = AppCompatTextView(context)

    private var extendView: View? = null

    private var maxLine = Int.MAX_VALUE

    private var isExtended = false

    init {
        orientation = VERTICAL
        tvContent.ellipsize = TextUtils.TruncateAt.END
        addView(tvContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        shrinkRow.orientation = HORIZONTAL
        shrinkRow.gravity = Gravity.CENTER_VERTICAL
        shrinkRow.addView(tvShrink, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        shrinkRow.visibility = View.GONE
        shrinkRow.setOnClickListener {
            isExtended = true
            updateState()
        }
        addView(shrinkRow, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTextColor(@ColorRes colorRes: Int) {
        tvContent.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * [size] 单位 px
     */
    fun setTextSize(size: Int) {
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    /**
     * 收起时最多显示的行数
     */
    fun setMaxLine(maxLine: Int) {
        this.maxLine = maxLine
        updateState()
    }

    /**
     * “展开”文字
     */
    fun setShrinkStr(str: String) {
        tvShrink.text = str
    }

    fun setShrinkStrColor(@ColorRes colorRes: Int) {
        tvShrink.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * [size] 单位 px
     */
    fun setShrinkTextSize(size: Int) {
        tvShrink.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    /**
     * 放在“展开”文字后面的布局（如箭头）
     */
    fun setExtendViewResId(@LayoutRes layoutRes: Int) {
        extendView?.let { shrinkRow.removeView(it) }
        extendView = LayoutInflater.from(context).inflate(layoutRes, shrinkRow, false).also {
            shrinkRow.addView(it)
        }
    }

    /**
     * 设置文字，回到收起状态
     */
    fun setTextString(text: String) {
        tvContent.text = text
        isExtended = false
        updateState()
    }

    private fun updateState() {
        if (isExtended) {
            tvContent.maxLines = Int.MAX_VALUE
            shrinkRow.visibility = View.GONE
            return
        }
        tvContent.maxLines = maxLine
        tvContent.post {
            val layout = tvContent.layout ?: return@post
            val lineCount = layout.lineCount
            val isOverflow = lineCount > maxLine || (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0)
            shrinkRow.visibility = if (isOverflow && !isExtended) View.VISIBLE else View.GONE
        }
    }
}
