package com.obdevel.user.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.user.MemberAppTest
import com.obdevel.user.R
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.HomeFragment
import com.obdevel.user.ui.main.fragment.UserMineFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A signed-in member's way from the main screen (as WelcomeIMActivityTest reaches it) by taps on its views. */
abstract class FromMainTest : MemberAppTest() {
    protected lateinit var mainController: org.robolectric.android.controller.ActivityController<UserMainActivity>

    /** The main screen comes back to the front, as after the user goes back to it. */
    protected fun backToMain() { mainController.pause().resume(); shadowOf(android.os.Looper.getMainLooper()).idle() }

    protected fun openMain(): UserMainActivity {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE")
        mainController = Robolectric.buildActivity(UserMainActivity::class.java).setup()
        val main = mainController.get()
        waitFor("home tab") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        return main
    }

    protected fun mineTab(main: UserMainActivity): UserMineFragment {
        main.findViewById<View>(R.id.btn_view_chu_mo_bottom_tool_bar_mine).performClick()
        waitFor("mine tab") { main.supportFragmentManager.fragments.any { it is UserMineFragment && it.isVisible } }
        return main.supportFragmentManager.fragments.filterIsInstance<UserMineFragment>().first()
    }

    /** Builds the activity that [from] started last (ARouter records the intent). */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> follow(from: Activity): T {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            ?: error("${from.javaClass.simpleName} started nothing")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get() as T
    }

    /** Taps the row at [position] of [list], laid out as on a phone screen. */
    protected fun tapRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    protected fun editIn(v: View): EditText = if (v is EditText) v else
        (0 until (v as ViewGroup).childCount).mapNotNull { runCatching { editIn(v.getChildAt(it)) }.getOrNull() }.first()
}
