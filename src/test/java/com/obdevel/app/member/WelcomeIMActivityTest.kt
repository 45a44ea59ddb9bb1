/*
 * Robolectric test that starts the app from the launcher the manifest names and accepts the
 * agreement dialog. It then follows the recorded intent to the main screen, checks its five bottom
 * tabs and switches to the mine tab. printScreen walks a view tree and prints the visible,
 * non-blank texts, so a run's output shows each screen reached.
 */
package com.obdevel.app.member

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.obdevel.common.dialogs.AgreementDialogFragment
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.HomeFragment
import com.obdevel.user.ui.main.fragment.UserMineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start as a phone makes it: the manifest's launcher, the agreement on first start, then
 * the main screen. Each screen reached is printed (README: "Start the app").
 */
class WelcomeIMActivityTest : AppTest() {

    @Test
    fun firstStartShowsAgreementThenMainWithItsTabs() {
        // The launcher class is read from the package manager, so the test follows whatever the
        // manifest declares. The cast below expects that class to be WelcomeIMActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val welcome = Robolectric.buildActivity(launcher, launch).setup().get()
        // Advances the main looper's clock by a second, so steps posted with a delay after the
        // splash can run; plain idle would not pass time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the splash shows a second
        var dialog: AgreementDialogFragment? = null
        waitFor("agreement dialog") {
            dialog = (welcome as WelcomeIMActivity).supportFragmentManager.fragments.filterIsInstance<AgreementDialogFragment>().firstOrNull()
            // The dialog counts as shown only once its view exists, so its button can be found.
            dialog?.view != null
        }
        printScreen("agreement", dialog!!.requireView())
        dialog!!.requireView().findViewById<View>(R.id.btn_dialog_agreement_agree).performClick()
        // Agreeing stores the flag and finishes the welcome screen, which is then expected to have
        // started the main screen.
        waitFor("welcome goes on") { welcome.isFinishing }
        assertEquals("true", SPUtils.getInstance().getString("agreement_whether_agree"))

        // Robolectric records the started intent instead of launching it; it is replayed below
        // into UserMainActivity.
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(UserMainActivity::class.java.name, next.component!!.className)
        // the permissions the main screen asks for, as a user who allowed them left them
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE")
        // Built from the recorded intent, after the permissions above are granted, so setup does
        // not wait on a runtime request.
        val main = Robolectric.buildActivity(UserMainActivity::class.java, next).setup().get()
        waitFor("home tab") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        printScreen(main.javaClass.simpleName, main.window.decorView)
        val tabs = listOf(R.id.btn_view_chu_mo_bottom_tool_bar_home, R.id.btn_view_chu_mo_bottom_tool_bar_catalog_first,
            R.id.btn_view_chu_mo_bottom_tool_bar_order, R.id.btn_view_chu_mo_bottom_tool_bar_car, R.id.btn_view_chu_mo_bottom_tool_bar_mine)
        // Every tab must be visible; a view that is not found counts as not visible.
        assertTrue(tabs.all { main.findViewById<View>(it)?.visibility == View.VISIBLE })
        main.findViewById<View>(R.id.btn_view_chu_mo_bottom_tool_bar_mine).performClick()
        waitFor("mine tab") { main.supportFragmentManager.fragments.any { it is UserMineFragment && it.isVisible } }
    }

    /** Prints the screen's visible texts, so a run shows where the app got to. */
    private fun printScreen(name: String, root: View) {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            // A hidden view is skipped together with all its children.
            if (v.visibility != View.VISIBLE) return
            // Line breaks become spaces, so each text takes one printed line.
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString().replace('\n', ' ')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        println("== screen: $name\n" + texts.joinToString("\n") { "  $it" })
    }
}
