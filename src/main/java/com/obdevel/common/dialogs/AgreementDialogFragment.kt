/*
 * Shows a non-cancelable user agreement dialog and reports the outcome through
 * OnAgreementListener. afterLayout fills the agreement text via AgreementUiHelp and wires two
 * buttons. Each button records a choice in isAgree and calls dismiss(), and the dismiss() override
 * turns that flag into an onAgree or onCancel callback before closing.
 */
package com.obdevel.common.dialogs

import androidx.appcompat.widget.AppCompatTextView
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R
import com.obdevel.common.dialogs.help.AgreementUiHelp
import android.view.Gravity
import android.view.View

/**
 * 描述: 用户协议框
 **/
class AgreementDialogFragment : BaseDialogFragment() {

    /**
     * Starts false, so a dismiss() that is not preceded by the agree button reports onCancel.
     */
    private var isAgree = false
    private var mOnAgreementListener: OnAgreementListener? = null

    fun setOnAgreementListener(mOnAgreementListener: OnAgreementListener) {
        this.mOnAgreementListener = mOnAgreementListener
    }

    interface OnAgreementListener {
        fun onAgree()
        fun onCancel()
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_agreement

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_300).toInt()

    /**
     * Leaves a dp_30 margin on each side; for example, a 1080 px screen with dp_30 resolving to 90
     * px gives a 900 px wide dialog.
     */
    override fun settingWidth(): Int = resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_30).toInt() * 2

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun afterLayout(view: View) {
        isCancelable = false
        AgreementUiHelp(view.context).setupDefaultAgreementDialogFragment(view.findViewById(R.id.tv_dialog_agreement_content))
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_agreement_cancel).setOnClickListener {
            isAgree = false
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_agreement_agree).setOnClickListener {
            isAgree = true
            dismiss()
        }
    }

    override fun dismiss() {
        if (isAgree) {
            mOnAgreementListener?.onAgree()
        } else mOnAgreementListener?.onCancel()
        super.dismiss()
    }

    override fun settingGravity(): Int = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
}
