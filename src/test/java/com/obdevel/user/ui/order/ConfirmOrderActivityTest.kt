/*
 * Starts the order confirmation screen with one project and one sku marked as a booking, for a
 * member signed in with an address. It checks that submitting without a service time is refused
 * with a toast.
 */
package com.obdevel.user.ui.order

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import com.obdevel.app.member.AppTest
import com.obdevel.common.ui.order.confirm.ConfirmOrderExtras
import com.obdevel.user.R
import org.junit.Test
import org.robolectric.Robolectric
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
    fun aBookingWithoutATimeIsRefused() {
        // Sign-in comes first so the screen starts with a stored member and address.
        OrderTestHelp.signIn(server)
        val activity = start(isSubscribe = true)
        // The price text is filled once the screen has rendered the extras, so the submit tap
        // waits for it.
        waitFor("render") { activity.findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_project_price).text.isNotEmpty() }
        activity.findViewById<AppCompatTextView>(R.id.btn_confirm_order_submit).performClick()
        waitFor("message") { ShadowToast.showedToast("请选择服务时间") }
    }
}
