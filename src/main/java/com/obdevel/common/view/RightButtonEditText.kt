/*
 * An edit field whose end compound drawable acts as a toggle button. Releasing a touch over the
 * drawable flips a checked flag and reports the new state to the right-button listener, and all
 * other touches get the normal edit handling. A single TextWatcher added in init forwards every
 * afterTextChanged to the callback that setOnTextWatcherListener stored last. setRightButtonIcon
 * swaps only the end drawable and keeps the start, top and bottom ones.
 */
package com.obdevel.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 右侧带按钮（右侧 compound drawable，如密码可见的眼睛）的输入框。
 * 点击按钮切换选中状态并回调 [setOnRightButtonListener]。
 */
class RightButtonEditText @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : AppCompatEditText(context, attributeSet) {

    /**
     * Defaults to a no-op, so the watcher can call it before any listener is set.
     */
    private var mAfterTextChanged: (Editable?) -> Unit = {}

    private var mRightButtonListener: ((isCheck: Boolean) -> Unit)? = null

    /**
     * 右侧按钮当前是否选中
     */
    private var isRightButtonCheck = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mAfterTextChanged(s)
            }
        })
    }

    /**
     * 文字改变监听（每次调用替换上一次的）
     */
    fun setOnTextWatcherListener(afterTextChanged: (Editable?) -> Unit = {}) {
        mAfterTextChanged = afterTextChanged
    }

    /**
     * 右侧按钮点击监听，参数为点击后的选中状态
     */
    fun setOnRightButtonListener(listener: (isCheck: Boolean) -> Unit) {
        mRightButtonListener = listener
    }

    /**
     * 设置右侧按钮图标
     */
    fun setRightButtonIcon(@DrawableRes iconRes: Int) {
        val drawables = compoundDrawablesRelative
        val icon = ContextCompat.getDrawable(context, iconRes)
        // Index 2 of compoundDrawablesRelative is the end slot, and the other three slots are
        // passed back unchanged.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], icon, drawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val icon = compoundDrawablesRelative[2]
        if (event != null && icon != null && event.action == MotionEvent.ACTION_UP) {
            // The button area is measured back from the right edge: width 600, right padding 20
            // and an icon 48 wide give 532, so a release at x ≥ 532 counts as a press.
            val buttonStart = width - paddingRight - icon.bounds.width()
            if (event.x >= buttonStart) {
                // A copy marked ACTION_CANCEL is passed to the super handler. This ends the
                // gesture it began on ACTION_DOWN without treating the release as a tap on the
                // text, and the copy is recycled right after.
                val cancelEvent = MotionEvent.obtain(event)
                cancelEvent.action = MotionEvent.ACTION_CANCEL
                super.onTouchEvent(cancelEvent)
                cancelEvent.recycle()
                // The flag starts false, so the first press reports true.
                isRightButtonCheck = !isRightButtonCheck
                mRightButtonListener?.invoke(isRightButtonCheck)
                // keeps the cursor at the end after the transformation may have changed
                setSelection(text?.length ?: 0)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
