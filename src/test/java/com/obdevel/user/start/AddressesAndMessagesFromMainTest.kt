/*
 * Runs one long flow from the user main screen. Registration and a paid top-up each leave one
 * unread message. The bottom bar's order button shows the message counters, reading the offer
 * message hides the offer count, and the toolbar's read-all button hides the notice count. The
 * mine tab's first entry then leads to the address form, which refuses a save without a name
 * before accepting a complete one. follow builds each screen that the previous tap started, while
 * main stays alive underneath so its counters can be checked again.
 */
package com.obdevel.user.start

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdevel.common.ui.address.AddAddressActivity
import com.obdevel.common.ui.address.AddressManageActivity
import com.obdevel.common.view.AbelEditText
import com.obdevel.common.view.PhoneEditText
import com.obdevel.user.R
import com.obdevel.user.ui.message.MessageListAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** From the main screen: the message tab's unread counts fall as a message is read and clear after read all; an address added from the mine tab. */
class AddressesAndMessagesFromMainTest : FromMainTest() {

    @Test
    fun readAMessageFromTheTabThenAddAnAddressFromMine() {
        val id = signUp("13800000291") // registering leaves one unread offer message
        // The recharge order is created through the API and then marked paid directly on the
        // server, so no payment screen is involved.
        server.markPaid(post("/wallet/recharge", "memberId" to id, "orderFee" to 100, "payMethod" to 2)
            .asJsonObject["data"].asJsonObject["orderNo"].asString) // and a paid top-up one unread notice
        val main = openMain()
        main.findViewById<View>(R.id.btn_view_chu_mo_bottom_tool_bar_order).performClick()
        // The safe call covers the period before the counter view has been inflated.
        waitFor("unread offer count") { main.findViewById<TextView>(R.id.tv_message_manager_ad_num)?.visibility == View.VISIBLE }
        assertEquals("1", main.findViewById<TextView>(R.id.tv_message_manager_ad_num).text.toString())
        assertEquals("1", main.findViewById<TextView>(R.id.tv_message_manager_notify_num).text.toString())

        main.findViewById<View>(R.id.cl_message_manager_ad).performClick()
        val messages = follow<MessageListAct>(main)
        val rv = messages.findViewById<RecyclerView>(R.id.rv_message_list_user)
        // the adapter counts its empty view as a row until the page arrives
        waitFor("offer message") { (rv.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        tapRow(rv, 0)
        // The offer count on main is expected to hide while the message list is still in front.
        waitFor("offer count falls") { main.findViewById<TextView>(R.id.tv_message_manager_ad_num).visibility == View.GONE }
        // Main is paused and resumed before the notice count is read again.
        backToMain()
        assertEquals(View.VISIBLE, main.findViewById<TextView>(R.id.tv_message_manager_notify_num).visibility)
        main.findViewById<TextView>(R.id.btn_common_toolbar_right).performClick() // 全部已读
        waitFor("counts after read all") { main.findViewById<TextView>(R.id.tv_message_manager_notify_num).visibility == View.GONE }

        val mine = mineTab(main)
        tapRow(mine.requireView().findViewById(R.id.rv_user_mine_hot_recommend), 0) // 地址管理
        val manage = follow<AddressManageActivity>(main)
        manage.findViewById<TextView>(R.id.btn_address_manage_add).performClick()
        val form = follow<AddAddressActivity>(manage)
        // The name is left untouched, so the first save must fail on it.
        form.findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone).setText("13800000291")
        form.findViewById<AbelEditText>(R.id.et_add_address_details).setText("一号楼")
        Thread.sleep(510)
        form.findViewById<TextView>(R.id.btn_common_toolbar_right).performClick() // the name left empty
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast())
        // All three fields are set again before the second save.
        form.findViewById<AbelEditText>(R.id.et_add_address_contacts_name).setText("张三")
        form.findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone).setText("13800000291")
        form.findViewById<AbelEditText>(R.id.et_add_address_details).setText("一号楼")
        Thread.sleep(510) // taps closer than 500 ms are dropped as double taps
        form.findViewById<TextView>(R.id.btn_common_toolbar_right).performClick()
        val list = manage.findViewById<RecyclerView>(R.id.rv_address_manage_list)
        // The new member has no other address, so exactly one row means the save reached the list.
        waitFor("the address listed") { list.adapter?.itemCount == 1 }
    }
}
