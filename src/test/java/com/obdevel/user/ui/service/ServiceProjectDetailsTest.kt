package com.obdevel.user.ui.service

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.common.view.NumberAddAndSubtractView
import com.obdevel.user.R
import com.obdevel.user.UserAppTest
import com.obdevel.user.dialog.ConfirmProjectDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ServiceProjectDetailsTest : UserAppTest() {

    private fun open(projectId: Int) = Robolectric.buildActivity(
        ServiceProjectDetailsAct::class.java,
        Intent(app, ServiceProjectDetailsAct::class.java).putExtra("parameter_project_id", projectId)
    ).setup().get()

    private fun cartQuantity(memberId: Int, skuId: Int): Int? =
        post("memberCart/list", "memberId" to memberId, "addrId" to -1)
            .getAsJsonArray("data").map { it.asJsonObject }
            .firstOrNull { it["skuId"].asInt == skuId }?.get("quantity")?.asInt

    /** Opening a service shows its name, sku and technicians from /tech/project/detail. */
    @Test
    fun detailsLoad() {
        val act = open(101)
        val name = act.findViewById<TextView>(R.id.tv_view_service_project_details_content_project_info_name)
        waitFor("details") { name.text.isNotEmpty() }
        assertEquals("日常保洁2小时", name.text.toString())
        assertEquals("2小时", act.findViewById<TextView>(R.id.tv_view_service_project_details_content_column_choose_sku_name).text.toString())
        val techs = act.findViewById<RecyclerView>(R.id.rv_view_service_project_details_content_column_tech_list)
        assertEquals(2, techs.adapter!!.itemCount)
    }

    /** Add to cart: pick the second sku and a quantity of 2 in the dialog; twice adds up on the server. */
    @Test
    fun chooseSkuAndAddToCartTwice() {
        val memberId = login("13800000081")
        val act = open(101)
        val name = act.findViewById<TextView>(R.id.tv_view_service_project_details_content_project_info_name)
        waitFor("details") { name.text.isNotEmpty() }
        repeat(2) { round ->
            Thread.sleep(600) // FastClickUtil ignores taps in quick succession
            act.findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_add_car).performClick()
            waitFor("dialog") { act.supportFragmentManager.fragments.any { it is ConfirmProjectDialogFragment && it.view != null } }
            val dialog = act.supportFragmentManager.fragments.first { it is ConfirmProjectDialogFragment }.requireView()
            dialog.findViewById<ViewGroup>(R.id.flow_dialog_confirm_project_sku).getChildAt(1).performClick()
            val number = dialog.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku)
            val minus = number.findViewById<View>(com.obdevel.common.R.id.btn_view_number_add_and_subtract_subtract)
            minus.performClick()
            assertEquals("the quantity never goes below one", 1, number.number)
            number.findViewById<View>(com.obdevel.common.R.id.btn_view_number_add_and_subtract_add).performClick()
            dialog.findViewById<View>(R.id.btn_dialog_confirm_project_sku_add_cart).performClick()
            waitFor("cart add ${round + 1}") { cartQuantity(memberId, 1012) == 2 * (round + 1) }
        }
        assertTrue(act.findViewById<TextView>(R.id.iv_view_service_project_details_bottom_pop_num).text.toString().toInt() >= 2)
    }
}
