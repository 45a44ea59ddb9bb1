/*
 * Callbacks from the coupon dialog: cancel or confirm with the tapped coupon and selected sku,
 * then dismissal.
 */
package com.obdevel.user.ui.coupon.dialog

import com.obdevel.user.api.CouponListBean
import com.obdevel.user.api.carSkuListBean

interface ChooseConfirmOrderDiscountDialogListener {
    fun onCancelDiscount(coupon: CouponListBean?, sku: carSkuListBean?)
    fun onConfirmDiscount(coupon: CouponListBean?, sku: carSkuListBean?)
    fun onDismiss()
}
