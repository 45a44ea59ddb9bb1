package com.obdevel.user.ui.order

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class OrderEvaluateActivityTest : OrderTest() {

    private fun evaluate(orderNo: String, picture: File? = null): OrderEvaluateActivity {
        val intent = Intent(app, OrderEvaluateActivity::class.java)
            .putExtra(OrderEvaluateActivity.parameter_order_no, orderNo)
            .putExtra(OrderEvaluateActivity.parameter_biz_code, "SHOP")
        val activity = Robolectric.buildActivity(OrderEvaluateActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.et_order_evaluate_shop).setText("很干净")
        picture?.let { (activity.findViewById<RecyclerView>(R.id.rv_order_evaluate_shop_image).adapter as GridImageAdapter).insertImage(it.path) }
        tap(activity.findViewById<View>(R.id.btn_order_evaluate_submit))
        return activity
    }

    @Test
    fun finishedOrderIsEvaluatedWithTextAndPicture() {
        signIn()
        val orderNo = createOrder()
        server.setOrderState(orderNo, 4)
        assertEquals(200, post("v2/order/finish", "memberId" to memberId, "orderNo" to orderNo)["code"].asInt)
        val picture = File.createTempFile("shop", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        val activity = evaluate(orderNo, picture)
        waitFor("evaluation saved") { activity.isFinishing }

        val comment = post("order/commentPage", "memberId" to memberId).getAsJsonArray("data")[0].asJsonObject
        assertEquals("很干净", comment["shopComment"].asString)
        assertTrue(comment["shopCommentPic"].asString.contains("/files/"))
    }

    @Test
    fun unfinishedOrderIsRefusedWithServerMessage() {
        signIn()
        val orderNo = createOrder()
        evaluate(orderNo)
        waitFor("refusal") { toast() == "订单当前状态不可评价" }
    }
}
