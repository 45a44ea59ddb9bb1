/*
 * Presents a share sheet with a cancel button and three options, sized only by a fixed height.
 * Each option closes the dialog first and then calls its matching method on the public listener
 * (onWeChat, onWeChatPyq or onQQ); cancel only closes.
 */
package com.obdevel.common.dialogs

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R

class ShareDialogFragment : BaseDialogFragment() {
    interface OnDialogShareListener {
        fun onWeChat()
        fun onWeChatPyq()
        fun onQQ()
    }

    /**
     * Callers assign this directly. When it is null, a tap on an option only closes the dialog.
     */
    var listener: OnDialogShareListener? = null

    override fun settingHeight(): Int =
        resources.getDimension(R.dimen.dp_200).toInt()

    override fun afterLayoutRes(): Int =
        R.layout.dialog_share

    override fun afterLayout(view: View) {
        initEvent()
    }

    private fun initEvent() {
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_share_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_we_chat).setOnClickListener {
            dismiss()
            listener?.onWeChat()
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_we_chat_pyq).setOnClickListener {
            dismiss()
            listener?.onWeChatPyq()
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_qq).setOnClickListener {
            dismiss()
            listener?.onQQ()
        }
    }
}
