/*
 * Walks the service screens reached from the home grid under Robolectric against the test server.
 * One test covers a service's details, technicians, reviews and share dialog, and the visit posted
 * on leaving. Another adds its sku to the cart twice and then changes, re-addresses and deletes
 * the line on the cart tab. Others cover the sku dialog across a recreation, coupons leading to a
 * catalogue and to a technician who is followed and unfollowed, and a shop, a technician photo and
 * a time chosen for the service. Screens started for a result are built by hand from the intent
 * askedBy returns, and their results go back through receiveResult, since Robolectric only records
 * started activities. Server state read through post confirms what the screens sent.
 */
package com.obdevel.app.member.start

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdevel.app.member.R
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.common.ui.address.dialog.ChooseConfirmOrderAddressDialogFragment
import com.obdevel.common.dialogs.ShareDialogFragment
import com.obdevel.common.view.NumberAddAndSubtractView
import com.obdevel.user.dialog.ConfirmProjectDialogFragment
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.api.CouponListBean
import com.obdevel.user.api.MessageListBean
import com.obdevel.user.api.ShopListBean
import com.obdevel.user.ui.coupon.CouponActivity
import com.obdevel.user.ui.follow.MyFollowActivity
import com.obdevel.user.ui.main.fragment.CarFragment
import com.obdevel.user.ui.message.MessageListAct
import com.obdevel.user.api.ProjectTech
import com.obdevel.user.api.ServiceDateStaffBean
import com.obdevel.user.ui.service.ChooseServiceStaffActivity
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import com.obdevel.user.ui.shop.ChooseShopActivity
import com.obdevel.user.ui.tech.EvaluateListActivity
import com.obdevel.user.ui.tech.LookTechLargeActivity
import com.obdevel.user.ui.tech.TechDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the main screen: a service from home's grid, its details, reviews and share; its sku into the cart tab. */
class ServiceFromStartTest : FromMainTest() {

    /**
     * Waits for the details to render and checks that the service opened is the wall-mounted
     * air-conditioner cleaning the other steps expect, then returns the same activity for
     * chaining.
     */
    private fun opened(details: ServiceProjectDetailsAct): ServiceProjectDetailsAct {
        val name = details.findViewById<TextView>(R.id.tv_view_service_project_details_content_project_info_name)
        waitFor("service details") { name.text.isNotEmpty() }
        assertEquals("挂式空调清洗", name.text.toString())
        return details
    }

    @Test
    fun serviceDetailsReviewsAndShare() {
        signedIn("13800000801")
        val details = opened(serviceFromHome(mainOnMineTab(), "空调清洗"))
        // The details list exactly two of the service's technicians.
        assertEquals(2, details.findViewById<RecyclerView>(R.id.rv_view_service_project_details_content_column_tech_list).adapter!!.itemCount)

        tap(details.findViewById(R.id.v_view_service_project_content_evaluate_click_cover)) // 查看更多评价
        val reviews = next(details) as EvaluateListActivity
        val list = reviews.findViewById<RecyclerView>(R.id.rv_evaluate_list)
        // The review list holds exactly one review of this service.
        waitFor("the service's reviews") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }

        tap(details.findViewById(R.id.iv_view_service_project_details_navigation))
        details.supportFragmentManager.executePendingTransactions()
        assertTrue(details.supportFragmentManager.fragments.any { it is ShareDialogFragment })

        // leaving the page posts the visit of the service
        details.finish()
        // Destroying the finished activity through the instrumentation runs its onDestroy, and
        // that is where the visit is posted. finish alone does not destroy it under Robolectric.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(details)
        // The event's fields are compared as strings: business 104 and type 1.
        waitFor("the visit posted") { server.events().any { it["kind"] == "visit" && it["businessId"] == "104" && it["businessType"] == "1" } }
    }

    /**
     * Reads the quantity of the first cart line as the server lists it, with addrId −1, or null
     * once the cart is empty.
     */
    private fun cartQuantity(memberId: Int): Int? = post("memberCart/list", "memberId" to memberId, "addrId" to -1)
        .getAsJsonArray("data").firstOrNull()?.asJsonObject?.get("quantity")?.asInt

    @Test
    fun skuIntoTheCartTwiceThenChangedAndDeletedOnTheCartTab() {
        val id = signedIn("13800000802")
        address(id, "13800000802")
        post("address/add", "memberId" to id, "realName" to "李四", "phone" to "13800000802", "addrDetail" to "2号")
        val main = mainOnMineTab()
        val details = opened(serviceFromHome(main, "空调清洗"))
        // The same sku is added twice. The badge counts cart additions, so it reads 1 and then 2.
        repeat(2) { round ->
            tap(details.findViewById(R.id.btn_view_service_project_details_bottom_operation_immediately_add_car))
            waitFor("sku dialog") { details.supportFragmentManager.fragments.any { it is ConfirmProjectDialogFragment && it.view != null } }
            val dialog = details.supportFragmentManager.fragments.first { it is ConfirmProjectDialogFragment }.requireView()
            // The second chip is the two-unit sku. Pressing subtract on the stepper straight away
            // checks its floor.
            dialog.findViewById<ViewGroup>(R.id.flow_dialog_confirm_project_sku).getChildAt(1).performClick() // 2台
            val number = dialog.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku)
            number.findViewById<View>(R.id.btn_view_number_add_and_subtract_subtract).performClick()
            // The quantity starts at 1, and subtracting leaves it at 1.
            assertEquals("the quantity never goes below one", 1, number.number)
            dialog.findViewById<View>(R.id.btn_dialog_confirm_project_sku_add_cart).performClick()
            waitFor("cart badge ${round + 1}") {
                details.findViewById<TextView>(R.id.iv_view_service_project_details_bottom_pop_num).text.toString() == "${round + 1}"
            }
        }

        // Finishing the details brings back the main screen.
        details.finish() // back to the main screen, its cart tab
        tap(main.findViewById(R.id.btn_view_chu_mo_bottom_tool_bar_car))
        val cart = main.supportFragmentManager.fragments.filterIsInstance<CarFragment>().first().requireView()
        val rows = cart.findViewById<RecyclerView>(R.id.rv_fragment_car_list)
        // the address line: the other address chosen, the cart loaded again for it
        waitFor("the cart loaded") { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        // The first loaded item is kept so the reload after the address change can be detected by
        // identity.
        val loaded = (rows.adapter as BaseQuickAdapter<*, *>).data.first()
        tap(cart.findViewById(R.id.tv_grid_item_car_city))
        val chooser = main.supportFragmentManager.fragments.filterIsInstance<CarFragment>().first().childFragmentManager
        waitFor("address chooser") { chooser.fragments.any { it is ChooseConfirmOrderAddressDialogFragment && it.view != null } }
        val addresses = chooser.fragments.first { it is ChooseConfirmOrderAddressDialogFragment }.requireView().findViewById<RecyclerView>(R.id.rv_choose_confirm_order_address_list)
        // The address row is found by its detail "2号" rather than by position.
        tap(laidOut(addresses).findViewHolderForAdapterPosition(rowsOf<AddressManageListBean>(addresses).indexOfFirst { it.addrDetail == "2号" })!!.itemView)
        assertEquals("2号", cart.findViewById<TextView>(R.id.tv_grid_item_car_city).text.toString())
        // A first item that is a different object from the one loaded before shows the cart was
        // fetched again for the new address.
        waitFor("the cart loaded again") { (rows.adapter as BaseQuickAdapter<*, *>).data.firstOrNull().let { it != null && it !== loaded } }
        var row: View? = null
        waitFor("the cart line") { row = laidOut(rows).findViewHolderForAdapterPosition(0)?.itemView; row != null }
        val stepper = row!!.findViewById<NumberAddAndSubtractView>(R.id.iv_grid_item_cart_content_num)
        // Two additions of one unit each give a line quantity of 2.
        assertEquals(2, stepper.number)
        stepper.findViewById<View>(R.id.btn_view_number_add_and_subtract_subtract).performClick()
        // One subtract sends 2 → 1 to the server.
        waitFor("quantity changed on the server") { cartQuantity(id) == 1 }
        stepper.findViewById<View>(R.id.btn_view_number_add_and_subtract_subtract).performClick()
        // A second subtract at 1 leaves it at 1.
        assertEquals("the quantity never goes below one", 1, stepper.number)

        tap(cart.findViewById(R.id.tv_grid_item_car_message)) // 管理
        // In manage mode each row shows its delete button. The confirmation AlertDialog is
        // answered with its positive button.
        tap(laidOut(rows).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.iv_grid_item_cart_content_del))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // 确定
        // The line is gone both on the server and on the screen, where the empty view becomes
        // visible.
        waitFor("the line deleted") { cartQuantity(id) == null && cart.findViewById<View>(R.id.root_grid_item_car_content_empty).visibility == View.VISIBLE }
    }

    /**
     * The sku dialog reopens with the quantity last added. After the activity controller recreates
     * the screen, the dialog no longer survives among the fragments.
     */
    @Test
    fun theCartDialogOpensAgainAtTheCountLastAddedAndClosesWhenItsScreenIsRecreated() {
        signedIn("13800000804")
        val controller = Robolectric.buildActivity(ServiceProjectDetailsAct::class.java, serviceFromHome(mainOnMineTab(), "空调清洗").intent).setup()
        val details = opened(controller.get())
        fun dialog(): View {
            tap(details.findViewById(R.id.btn_view_service_project_details_bottom_operation_immediately_add_car))
            waitFor("sku dialog") { details.supportFragmentManager.fragments.any { it is ConfirmProjectDialogFragment && it.view != null } }
            return details.supportFragmentManager.fragments.first { it is ConfirmProjectDialogFragment }.requireView()
        }
        val first = dialog()
        // One press of add moves the quantity from 1 to 2 before it is added to the cart.
        first.findViewById<View>(R.id.number_add_view_dialog_confirm_project_sku).findViewById<View>(R.id.btn_view_number_add_and_subtract_add).performClick()
        first.findViewById<View>(R.id.btn_dialog_confirm_project_sku_add_cart).performClick()
        waitFor("cart badge 2") { details.findViewById<TextView>(R.id.iv_view_service_project_details_bottom_pop_num).text.toString() == "2" }
        // Opening the dialog a second time shows 2 again, the count last added.
        assertEquals(2, dialog().findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku).number)

        // recreated, the dialog has lost the screen's listeners: it closes rather than drop the choice
        val again = controller.recreate().get()
        again.supportFragmentManager.executePendingTransactions()
        assertTrue(again.supportFragmentManager.fragments.none { it is ConfirmProjectDialogFragment })
    }

    /**
     * Lists the technician ids the member follows, from the first page of the server's follow
     * list.
     */
    private fun followed(memberId: Int): List<Int> = post("follow/page", "memberId" to memberId, "lon" to 0, "lat" to 0, "pn" to 1)
        .getAsJsonArray("data").map { it.asJsonObject["techId"].asInt }

    /**
     * Finds the first EditText under v, depth first. The coupon code field is looked up this way
     * rather than by id.
     */
    private fun editIn(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editIn(g.getChildAt(it)) } }

    /**
     * Reads the adapter's data as List<T> without a checked cast, so a wrong T only fails where an
     * element is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rowsOf(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun technicianFromHisCouponFollowedThenUnfollowedInMyFollows() {
        val id = signedIn("13800000803")
        val main = mainOnMineTab()
        tap(main.findViewById(R.id.cl_view_user_mine_money_coupon))
        val coupons = next(main) as CouponActivity
        val list = coupons.findViewById<RecyclerView>(R.id.rv_coupon)
        // a coupon of a catalogue opens the services of that catalogue
        editIn(coupons.findViewById(R.id.et_coupon))!!.setText("AIR85")
        tap(coupons.findViewById(R.id.btn_coupon_sure))
        waitFor("the catalogue's coupon") { rowsOf<CouponListBean>(list).any { it.name == "空调清洗8.5折" } }
        tap(laidOut(list).findViewHolderForAdapterPosition(rowsOf<CouponListBean>(list).indexOfFirst { it.name == "空调清洗8.5折" })!!.itemView)
        val services = shadowOf(coupons).nextStartedActivity
        assertEquals(UserMainActivity::class.java.name, services.component!!.className)
        // The catalogue coupon opens the main screen on catalogue 21, passed as catalogSecondId.
        assertEquals(21, services.getIntExtra("catalogSecondId", -1))
        editIn(coupons.findViewById(R.id.et_coupon))!!.setText("TECH203")
        tap(coupons.findViewById(R.id.btn_coupon_sure))
        waitFor("the technician's coupon") { rowsOf<CouponListBean>(list).any { it.name == "张师傅专享立减10元" } }
        tap(laidOut(list).findViewHolderForAdapterPosition(rowsOf<CouponListBean>(list).indexOfFirst { it.name == "张师傅专享立减10元" })!!.itemView)

        // The technician's coupon opens that technician's details, which next hands over.
        val tech = next(coupons) as TechDetailsActivity
        waitFor("technician") { tech.findViewById<TextView?>(R.id.tv_view_tech_details_content_head_tech_name)?.text?.isNotEmpty() == true }
        val follow = tech.findViewById<View>(R.id.btn_view_tech_details_content_head_follow)
        tap(follow)
        waitFor("followed") { follow.isSelected }
        // After the tap, the server lists exactly technician 203 as followed.
        assertEquals(listOf(203), followed(id))

        tech.finish(); coupons.finish() // back to the main screen, its message tab
        tap(main.findViewById(R.id.btn_view_chu_mo_bottom_tool_bar_order))
        tap(main.findViewById(R.id.cl_message_manager_notify))
        val messages = next(main) as MessageListAct
        val notices = messages.findViewById<RecyclerView>(R.id.rv_message_list_user)
        // Following sent a notice whose link is memberFollow, and that notice opens the member's
        // follows.
        waitFor("the follow notice") { rowsOf<MessageListBean>(notices).any { it.link == "memberFollow" } }
        tap(laidOut(notices).findViewHolderForAdapterPosition(rowsOf<MessageListBean>(notices).indexOfFirst { it.link == "memberFollow" })!!.itemView)
        val follows = next(messages) as MyFollowActivity
        val rows = follows.findViewById<RecyclerView>(R.id.rv_my_follow)
        var row: View? = null
        // Waits for both the data and a bound first row, keeping that row for the checks that
        // follow.
        waitFor("my follows") { rowsOf<Any>(rows).isNotEmpty() && laidOut(rows).findViewHolderForAdapterPosition(0)?.itemView.also { row = it } != null }
        assertEquals("张师傅", row!!.findViewById<TextView>(R.id.tv_list_item_my_follow_name).text.toString())
        tap(row!!.findViewById(R.id.btn_list_item_my_follow_cancel))
        // Cancelling empties the follows list on screen, and the server's list is then checked as
        // empty as well.
        waitFor("unfollowed") { rowsOf<Any>(rows).isEmpty() }
        assertTrue(followed(id).isEmpty())
    }

    @Test
    fun aShopChosenForTheService() {
        val details = opened(serviceFromHome(mainOnMineTab(), "空调清洗"))
        // The details show the service's own rate, 8折, before any shop is chosen.
        assertEquals("8折", details.findViewById<TextView>(R.id.tv_view_service_project_details_content_project_info_discount_rate).text.toString())
        tap(details.findViewById(R.id.btn_view_service_project_details_content_column_shop))
        val asked = askedBy(details)
        val shops = Robolectric.buildActivity(ChooseShopActivity::class.java, asked.intent).setup().get()
        val list = shops.findViewById<RecyclerView>(R.id.rv_choose_shop)
        // The service is offered at exactly three shops.
        waitFor("the service's shops") { rowsOf<ShopListBean>(list).size == 3 }
        val nearest = laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView // 渝北旗舰店, at 9.5折
        assertEquals("9.5折", nearest.findViewById<TextView>(R.id.tv_list_item_choose_shop_discount_rate).text.toString())
        // The distance reads 距您 followed by a decimal and m or km, so the test does not depend on
        // the actual distance.
        assertTrue(nearest.findViewById<TextView>(R.id.tv_list_item_choose_shop_distance).text.matches(Regex("距您\\d+\\.\\d+k?m")))
        // The name of the third shop is kept so the details can be checked for that name after the
        // choice.
        val chosen = rowsOf<ShopListBean>(list)[2].name
        tap(laidOut(list).findViewHolderForAdapterPosition(2)!!.itemView)
        shadowOf(details).receiveResult(asked.intent, shadowOf(shops).resultCode, shadowOf(shops).resultIntent)
        val shop = details.findViewById<TextView>(R.id.tv_view_service_project_details_content_column_shop)
        assertEquals(chosen, shop.text.toString())
        // The shop name is shown straight after the result. Idling then lets the details refresh
        // for that shop, after which the name must still be the chosen one.
        waitFor("details again for that shop") { shadowOf(android.os.Looper.getMainLooper()).idle(); shop.text.toString() == chosen }
    }

    @Test
    fun aTechnicianSeenFullSizeAndATimeChosenForTheService() {
        val details = opened(serviceFromHome(mainOnMineTab(), "空调清洗"))
        tap(details.findViewById(R.id.btn_view_service_project_details_content_column_tech_list))
        val asked = askedBy(details)
        val staff = Robolectric.buildActivity(ChooseServiceStaffActivity::class.java, asked.intent).setup().get()
        val times = staff.findViewById<RecyclerView>(R.id.rv_choose_service_staff_time)
        // Index 1 of the date indicator is tomorrow, and the first period there with state 1 is
        // tapped.
        val periods = periodsOfDay(staff.findViewById(R.id.magic_indicator_choose_service_staff_date), times, 1) // tomorrow
        tap(laidOut(times).findViewHolderForAdapterPosition(periods.indexOfFirst { it.state == 1 })!!.itemView)
        val techs = staff.findViewById<RecyclerView>(R.id.rv_choose_service_staff_tech)
        waitFor("technicians free then") { laidOut(techs).findViewHolderForAdapterPosition(1) != null }
        // The id of the second free technician is kept, because the full-size view's check is
        // expected to choose them.
        val second = rowsOf<ServiceDateStaffBean.Tech>(techs)[1].techId
        // Tapping the photo starts the full-size viewer for a result, which askedBy then gives.
        tap(techs.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.iv_list_item_choose_service_staff_tech_photo))

        val photosAsked = askedBy(staff)
        val photos = Robolectric.buildActivity(LookTechLargeActivity::class.java, photosAsked.intent).setup().get()
        val large = photos.findViewById<RecyclerView>(R.id.rv_look_tech_large)
        var row: View? = null
        waitFor("the technicians full-size") { row = laidOut(large).findViewHolderForAdapterPosition(1)?.itemView; row != null }
        // Checking the second full-size row and pressing back returns that choice to the staff
        // screen.
        tap(row!!.findViewById(R.id.iv_list_item_look_tech_large_check))
        photos.onBackPressed()
        shadowOf(staff).receiveResult(photosAsked.intent, shadowOf(photos).resultCode, shadowOf(photos).resultIntent)

        tap(staff.findViewById(R.id.btn_choose_service_staff_confirm))
        shadowOf(details).receiveResult(asked.intent, shadowOf(staff).resultCode, shadowOf(staff).resultIntent)
        val chosen = rowsOf<ProjectTech>(details.findViewById(R.id.rv_view_service_project_details_content_column_tech_list))
        // The details end up with exactly one technician, the one checked full size, and a service
        // time starting with 服务时间.
        assertEquals(listOf(second), chosen.map { it.techId })
        assertTrue(details.findViewById<TextView>(R.id.tv_view_service_project_details_content_column_tech_list_recently_time).text.startsWith("服务时间"))
    }
}
