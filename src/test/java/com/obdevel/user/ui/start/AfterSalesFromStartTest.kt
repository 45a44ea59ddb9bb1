package com.obdevel.user.ui.start

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.user.R
import com.obdevel.user.ui.sales.AfterSalesDetailsActivity
import com.obdevel.user.ui.sales.AfterSalesListActivity
import com.obdevel.user.ui.sales.ApplyAfterSalesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** From the start: a refund applied for from a paid order's details, found in the after-sales list, revoked and deleted; a redone service confirmed. */
class AfterSalesFromStartTest : FromStartTest() {

    /** Taps the right-hand button of the confirm dialog the screen shows. */
    private fun confirm(activity: FragmentActivity) {
        activity.supportFragmentManager.executePendingTransactions()
        tap((activity.supportFragmentManager.findFragmentByTag("CommonDialog") as DialogFragment).requireView().findViewById(R.id.btn_dialog_common_right))
    }

    @Test
    fun refundAppliedFromOrderDetailsIsRevokedAndDeleted() {
        signIn()
        val orderNo = createOrder()
        server.markPaid(orderNo) // the billing service's answer: paid, awaiting a booking
        val main = openMain()
        val details = mineOrderDetails(main, 1) // 待预约
        tapText(details, "申请售后")

        val apply = next(details, ApplyAfterSalesActivity::class.java)
        tap(apply.findViewById(R.id.btn_apply_after_sales_submit))
        confirm(apply)
        waitFor("no reason refused") { toast() == "请选择售后类型" }
        // the gallery is another app: what it picks comes back as this insert
        val picture = File.createTempFile("reason", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        (apply.findViewById<RecyclerView>(R.id.rv_apply_after_sales_reason_files).adapter as GridImageAdapter).insertImage(picture.path)
        submitWithTheFirstReason(apply)

        val afterSales = mineOrderEntry(main, 4, AfterSalesListActivity::class.java) // 售后
        val rows = afterSales.findViewById<RecyclerView>(R.id.rv_after_sales_list)
        waitShown("application listed") { textView(rows, "查看详情") != null }
        tap(textView(rows, "查看详情")!!)
        val reverse = next(afterSales, AfterSalesDetailsActivity::class.java)
        val button = reverse.findViewById<TextView>(R.id.btn_after_sales_details_bottom_operation)
        waitShown("revocable") { button.text == "撤销售后" }
        tap(button)
        confirm(reverse)
        waitShown("revoked") { button.text == "删除记录" && textView(rows, "删除记录") != null }
        tap(button)
        confirm(reverse)
        waitShown("record deleted") { reverse.isFinishing && textView(rows, "查看详情") == null }
    }

    /** Chooses the first reason offered, gives one in words and sends the application. */
    private fun submitWithTheFirstReason(apply: ApplyAfterSalesActivity) {
        apply.findViewById<EditText>(R.id.et_apply_after_sales_reason).setText("临时有事")
        tap(apply.findViewById(R.id.btn_apply_after_sales_reason_type))
        waitShown("reasons") { apply.supportFragmentManager.findFragmentByTag("javaClass")?.view != null }
        tap((apply.supportFragmentManager.findFragmentByTag("javaClass") as DialogFragment).requireView()
            .findViewById(R.id.btn_dialog_choose_apply_after_bales_reason_confirm)) // the first reason
        tap(apply.findViewById(R.id.btn_apply_after_sales_submit))
        confirm(apply)
        waitFor("applied") { apply.isFinishing }
    }

    @Test
    fun goodBoughtWithTheServiceIsRefundedOnItsOwn() {
        signIn()
        val orderNo = post("v2/order/create", "memberId" to memberId, "skuList[0].skuId" to 1041, "skuList[0].quantity" to 1,
            "skuList[0].itemList[0].itemId" to 2001, "skuList[0].itemList[0].quantity" to 1).getAsJsonObject("data")["orderNo"].asString
        server.setOrderState(orderNo, 4) // paid, and the technician has done the service
        val main = openMain()
        val details = mineOrderDetails(main, 2) // 服务中
        // the project row lists its sku and quantity, and the good bought with it
        waitShown("sku and good") { listOf("1台", "x1", "空调除菌喷剂").all { textView(details.window.decorView, it) != null } }
        tap(details.findViewById(R.id.btn_list_item_order_details_item_type_project_info_child_commodity_apply_after_sales))
        val apply = next(details, ApplyAfterSalesActivity::class.java)
        submitWithTheFirstReason(apply)
        val refund = post("orderReverse/page", "memberId" to memberId, "itemType" to 2).getAsJsonArray("data")
        assertEquals(1, refund.size())
    }

    @Test
    fun redoneServiceIsConfirmedFromTheList() {
        signIn()
        val orderNo = createOrder().also { server.setOrderState(it, 4) }
        post("order/reverse", "memberId" to memberId, "orderNo" to orderNo, "reverseReasonId" to 2, "skuList[0].skuId" to 1011, "skuList[0].quantity" to 1)
        val reverseNo = post("orderReverse/page", "memberId" to memberId, "itemType" to 1).getAsJsonArray("data")[0].asJsonObject["reverseNo"].asString
        server.setReverseState(reverseNo, 411) // the platform had the service done again
        val main = openMain()
        val afterSales = mineOrderEntry(main, 4, AfterSalesListActivity::class.java) // 售后
        val rows = afterSales.findViewById<RecyclerView>(R.id.rv_after_sales_list)
        waitShown("re-service to confirm") { textView(rows, "服务完成") != null }
        tap(textView(rows, "服务完成")!!)
        waitShown("confirmed") { textView(rows, "服务完成") == null && textView(rows, "删除记录") != null }
    }
}
