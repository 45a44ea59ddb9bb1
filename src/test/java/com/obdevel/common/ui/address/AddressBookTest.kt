/*
 * Drives the address book screens under Robolectric against the test server. Each test signs in a
 * member with its own phone number, then builds AddAddressActivity forms, either from the intent
 * that AddressManageActivity started or from an intent the test builds itself. rows re-reads the
 * manage screen's adapter data on every call, so a wait condition sees the list each time it is
 * refreshed after a save or delete. save fills the three fields and taps the toolbar's right
 * button. It returns the form so the caller can check whether it closed.
 */
package com.obdevel.common.ui.address

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.member.AppTest
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.common.R
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.ui.address.adapter.AddressManageAdapter
import com.obdevel.common.view.AbelEditText
import com.obdevel.common.view.PhoneEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AddressBookTest : AppTest() {

    /**
     * Returns the adapter's live data rather than a copy made here, so callers must call it again
     * after each change instead of keeping the result.
     */
    private fun rows(manage: AddressManageActivity): List<AddressManageListBean> {
        val adapter = manage.findViewById<RecyclerView>(R.id.rv_address_manage_list).adapter as AddressManageAdapter
        return adapter.data
    }

    /** Fills the form opened by [intent] and taps 保存. */
    private fun save(intent: Intent, name: String, phone: String, detail: String): AddAddressActivity {
        // setup() takes the form through create, start and resume, so its views exist before any
        // field is filled.
        val form = Robolectric.buildActivity(AddAddressActivity::class.java, intent).setup().get()
        form.findViewById<AbelEditText>(R.id.et_add_address_contacts_name).setText(name)
        form.findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone).setText(phone)
        form.findViewById<AbelEditText>(R.id.et_add_address_details).setText(detail)
        Thread.sleep(510) // taps closer than 500 ms are dropped as double taps
        form.findViewById<TextView>(R.id.btn_common_toolbar_right).performClick()
        return form
    }

    @Test
    fun addTwoEditOneDeleteOne() {
        signInNewMember(server, "13800000091")
        val manage = Robolectric.buildActivity(AddressManageActivity::class.java).setup().get()

        manage.findViewById<TextView>(R.id.btn_address_manage_add).performClick()
        // nextStartedActivity removes the intent that the add button recorded. The form is
        // therefore built exactly as the manage screen asked for it.
        save(shadowOf(manage).nextStartedActivity, "张三", "13800000091", "一号楼")
        waitFor("first address") { rows(manage).size == 1 }
        manage.findViewById<TextView>(R.id.btn_address_manage_add).performClick()
        save(shadowOf(manage).nextStartedActivity, "李四", "13900000092", "二号楼")
        waitFor("second address") { rows(manage).size == 2 }

        // Passing an existing bean under parameter_address_bean makes the form update that address
        // rather than add one, as the toast asserted below shows.
        val edit = Intent(app, AddAddressActivity::class.java)
            .putExtra(AddAddressActivity.parameter_address_bean, rows(manage).first { it.realName == "李四" })
        val form = save(edit, "李四", "13900000092", "三号楼")
        // Both conditions are required: the form closing proves the save was accepted, and the new
        // detail proves the manage list was refreshed from the server.
        waitFor("edited") { form.isFinishing && rows(manage).any { it.addrDetail == "三号楼" } }
        assertEquals("地址更新成功", ShadowToast.getTextOfLatestToast())

        val list = manage.findViewById<RecyclerView>(R.id.rv_address_manage_list)
        // measure(0, 0) gives unspecified specs, and layout fixes 1000×2000 bounds. Without this
        // pass no view holders are bound and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // The row is found by name because the order of the list comes from the server, not from
        // the order in which the addresses were added.
        val row = rows(manage).indexOfFirst { it.realName == "张三" }
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.btn_list_item_address_manage_delete).performClick()
        // Idling the main looper commits the dialog fragment's transaction, so the lookup by tag
        // below can find it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = manage.supportFragmentManager.findFragmentByTag("CommonDialog") as CommonDialog
        dialog.requireView().findViewById<TextView>(R.id.btn_dialog_common_right).performClick()
        waitFor("deleted") { rows(manage).size == 1 }
        // Only the edited address should remain: one row, whose detail is the one set by the edit.
        assertEquals(listOf("三号楼"), rows(manage).map { it.addrDetail })
    }

    @Test
    fun anAddressWithAFieldLeftEmptyIsRefused() {
        signInNewMember(server, "13800000093")
        val intent = Intent(app, AddAddressActivity::class.java)
        // The same intent is reused for both tries, but each save builds a fresh activity. The
        // phone is always filled, so each try leaves exactly one field empty.
        var form = save(intent, "", "13800000093", "一号楼")
        // The toast is posted to the main looper; idling it makes getTextOfLatestToast see the
        // toast.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast())
        assertTrue(!form.isFinishing)
        form = save(intent, "张三", "13800000093", "")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast())
        assertTrue(!form.isFinishing)
    }

    @Test
    fun fromOrderConfirmationAnAddressOutOfTheTechniciansRangeAsksFirst() {
        signInNewMember(server, "13800000096")
        // a new address (id -1) placed far from technician 201's service area
        val far = AddressManageListBean(-1, "", "", "", "", "", "", "", "", 116.4, 39.9, "", "", "", 0, 1)
        // A technician id under parameter_confirm_order_tech_id is what sends the save through the
        // service-range check.
        val intent = Intent(app, AddAddressActivity::class.java).putExtra(AddAddressActivity.parameter_confirm_order_tech_id, 201)
            .putExtra(AddAddressActivity.parameter_address_bean, far)
        val form = save(intent, "张三", "13800000096", "远方")
        waitFor("range dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // While the range dialog is open the form must stay open. The save only completes after
        // the neutral button is pressed.
        assertEquals(false, form.isFinishing)
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick() // 仍要保存
        waitFor("saved anyway") { form.isFinishing }
    }
}
