/*
 * Drives CouponPresenter against a recording view. A code is redeemed, redeemed again and refused,
 * and the list then holds the coupon with state 1. The same coupon is then bound through
 * CouponAdapter in two states to check the row texts.
 */
package com.obdevel.user.ui.coupon

import android.widget.FrameLayout
import com.obdevel.app.member.SignInTest
import com.obdevel.user.R
import com.obdevel.user.api.CouponListBean
import com.obdevel.user.ui.coupon.adapter.CouponAdapter
import com.obdevel.user.ui.coupon.mvp.contract.CouponContract
import com.obdevel.user.ui.coupon.mvp.presenter.CouponPresenter
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test

/** CouponActivity waits for the project details screen; its presenter and adapter are driven here. */
class CouponTest : SignInTest() {

    /**
     * Records what the presenter reports: the latest list, how many redemptions succeeded and the
     * last error. The remaining callbacks do nothing, and getPn answers 1 for every request.
     */
    private class View : CouponContract.View {
        var list: List<CouponListBean>? = null
        var redeemed = 0
        var error = ""
        override fun getPn() = 1
        override fun onGetCouponListSuccess(list: List<CouponListBean>?, total: Int) { this.list = list }
        override fun onExchanegCouponeSuccess() { redeemed++ }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showError(error: String) { this.error = error }
        override fun showMsg(msg: String) {}
    }

    @Test
    fun redeemCodeOnceAndListByState() {
        signUp("13800000054")
        val v = View()
        // The view is attached before any request, so the presenter's replies reach it.
        val p = CouponPresenter().apply { attachView(v) }
        p.httpExchangeCoupon("SAVE50")
        waitFor("redeemed") { v.redeemed == 1 }
        p.httpExchangeCoupon("SAVE50")
        // The second attempt with the same code ends in showError, not in a second success.
        waitFor("refused") { v.error == "兑换码已使用" }
        p.httpGetCouponList()
        waitFor("list") { v.list != null }
        val coupon = v.list!!.first { it.name == "满200减50" }
        assertEquals(1, coupon.state)

        // the row shows the value, threshold and state
        val adapter = CouponAdapter()
        val parent = FrameLayout(app)
        // One holder is created and bound twice, so each assert reads the texts from the latest
        // bind.
        val holder = adapter.onCreateViewHolder(parent, 0)
        // The copy differs only in state, so the second bind isolates the state label.
        adapter.setList(listOf(coupon, coupon.copy(state = 2)))
        adapter.onBindViewHolder(holder, 0)
        assertEquals("满200.00可用", holder.getView<TextView>(R.id.tv_list_item_coupon_limit).text.toString())
        assertEquals("去使用", holder.getView<TextView>(R.id.tv_list_item_coupon_state).text.toString())
        adapter.onBindViewHolder(holder, 1)
        assertEquals("已使用", holder.getView<TextView>(R.id.tv_list_item_coupon_state).text.toString())
    }
}
