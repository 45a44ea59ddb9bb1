/*
 * Shows a non-cancelable site-rule agreement dialog whose check box must be ticked before
 * agreeing, and reports the result through OnAgreementListener. The dismiss() override maps
 * isAgree to onAgree or onCancel. The unticked-agree path and the rule-link path instead call
 * super.dismiss(), which closes without either of those callbacks and reports onShowError or
 * onSiteRule in their place.
 */
package com.obdevel.common.dialogs

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R
import com.obdevel.common.dialogs.help.AgreementUiHelp
import android.view.Gravity
import android.view.View

/**
 * 描述: 用户协议框
 **/
class AgreementSiteDialogFragment : BaseDialogFragment() {

    private var isAgree = false
    private var mOnAgreementListener: OnAgreementListener? = null

    fun setOnAgreementListener(mOnAgreementListener: OnAgreementListener) {
        this.mOnAgreementListener = mOnAgreementListener
    }

    interface OnAgreementListener {
        fun onAgree()
        fun onCancel()
        fun onSiteRule()
        fun onShowError()
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_site_rule

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_160).toInt()

    override fun settingWidth(): Int = resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_30).toInt() * 2

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun afterLayout(view: View) {
        isCancelable = false
        AgreementUiHelp(view.context).setupDefaultAgreementDialogFragment(view.findViewById(R.id.tv_dialog_agreement_content))
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_site_rule_cancel).setOnClickListener {
            isAgree = false
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_site_rule_agree).setOnClickListener {
            // If the check image is present but not selected, agreeing fails: onShowError fires
            // and the dialog closes through the base dismiss, so onCancel is not reported as well.
            // A missing image view falls through to the agree branch.
            if(view.findViewById<AppCompatImageView>(R.id.iv_dialog_site_rule_check_pact)!=null&&!view.findViewById<AppCompatImageView>(R.id.iv_dialog_site_rule_check_pact).isSelected){
                mOnAgreementListener?.onShowError()
                super.dismiss()
            }else{
                isAgree = true
                dismiss()
            }

        }
        view.findViewById<AppCompatImageView>(R.id.iv_dialog_site_rule_check_pact).setOnClickListener {
            // The image's selected state holds the check box value that the agree button reads.
            view.findViewById<AppCompatImageView>(R.id.iv_dialog_site_rule_check_pact).isSelected =
                    !view.findViewById<AppCompatImageView>(R.id.iv_dialog_site_rule_check_pact).isSelected
        }
        view.findViewById<AppCompatTextView>(R.id.iv_dialog_site_rule_agreement).setOnClickListener {
            // Closes through the base dismiss, so opening the rules does not also count as a
            // cancel.
            mOnAgreementListener?.onSiteRule()
            super.dismiss()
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
