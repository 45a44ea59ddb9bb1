/*
 * Collects a payment password in a centred dialog that shows an amount and two hint texts. The
 * static show helper packs the amount and hints into the arguments, which the overridden
 * setArguments copies into fields at once, and wraps the caller's lambda in a private listener.
 * Once laid out, the dialog wires up the close button and the password field, fills the labels
 * from those fields and raises the soft keyboard after a delay. When the field reports a finished
 * entry, the keyboard is hidden, the password goes to the caller and the dialog closes. A dialog
 * without a listener closes at once.
 */
package com.obdevel.common.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.KeyboardUtils
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.PayPasswordEditText

class InputPayPasswordDialog : BaseDialogFragment() {

    companion object {
        private const val parameter_money = "parameter_money"
        private const val parameter_right_hint = "parameter_right_hint"
        private const val parameter_left_hint = "parameter_left_hint"

        /**
         * money is an Int that setupDefault passes to ValueUtil.moneyPointsTransition and shows
         * after the currency label.
         */
        fun show(fm: FragmentManager, money: Int, leftHint: String, rightHint: String, listener: (passWord: String) -> Unit) {
            val bundle = Bundle().apply {
                putInt(parameter_money, money)
                putString(parameter_left_hint, leftHint)
                putString(parameter_right_hint, rightHint)
            }
            val dialog = InputPayPasswordDialog().apply {
                arguments = bundle
                _listener = object : OnInputPayPasswordListener {
                    override fun onInputComplete(password: String) {
                        listener.invoke(password)
                    }
                }
            }
            dialog.show(fm, "javaClass")
        }
    }

    private var _listener: OnInputPayPasswordListener? = null
    /**
     * These copies default to 0 and empty text when the arguments are null or lack a key.
     */
    private var _money: Int = 0
    private var _leftText: String = ""
    private var _rightText: String = ""

    override fun settingHeight(): Int =
        resources.getDimension(R.dimen.dp_250).toInt()

    /**
     * The width is computed in floats and truncated once: on a 1080 px screen with dp_28 at 84 px,
     * it is 1080 - 168 = 912 px.
     */
    override fun settingWidth(): Int =
        (resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_28) * 2)).toInt()

    override fun settingGravity(): Int =
        Gravity.CENTER

    override fun settingAnimation(): Int =
        R.style.dialog_fade_animation

    override fun afterLayoutRes(): Int =
        R.layout.dialog_input_pay_password

    /**
     * Reading the values here fills the fields as soon as show() assigns the bundle, before any
     * layout happens.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _money = args?.getInt(parameter_money, 0) ?: 0
        _leftText = args?.getString(parameter_left_hint, "") ?: ""
        _rightText = args?.getString(parameter_right_hint, "") ?: ""
    }

    override fun afterLayout(view: View) {
        // Recreated by the system, after a rotation say, the dialog has lost the caller's listener:
        // it closes, so that the caller can ask again, rather than take a password for no one.
        if (_listener == null) {
            dismissAllowingStateLoss()
            return
        }
        initEvent()

        setupDefault()

        // The keyboard is requested 500 ms later through the field's message queue; nothing is
        // posted if the view or the field cannot be found.
        this.view?.findViewById<PayPasswordEditText>(R.id.et_input_pay_password)?.postDelayed({
            showSoftKeyboard()
        }, 500)
    }

    /**
     * Every resume hides the keyboard; only the delayed post in afterLayout shows it.
     */
    override fun onResume() {
        hideSoftKeyboard()
        super.onResume()
    }

    private fun initEvent() {
        view?.findViewById<AppCompatImageView>(R.id.btn_input_pay_password_close)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<PayPasswordEditText>(R.id.et_input_pay_password)?.run {
            // The keyboard is hidden while the field is still attached, and the caller receives
            // the password before the dialog closes.
            setOnPayPasswordEditListener {
                hideSoftKeyboard()
                _listener?.onInputComplete(it)
                dismiss()
            }
        }
    }

    private fun showSoftKeyboard() {
        view?.findViewById<PayPasswordEditText>(R.id.et_input_pay_password)?.apply {
            KeyboardUtils.showSoftInput(this)
        }
    }

    private fun hideSoftKeyboard() {
        view?.findViewById<PayPasswordEditText>(R.id.et_input_pay_password)?.apply {
            KeyboardUtils.hideSoftInput(this)
        }
    }

    private fun setupDefault() {
        view?.findViewById<AppCompatTextView>(R.id.tv_input_pay_password_money)?.run {
            // The label is the currency string followed directly by the converted amount, with no
            // separator.
            text = "${resources.getString(R.string.money_unit_label)}${ValueUtil.moneyPointsTransition(_money)}"
        }

        view?.findViewById<AppCompatTextView>(R.id.tv_input_pay_password_left_hint)?.run {
            text = _leftText
        }

        view?.findViewById<AppCompatTextView>(R.id.tv_input_pay_password_right_hint)?.run {
            text = _rightText
        }

        view?.findViewById<AppCompatTextView>(R.id.tv_input_pay_password_title)?.run {
            text = "请输入支付密码"
        }
    }

    private interface OnInputPayPasswordListener {
        fun onInputComplete(password: String)
    }
}
