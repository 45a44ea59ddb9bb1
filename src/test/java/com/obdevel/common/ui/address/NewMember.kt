package com.obdevel.common.ui.address

import com.obdevel.app.member.register
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.manage.ActivityManage
import org.robolectric.Robolectric
import stubserver.StubServer

/** Registers [phone] on the stand-in server, as the sign-up screens do, and keeps it as the signed-in member. */
fun signInNewMember(server: StubServer, phone: String): LoginResultBean.Member {
    // the preferences are reached through the current activity, which BaseApplication's callbacks keep
    ActivityManage.instance.setCurrentActivity(Robolectric.buildActivity(android.app.Activity::class.java).setup().get())
    val member = GsonUtils.stringToJson(server.register(phone)["member"].toString(), LoginResultBean.Member::class.java)!!
    LoginResultHelp.saveResultUser(member)
    return member
}
