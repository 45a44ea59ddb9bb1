/*
 * Dialog listener in which both buttons only close the dialog and take no other action.
 */
package com.obdevel.user.ui.order

import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.dialogs.CommonDialog.Companion.OnCommonDialogListener

class AfterSaleExistCommodityListener : OnCommonDialogListener{
    override fun onClickLeft(dialog: CommonDialog) {
        dialog.dismiss()
    }
    override fun onClickRight(dialog: CommonDialog) {
        dialog.dismiss()
    }
}
