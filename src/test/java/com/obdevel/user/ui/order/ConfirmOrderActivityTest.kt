package com.obdevel.user.ui.order

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import com.obdevel.app.member.AppTest
import com.obdevel.common.ui.order.confirm.ConfirmOrderExtras
import com.obdevel.common.ui.pay.ConfirmOrderPayActivity
import com.obdevel.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ConfirmOrderActivityTest : AppTest() {

    private fun start(isSubscribe: Boolean = false) = Robolectric.buildActivity(
        ConfirmOrderActivity::class.java,
        Intent(app, ConfirmOrderActivity::class.java).putExtra(
            "parameter_bean", ConfirmOrderExtras(
                "NORMAL", ConfirmOrderExtras.Project("日常保洁"), null,
                listOf(ConfirmOrderExtras.Sku(null, 9900, 1011, "2小时", 1, 120, "次")), null, isSubscribe
            )
        )
    ).setup().get()

    @Test
    fun rendersThePriceFromTheSkuAndCreatesTheOrderThenOpensPayment() {
        OrderTestHelp.signIn(server)
        val activity = start()
        val price = activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_project_price)
        waitFor("sku price") { price.text.toString() == "￥99.00" }
        assertEquals("渝北区", activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_address).text.split(" ")[2])

        activity.findViewById<AppCompatTextView>(R.id.btn_confirm_order_submit).performClick()
        var next: Intent? = null
        waitFor("pay screen") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(ConfirmOrderPayActivity::class.java.name, next!!.component!!.className)
        val packNo = next!!.getStringExtra(ConfirmOrderPayActivity.parameter_pack_no)!!
        assertTrue(packNo.isNotEmpty())
        assertEquals(9900, next!!.getIntExtra(ConfirmOrderPayActivity.parameter_order_pay_money, 0))
    }

    @Test
    fun aBookingWithoutATimeIsRefused() {
        OrderTestHelp.signIn(server)
        val activity = start(isSubscribe = true)
        waitFor("render") { activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_project_price).text.isNotEmpty() }
        activity.findViewById<AppCompatTextView>(R.id.btn_confirm_order_submit).performClick()
        waitFor("message") { ShadowToast.showedToast("请选择服务时间") }
    }
}
