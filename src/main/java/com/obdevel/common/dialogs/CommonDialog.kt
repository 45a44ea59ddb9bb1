/*
 * Centered confirm dialog with a message and one or two buttons. The companion show packs the
 * texts, color resource ids and left-button flag into the arguments Bundle, sets the listener on
 * the new instance and shows it. afterLayout reads the Bundle back with the same defaults. Each
 * button hands the click to the listener and leaves dismissal to it; with no listener a tap just
 * dismisses. The listener is held only in a field and is not part of the saved arguments.
 */
package com.obdevel.common.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R

/**
 * 通用提示框：一段文字 + 左（取消）右（确定）两个按钮，按钮点击交给 OnCommonDialogListener（由它决定是否 dismiss）
 */
class CommonDialog : BaseDialogFragment() {

    companion object {

        /**
         * Both callbacks receive the dialog so the caller decides whether and when to dismiss it.
         */
        interface OnCommonDialogListener {
            fun onClickLeft(dialog: CommonDialog)

            fun onClickRight(dialog: CommonDialog)
        }

        private const val parameter_title = "parameter_title"
        private const val parameter_title_color = "parameter_title_color"
        private const val parameter_left_text = "parameter_left_text"
        private const val parameter_right_text = "parameter_right_text"
        private const val parameter_right_color = "parameter_right_color"
        private const val parameter_is_show_left = "parameter_is_show_left"

        /**
         * @param title 提示文字
         * @param titleColor 提示文字颜色
         * @param isShowLeft false 时只显示右边按钮
         */
        fun show(
            fragmentManager: FragmentManager,
            onCommonDialogListener: OnCommonDialogListener,
            title: String,
            @ColorRes titleColor: Int = R.color.common_dialog_title,
            leftText: String = "取消",
            rightText: String = "确定",
            @ColorRes rightColor: Int = R.color.common_dialog_right,
            isShowLeft: Boolean = true
        ) {
            // The colors stored are resource ids, not resolved colors; afterLayout resolves them
            // with ContextCompat.getColor against the view's context.
            val bundle = Bundle().apply {
                putString(parameter_title, title)
                putInt(parameter_title_color, titleColor)
                putString(parameter_left_text, leftText)
                putString(parameter_right_text, rightText)
                putInt(parameter_right_color, rightColor)
                putBoolean(parameter_is_show_left, isShowLeft)
            }
            // The listener is set before show, so it is in place when afterLayout attaches the
            // click handlers.
            CommonDialog().apply {
                arguments = bundle
                _listener = onCommonDialogListener
                show(fragmentManager, "CommonDialog")
            }
        }
    }

    private var _listener: OnCommonDialogListener? = null

    /**
     * The width comes from a dimen resource, truncated to whole pixels.
     */
    override fun settingWidth(): Int = resources.getDimension(R.dimen.common_dialog_width).toInt()

    override fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun settingGravity(): Int = Gravity.CENTER

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun afterLayoutRes(): Int = R.layout.dialog_common

    override fun afterLayout(view: View) {
        val args = arguments
        val context = view.context
        view.findViewById<AppCompatTextView>(R.id.tv_dialog_common_title)?.apply {
            text = args?.getString(parameter_title) ?: ""
            // A missing Bundle or key falls back to the default title color resource.
            setTextColor(ContextCompat.getColor(context, args?.getInt(parameter_title_color, R.color.common_dialog_title) ?: R.color.common_dialog_title))
        }
        // A false flag hides both the left button and the divider line between the buttons.
        val isShowLeft = args?.getBoolean(parameter_is_show_left, true) ?: true
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_common_left)?.apply {
            text = args?.getString(parameter_left_text) ?: "取消"
            visibility = if (isShowLeft) View.VISIBLE else View.GONE
            // dismiss runs only when _listener is null; onClickLeft returns Unit, which is
            // non-null, so with a listener set the dialog stays open unless the listener closes
            // it.
            setOnClickListener { _listener?.onClickLeft(this@CommonDialog) ?: dismiss() }
        }
        view.findViewById<View>(R.id.line_dialog_common_buttons)?.visibility = if (isShowLeft) View.VISIBLE else View.GONE
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_common_right)?.apply {
            text = args?.getString(parameter_right_text) ?: "确定"
            setTextColor(ContextCompat.getColor(context, args?.getInt(parameter_right_color, R.color.common_dialog_right) ?: R.color.common_dialog_right))
            setOnClickListener { _listener?.onClickRight(this@CommonDialog) ?: dismiss() }
        }
    }
}
