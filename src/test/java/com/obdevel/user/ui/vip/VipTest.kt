/*
 * Drives the VIP presenters without their screens. One View fake implements both contracts, gives
 * the presenters fixed order and pay values, and stores each success callback's data in a field
 * the test polls. The open presenter loads configs, then rights, then creates the order. The pay
 * presenter reads the created orderNo and the same fee from the fake. Results are checked on the
 * server through level(), a wallet read and markPaid.
 */
package com.obdevel.user.ui.vip

import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.api.OrderWxPayBean
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.app.member.SignInTest
import com.obdevel.user.api.OpenVipConfigBean
import com.obdevel.user.api.OpenVipRightsBean
import com.obdevel.user.comparator.VipLevelToMaxComparator
import com.obdevel.user.ui.vip.mvp.OpenVipContract
import com.obdevel.user.ui.vip.mvp.OpenVipPresenter
import com.obdevel.user.ui.vip.pay.mvp.PayVipOrderContract
import com.obdevel.user.ui.vip.pay.mvp.PayVipOrderPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The VIP screens wait for shared pieces (user info, shop choice, pay methods), so their
 * presenters are driven here with the values the screens give them.
 */
class VipTest : SignInTest() {

    private open class View : OpenVipContract.View, PayVipOrderContract.View {
        var configs: List<OpenVipConfigBean>? = null
        var rights: List<OpenVipRightsBean>? = null
        var order: ConfirmOrderCreateSuccessBean? = null
        var paid: HttpResult<Any>? = null
        var wx: OrderWxPayBean? = null
        override var vipLevelId = 1
        /**
         * This throws until configs are loaded, so httpGetVipConfig must finish before
         * httpCreateVipOrder. It takes the price of the config whose id equals vipLevelId.
         */
        override val orderFee get() = configs!!.first { it.id == vipLevelId }.price
        override val orderType = 1
        override val shopId = 301
        override var payType = 4
        override val payFee get() = orderFee
        /**
         * Empty until onCreateVipOrderSuccess has stored the order, so payment must wait for the
         * order callback.
         */
        override val orderNo get() = order?.orderNo ?: ""
        override var payPassword = "123456"
        /**
         * Configs are stored after sorting with VipLevelToMaxComparator, which the test expects to
         * give levels 1, 2, 3.
         */
        override fun onGetVipConfigSuccess(list: MutableList<OpenVipConfigBean>?) { configs = list?.sortedWith(VipLevelToMaxComparator()) }
        override fun onGetVipRightsSuccess(list: MutableList<OpenVipRightsBean>?) { rights = list }
        override fun onCreateVipOrderSuccess(data: ConfirmOrderCreateSuccessBean?) { order = data }
        override fun onOrderPaySuccess(result: HttpResult<Any>?) { paid = result }
        override fun onOrderAliPaySuccess(data: String?) {}
        override fun onOrderWeChatPaySuccess(data: OrderWxPayBean?) { wx = data }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showError(error: String) {}
        override fun showMsg(msg: String) {}
    }

    /**
     * Reads configMemberId from the raw JSON text, between the key and the next comma, so the
     * level comes back as a string such as "2".
     */
    private fun level(): String = post("/info", "memberId" to server.memberId("13800000053")).toString().substringAfter("\"configMemberId\":").substringBefore(",")

    @Test
    fun levelsFromSeedSortedThenPayByBalance() {
        val id = signUp("13800000053")
        server.setPasswords(id, null, "123456")
        server.credit(id, 0, 50000)
        val v = View()
        val open = OpenVipPresenter().apply { attachView(v) }
        open.httpGetVipConfig()
        waitFor("levels") { v.configs != null }
        assertEquals(listOf(1, 2, 3), v.configs!!.map { it.level })
        // Rights are fetched after the level is switched to 2, and two of them are expected.
        v.vipLevelId = 2
        open.httpGetVipRights()
        waitFor("rights") { v.rights != null }
        assertEquals(2, v.rights!!.size)

        open.httpCreateVipOrder()
        waitFor("order") { v.order != null }
        val pay = PayVipOrderPresenter().apply { attachView(v) }
        // A wrong password is tried first, and the presenter must report code 1002.
        v.payPassword = "111111"
        pay.httpPayOrder()
        waitFor("refused") { v.paid != null }
        assertEquals(1002, v.paid!!.code)
        // Reset so the next wait sees only the answer to the second payment.
        v.paid = null
        v.payPassword = "123456"
        pay.httpPayOrder()
        waitFor("paid") { v.paid != null }
        assertEquals(200, v.paid!!.code)
        // Level "2" matches the vipLevelId set above.
        assertEquals("2", level())
        assertTrue(post("/wallet/get", "memberId" to id).toString().contains("\"balanceAmount\":30100"))
    }

    @Test
    fun weChatPayWaitsForBilling() {
        signUp("13800000053")
        // With payType 2 the pay presenter answers through onOrderWeChatPaySuccess, which fills
        // wx.
        val v = View().apply { payType = 2 }
        val open = OpenVipPresenter().apply { attachView(v) }
        open.httpGetVipConfig()
        waitFor("levels") { v.configs != null }
        open.httpCreateVipOrder()
        waitFor("order") { v.order != null }
        PayVipOrderPresenter().apply { attachView(v) }.httpPayOrder()
        waitFor("billing answer") { v.wx != null }
        // The level stays "0" until markPaid delivers the billing service's paid answer, and then
        // it becomes "1", the default vipLevelId.
        assertEquals("0", level())
        server.markPaid(v.order!!.orderNo!!)
        assertEquals("1", level())
    }
}
