/*
 * Callbacks from the order address picker: onConfirmAddress for a chosen address that is allowed,
 * and onDismiss when the picker closes.
 */
package com.obdevel.common.ui.address.dialog

import com.obdevel.baselib.api.AddressManageListBean

interface ChooseConfirmOrderAddressDialogListener {
    fun onDismiss()

    fun onConfirmAddress(bean: AddressManageListBean)
}
