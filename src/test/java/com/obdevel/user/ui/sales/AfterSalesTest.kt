package com.obdevel.user.ui.sales

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obdevel.common.ui.order.ApplyAfterSalesExtras
import com.obdevel.user.R
import com.obdevel.user.ui.order.OrderTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class AfterSalesTest : OrderTest() {

    /** Taps the right-hand button of the confirm dialog the screen shows. */
    private fun confirm(activity: androidx.fragment.app.FragmentActivity) {
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.findFragmentByTag("CommonDialog") as DialogFragment
        tap(dialog.requireView().findViewById(R.id.btn_dialog_common_right))
    }

    private fun paidOrder(): String = createOrder().also { server.setOrderState(it, 1) }

    @Test
    fun applicationWithoutReasonIsRefused() {
        signIn()
        val orderNo = paidOrder()
        val extras = ApplyAfterSalesExtras(projectName = "日常保洁2小时", skuList = listOf(ApplyAfterSalesExtras.Sku(orderNo, 1011, 1, "2小时")))
        val intent = Intent(app, ApplyAfterSalesActivity::class.java).putExtra(ApplyAfterSalesActivity.parameter_extras_bean, extras)
        val activity = Robolectric.buildActivity(ApplyAfterSalesActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.et_apply_after_sales_reason).setText("临时有事")
        tap(activity.findViewById<View>(R.id.btn_apply_after_sales_submit))
        confirm(activity)
        waitFor("refusal") { toast() == "请选择售后类型" }
    }

    @Test
    fun appliedRefundIsRevokedFromDetails() {
        signIn()
        val orderNo = paidOrder()
        assertEquals(200, post("order/reverse", "memberId" to memberId, "orderNo" to orderNo, "reverseReasonId" to 1,
            "skuList[0].skuId" to 1011, "skuList[0].quantity" to 1)["code"].asInt)
        val reverseNo = post("orderReverse/page", "memberId" to memberId, "itemType" to 1).getAsJsonArray("data")[0].asJsonObject["reverseNo"].asString

        val intent = Intent(app, AfterSalesDetailsActivity::class.java).putExtra(AfterSalesDetailsActivity.parameter_reverse_no, reverseNo)
        val activity = Robolectric.buildActivity(AfterSalesDetailsActivity::class.java, intent).setup().get()
        val button = activity.findViewById<TextView>(R.id.btn_after_sales_details_bottom_operation)
        waitFor("details") { button.text == "撤销售后" }
        tap(button)
        confirm(activity)
        waitFor("revoked") { button.text == "删除记录" }
    }
}
