/*
 * Dialog listener for cancelling an order. The left button just closes the dialog. The right
 * button sends the cancel request, records a custom analytics event, then closes the dialog.
 */
package com.obdevel.user.ui.order

import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.dialogs.CommonDialog.Companion.OnCommonDialogListener
import com.obdevel.common.utils.UMUtils

class CancelOrderListener(private val activity: OrderDetailsActivity) : OnCommonDialogListener{
    override fun onClickLeft(dialog: CommonDialog) {
        dialog.dismiss()
    }
    override fun onClickRight(dialog: CommonDialog) {
        // Skipped if the activity's presenter is null, but the event and the dismissal still
        // happen.
        activity.mOrderOperationPresenter?.httpCancelOrder()
        UMUtils.postUmCustomEvent(activity,"Cancel")
        dialog.dismiss()
    }
}
