/*
 * Shows a centered dialog that offers to dial a phone number passed in the arguments, with an
 * optional hint line. The companion show() packs phone and hint into a Bundle, and the
 * setArguments override copies them into _phone and _hint. afterLayout then checks those fields
 * and binds them to the views. Dial opens the dialer without closing the dialog, and the listener
 * given to show() runs from onDismiss.
 */
package com.obdevel.common.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.PhoneUtils
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R

/**
 * 描述: 拨打电话框
 **/
class CallPhoneDialogFragment : BaseDialogFragment() {

    companion object {
        private const val parameter_phone = "parameter_phone"
        private const val parameter_hint = "parameter_hint"

        /**
         * The listener lives in a plain field rather than the Bundle, so it is assigned directly
         * on the instance being shown.
         */
        fun show(fm: FragmentManager, phone: String? = "", hint: String? = "", dismissListener: (() -> Unit)? = null) {
            val bundle = Bundle()
            bundle.putString(parameter_phone, phone)
            bundle.putString(parameter_hint, hint)
            CallPhoneDialogFragment()
                    .apply { arguments = bundle }
                    .apply {
                        show(fm, "javaClass")
                        this._dismissListener = dismissListener
                    }
        }
    }

    private var _phone = ""
    private var _hint = ""
    private var _dismissListener: (() -> Unit)? = null

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_270).toInt()

    override fun settingWidth(): Int = resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_27_dot_5) * 2).toInt()

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun afterLayoutRes(): Int = R.layout.dialog_call_phone

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Bundle.getString returns the default for a missing key or an explicit null. A null phone
        // passed to show() therefore ends up as an empty string, and null args also yield empty
        // strings.
        _phone = args?.getString(parameter_phone, "") ?: ""
        _hint = args?.getString(parameter_hint, "") ?: ""
    }

    override fun afterLayout(view: View) {
        // With no number there is nothing to dial, so the dialog closes at once, which also fires
        // the dismiss listener.
        if (_phone.isEmpty()) {
            dismiss()
            return
        }
        initEvent()
        setupDefault()
    }

    private fun initEvent() {
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_call_phone_cancel)?.setOnClickListener { dismiss() }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_call_phone_dial)?.setOnClickListener { PhoneUtils.dial(_phone) }

    }

    private fun setupDefault() {
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_call_phone_number)?.text = _phone
        // A blank hint falls back to a fixed notice that calls may be recorded.
        val hint = if (_hint.isNotEmpty()) _hint else "为保证服务质量，您的通话可能会被录音"
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_call_phone_hint)?.text = hint
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_call_phone_dial)?.text = "呼叫"
    }

    /**
     * The listener runs when the dialog is dismissed, not on a pause such as when dialing opens the
     * phone app.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        _dismissListener?.invoke()
    }

    override fun settingGravity(): Int = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

}
