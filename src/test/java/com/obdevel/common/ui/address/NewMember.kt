package com.obdevel.common.ui.address

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.factory.RetrofitFactoryImp
import com.obdevel.baselib.manage.ActivityManage
import org.robolectric.Robolectric
import stubserver.StubServer

/** Registers [phone] on the stand-in server, as the sign-up screens do, and keeps it as the signed-in member. */
fun signInNewMember(server: StubServer, phone: String): LoginResultBean.Member {
    // the preferences are reached through the current activity, which BaseApplication's callbacks keep
    ActivityManage.instance.setCurrentActivity(Robolectric.buildActivity(android.app.Activity::class.java).setup().get())
    val api = RetrofitFactoryImp.instance.obtainRetrofitApiService(ApiPublicService::class.java)!!
    api.getCaptcha(phone, "REGISTER").blockingFirst()
    val member = api.register(mapOf("phone" to phone, "smsCode" to server.lastSmsCode(phone)!!)).blockingFirst().data!!.member!!
    LoginResultHelp.saveResultUser(member)
    return member
}
