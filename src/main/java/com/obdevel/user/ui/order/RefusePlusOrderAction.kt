/*
 * Action that runs the activity's refuse-plus-order request and does nothing if that presenter is
 * null.
 */
package com.obdevel.user.ui.order

class RefusePlusOrderAction(private val activity: OrderDetailsActivity) : () -> Unit {
    override fun invoke() {
        activity.mOrderOperationPresenter?.httpRefusePlusOrder()
    }
}
