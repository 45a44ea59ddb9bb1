/*
 * Centered dialog that asks the user to confirm refusing an add-on request, created through the
 * companion show, which wraps a plain lambda in the listener interface. After BaseDialogFragment
 * inflates the layout, afterLayout wires the two buttons and then replaces their texts. Confirm
 * runs the callback and then dismisses, while cancel only dismisses.
 */
package com.obdevel.common.ui.order

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R

/**
 * 拒绝加单确认弹窗
 */
class RefusePlusOrderDialogFragment : BaseDialogFragment() {

    interface OnRefusePlusOrderDialogListener {
        /** 确认拒绝加单 */
        fun onConfirm()
    }

    /**
     * Only show assigns this, so an instance created any other way keeps it null, and confirm then
     * just dismisses.
     */
    private var listener: OnRefusePlusOrderDialogListener? = null

    override fun settingGravity(): Int = Gravity.CENTER

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_211).toInt()

    /**
     * Leaves a dp_30 margin on each side; e.g. a 1080 px screen with dp_30 at 90 px gives 1080 −
     * 180 = 900 px.
     */
    override fun settingWidth(): Int = resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_30) * 2).toInt()

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun afterLayoutRes(): Int = R.layout.dialog_refuse_plus_order

    override fun afterLayout(view: View) {
        initEvent(view)
        // Runs after initEvent; the texts it sets replace whatever the layout defines for these
        // views.
        setupDefault(view)
    }

    private fun initEvent(view: View) {
        with(view) {
            findViewById<View>(R.id.btn_dialog_refuse_plus_order_confirm).setOnClickListener {
                // The callback fires before dismiss, so the caller's action runs first.
                listener?.onConfirm()
                dismiss()
            }

            findViewById<View>(R.id.btn_dialog_refuse_plus_order_cancel).setOnClickListener {
                dismiss()
            }
        }
    }

    /** 设置默认值 */
    private fun setupDefault(view: View) {
        with(view) {
            findViewById<AppCompatTextView>(R.id.btn_dialog_refuse_plus_order_confirm).text = "确认取消"
            findViewById<AppCompatTextView>(R.id.btn_dialog_refuse_plus_order_cancel).text = "我在想想"
            findViewById<AppCompatTextView>(R.id.tv_dialog_refuse_plus_order_msg).text = "您确认与技师协商好，将拒绝技师本次加钟加价申请吗"
        }
    }

    companion object {
        fun show(fm: FragmentManager, listener: () -> Unit) {
            RefusePlusOrderDialogFragment().apply {
                this.listener = object : OnRefusePlusOrderDialogListener {
                    override fun onConfirm() {
                        listener()
                    }
                }
            }.show(fm, "javaClass")
        }
    }
}
