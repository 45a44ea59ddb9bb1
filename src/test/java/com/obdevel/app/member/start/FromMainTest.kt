package com.obdevel.app.member.start

import android.app.Activity
import android.view.View
import com.obdevel.app.member.R
import com.obdevel.app.member.SignInTest
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.UserMineFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Base of the tests that start at the main screen, as the app shows it after the agreement, and go on by taps. */
abstract class FromMainTest : SignInTest() {

    /** The main screen's lifecycle, to bring it back to the front as the system does when the screen above it closes. */
    protected lateinit var mainController: ActivityController<UserMainActivity>

    /** The main screen with the permissions a user allowed (as WelcomeIMActivityTest), on its mine tab. */
    protected fun mainOnMineTab(): UserMainActivity {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE")
        mainController = Robolectric.buildActivity(UserMainActivity::class.java).setup()
        val main = mainController.get()
        ActivityManage.getInstance().setCurrentActivity(main)
        main.findViewById<View>(R.id.btn_view_chu_mo_bottom_tool_bar_mine).performClick()
        waitFor("mine tab") { main.supportFragmentManager.fragments.any { it is UserMineFragment && it.isVisible } }
        return main
    }

    /** The screen that [from] started (an ARouter navigation or startActivity), set up as the system would. */
    @Suppress("UNCHECKED_CAST")
    protected fun next(from: Activity): Activity {
        var intent: android.content.Intent? = null
        waitFor("a screen started from ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).also { ActivityManage.getInstance().setCurrentActivity(it.get()) }.setup().get()
    }

    /** A member registered by SMS code on the stand-in and stored as the register screen leaves it. */
    protected fun signedIn(phone: String): Int {
        post("sms/getCode", "phone" to phone, "type" to "REGISTER")
        val data = post("register", "phone" to phone, "smsCode" to server.lastSmsCode(phone)).getAsJsonObject("data")
        token = data["token"].asString
        LoginResultHelp.saveResultUser(GsonUtils.stringToJson(data["member"].toString(), LoginResultBean.Member::class.java))
        return data.getAsJsonObject("member")["memberId"].asInt
    }
}
