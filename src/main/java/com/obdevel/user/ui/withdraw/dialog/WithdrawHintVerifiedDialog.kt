/*
 * A centred dialog, four fifths of the screen wide, with two buttons: one only closes it, and the
 * other routes to the user data screen and then closes it. show builds a new instance on every
 * call and tags it with the class name.
 */
package com.obdevel.user.ui.withdraw.dialog

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.user.R

/**
 * Tells an unverified member that withdrawing needs real-name verification; "去认证" opens the user
 * data screen, which holds the verification.
 */
class WithdrawHintVerifiedDialog : BaseDialogFragment() {

    override fun afterLayoutRes(): Int = R.layout.dialog_withdraw_hint_verified

    override fun settingGravity(): Int = Gravity.CENTER

    /**
     * Integer arithmetic: a 1080 px wide screen gives 1080 * 4 / 5 = 864 px.
     */
    override fun settingWidth(): Int = resources.displayMetrics.widthPixels * 4 / 5

    override fun afterLayout(view: View) {
        view.findViewById<View>(R.id.btn_withdraw_hint_verified_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_withdraw_hint_verified_confirm).setOnClickListener {
            // The route starts from the hosting activity before dismiss detaches the dialog.
            ARouter.getInstance().build("/user/activity/userData").navigation(requireActivity())
            dismiss()
        }
    }

    companion object {
        fun show(fm: FragmentManager) {
            val dialog = WithdrawHintVerifiedDialog()
            dialog.show(fm, dialog::class.java.name)
        }
    }
}
