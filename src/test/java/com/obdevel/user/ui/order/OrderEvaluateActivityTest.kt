/*
 * Opens the evaluation screen for a freshly created, unpaid order. It checks that the server's
 * refusal message reaches the user as a toast.
 */
package com.obdevel.user.ui.order

import android.content.Intent
import android.view.View
import android.widget.EditText
import org.junit.Test
import org.robolectric.Robolectric
import com.obdevel.user.R

class OrderEvaluateActivityTest : OrderTest() {

    @Test
    fun unfinishedOrderIsRefusedWithServerMessage() {
        signIn()
        val orderNo = createOrder()
        val intent = Intent(app, OrderEvaluateActivity::class.java)
            .putExtra(OrderEvaluateActivity.parameter_order_no, orderNo)
            .putExtra(OrderEvaluateActivity.parameter_biz_code, "SHOP")
        val activity = Robolectric.buildActivity(OrderEvaluateActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.et_order_evaluate_shop).setText("很干净")
        // The order was just created and is not finished, so the evaluation is refused and the
        // toast carries that message.
        tap(activity.findViewById<View>(R.id.btn_order_evaluate_submit))
        waitFor("refusal") { toast() == "订单当前状态不可评价" }
    }
}
