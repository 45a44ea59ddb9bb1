package com.obdevel.user.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.user.R
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.UserMineFragment
import org.robolectric.Shadows.shadowOf

/** A signed-in member's way from the main screen (as WelcomeIMActivityTest reaches it) by taps on its views. */
abstract class FromMainTest : com.obdevel.app.member.start.FromMainTest() {

    /** The main screen comes back to the front, as after the user goes back to it. */
    protected fun backToMain() { mainController.pause().resume(); shadowOf(android.os.Looper.getMainLooper()).idle() }

    protected fun mineTab(main: UserMainActivity): UserMineFragment {
        main.findViewById<View>(R.id.btn_view_chu_mo_bottom_tool_bar_mine).performClick()
        waitFor("mine tab") { main.supportFragmentManager.fragments.any { it is UserMineFragment && it.isVisible } }
        return main.supportFragmentManager.fragments.filterIsInstance<UserMineFragment>().first()
    }

    /** Builds the activity that [from] started last (ARouter records the intent). */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> follow(from: Activity): T = next(from) as T

    /** Taps the row at [position] of [list], laid out as on a phone screen. */
    protected fun tapRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    protected fun editIn(v: View): EditText = if (v is EditText) v else
        (0 until (v as ViewGroup).childCount).mapNotNull { runCatching { editIn(v.getChildAt(it)) }.getOrNull() }.first()
}
