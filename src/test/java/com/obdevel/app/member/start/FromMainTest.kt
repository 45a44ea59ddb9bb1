package com.obdevel.app.member.start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.member.R
import com.obdevel.app.member.SignInTest
import com.obdevel.app.member.register
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdevel.user.api.AvailableAppointmentTimesBean
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.adapter.HomeHeadMenuAdapter
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import com.obdevel.user.ui.main.fragment.HomeFragment
import com.obdevel.user.ui.main.fragment.UserMineFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import java.time.Duration

/** Base of the tests that start at the main screen, as the app shows it after the agreement, and go on by taps. */
abstract class FromMainTest : SignInTest() {

    /** The main screen's lifecycle, to bring it back to the front as the system does when the screen above it closes. */
    protected lateinit var mainController: ActivityController<UserMainActivity>

    /** The main screen with the permissions a user allowed (as WelcomeIMActivityTest), on its home tab. */
    protected fun openMain(): UserMainActivity {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE")
        mainController = Robolectric.buildActivity(UserMainActivity::class.java).setup()
        val main = mainController.get()
        waitFor("home tab") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        return main
    }

    /** The main screen, on its mine tab. */
    protected fun mainOnMineTab(): UserMainActivity {
        val main = openMain()
        ActivityManage.getInstance().setCurrentActivity(main)
        main.findViewById<View>(R.id.btn_view_chu_mo_bottom_tool_bar_mine).performClick()
        waitFor("mine tab") { main.supportFragmentManager.fragments.any { it is UserMineFragment && it.isVisible } }
        return main
    }

    /** The screen that [from] started (an ARouter navigation or startActivity), set up as the system would. */
    @Suppress("UNCHECKED_CAST")
    protected fun next(from: Activity?): Activity {
        var intent: android.content.Intent? = null
        // a start with no context (ARouter's navigation(null)) goes through the application
        waitFor("a screen started from ${from?.javaClass?.simpleName}") {
            (from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity)?.also { intent = it } != null
        }
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).also { ActivityManage.getInstance().setCurrentActivity(it.get()) }.setup().get()
    }

    /** A member registered by SMS code on the stand-in and stored as the register screen leaves it. */
    protected fun signedIn(phone: String): Int {
        val data = server.register(phone)
        token = data["token"].asString
        LoginResultHelp.saveResultUser(GsonUtils.stringToJson(data["member"].toString(), LoginResultBean.Member::class.java))
        return data.getAsJsonObject("member")["memberId"].asInt
    }

    /** Lays [list] out on a phone-wide screen, so that its rows have views to tap. */
    protected fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /** The views under [root] that answer a tap, in the order they are drawn. */
    protected fun tappable(root: View): List<View> = (if (root.hasOnClickListeners()) listOf(root) else emptyList()) +
        if (root is ViewGroup) (0 until root.childCount).flatMap { tappable(root.getChildAt(it)) } else emptyList()

    /** The home tab's navigation grid: the entry named [name] (a service, navigationType 1) opens its details. */
    protected fun serviceFromHome(main: UserMainActivity, name: String): ServiceProjectDetailsAct {
        tap(main.findViewById(R.id.btn_view_chu_mo_bottom_tool_bar_home))
        val home = main.findViewById<RecyclerView>(R.id.rv_home)
        var entry: View? = null
        waitFor("home entry $name") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the home tab's delayed refresh
            val grid = laidOut(home).findViewById<RecyclerView?>(R.id.rv_list_item_home_navigation_category)
            val i = (grid?.adapter as? HomeHeadMenuAdapter)?.data?.indexOfFirst { it.navigationName == name } ?: -1
            entry = if (i >= 0) grid!!.findViewHolderForAdapterPosition(i)?.itemView else null
            entry != null
        }
        tap(entry!!)
        return next(main) as ServiceProjectDetailsAct
    }

    /** A default address saved on the stand-in, as the address form leaves it; returns its addrId. */
    protected fun address(memberId: Int, phone: String): Int =
        post("address/add", "memberId" to memberId, "realName" to "张三", "phone" to phone, "provinceId" to "50", "provinceName" to "重庆市",
            "cityId" to "5001", "cityName" to "重庆市", "districtId" to "500101", "districtName" to "渝北区", "streetId" to "50010101",
            "streetName" to "龙溪街道", "addrDetail" to "1号", "lon" to 106.51, "lat" to 29.6, "defaultAddr" to 1)
            .getAsJsonObject("data")["addrId"].asInt

    /** Taps day [day] of a time screen's date [tabs] and waits for that day's periods in [times]. */
    protected fun periodsOfDay(tabs: View, times: RecyclerView, day: Int): List<AvailableAppointmentTimesBean> {
        @Suppress("UNCHECKED_CAST") val periods = times.adapter as BaseQuickAdapter<AvailableAppointmentTimesBean, *>
        waitFor("today's periods") { periods.data.isNotEmpty() }
        val today = periods.data.first() // the adapter keeps its list and copies new rows in
        tap(tappable(tabs)[day])
        waitFor("the periods of day $day") { periods.data.firstOrNull().let { it != null && it !== today } }
        return periods.data
    }

    /** What [from] started for a result; dropped from the plain list of starts too, where [next] would find it again. */
    protected fun askedBy(from: Activity): ShadowActivity.IntentForResult =
        shadowOf(from).nextStartedActivityForResult.also { shadowOf(from).nextStartedActivity }
}
