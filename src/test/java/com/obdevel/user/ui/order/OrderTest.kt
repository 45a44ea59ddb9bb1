package com.obdevel.user.ui.order

import com.google.gson.Gson
import com.obdevel.app.member.start.FromMainTest
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import org.robolectric.shadows.ShadowToast

/** Orders tests: a signed-in member and orders made through the stand-in's own endpoints. */
abstract class OrderTest : FromMainTest() {
    protected var memberId = -1

    /** Signs a member in as the app does: the token preference and the saved user. */
    protected fun signIn(phone: String = "13800000011") {
        val data = smsLogin(phone)
        token = data["token"].asString
        LoginResultHelp.saveResultUser(Gson().fromJson(data["member"], LoginResultBean.Member::class.java))
        memberId = server.memberId(phone)
    }

    /** An unpaid order of the seed's first project (sku 1011); returns its orderNo. */
    protected fun createOrder(): String =
        post("v2/order/create", "memberId" to memberId, "skuList[0].skuId" to 1011, "skuList[0].quantity" to 1)
            .getAsJsonObject("data")["orderNo"].asString

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
