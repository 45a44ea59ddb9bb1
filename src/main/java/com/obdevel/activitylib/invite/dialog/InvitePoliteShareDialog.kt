/*
 * Bottom sheet with three buttons; each one closes the dialog, and the two share buttons then call
 * the listener set through setListener, if any.
 */
package com.obdevel.activitylib.invite.dialog

import android.view.Gravity
import android.view.View
import com.obdevel.activitylib.R
import com.obdevel.baselib.ui.BaseDialogFragment

/**
 * 邀请好友分享：微信好友 / 朋友圈。取消只关闭。
 */
class InvitePoliteShareDialog : BaseDialogFragment() {

    interface OnInvitePoliteShareDialogListener {
        fun onWeChat()
        fun onWeChatPyq()
    }

    /**
     * Null until setListener is called; with none set, the share buttons only dismiss.
     */
    private var mListener: OnInvitePoliteShareDialogListener? = null

    fun setListener(listener: OnInvitePoliteShareDialogListener?) {
        mListener = listener
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_invite_polite_share

    /**
     * Height comes from the dp_200 dimension resource, and toInt drops any fraction of a pixel.
     */
    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_200).toInt()

    override fun settingGravity(): Int = Gravity.BOTTOM

    override fun afterLayout(view: View) {
        view.findViewById<View>(R.id.btn_dialog_invite_polite_share_cancel).setOnClickListener {
            dismiss()
        }
        // Dismissed first, then the listener told; it is a field, still there after dismiss()
        view.findViewById<View>(R.id.btn_dialog_invite_polite_share_we_chat).setOnClickListener {
            dismiss()
            mListener?.onWeChat()
        }
        view.findViewById<View>(R.id.btn_dialog_invite_polite_share_we_chat_pyq).setOnClickListener {
            dismiss()
            mListener?.onWeChatPyq()
        }
    }
}
