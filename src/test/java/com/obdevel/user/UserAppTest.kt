package com.obdevel.user

import android.app.Activity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdevel.app.member.AppTest
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.manage.ActivityManage
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Before
import org.robolectric.Robolectric

/**
 * Base of the user-module screen tests: an activity is current (the app's preferences resolve
 * through it, as the application's lifecycle callbacks would arrange), a member can sign up on the
 * stand-in, and the stand-in's state can be read back over HTTP.
 */
abstract class UserAppTest : AppTest() {

    @Before
    fun currentActivity() {
        ActivityManage.instance.setCurrentActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        LoginResultHelp.saveResultUser(null)
    }

    /** Posts a form to the stand-in and returns the answer's JSON. */
    protected fun post(path: String, vararg fields: Pair<String, Any>): JsonObject {
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second.toString()) } }.build()
        val answer = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path).post(body).build())
            .execute().body()!!.string()
        return JsonParser.parseString(answer).asJsonObject
    }

    /** Signs a new member up with an SMS code and stores it as the logged-in user; returns its id. */
    protected fun login(phone: String): Int {
        post("sms/getCode", "phone" to phone, "type" to 1)
        post("register", "phone" to phone, "smsCode" to server.lastSmsCode(phone))
        val id = server.memberId(phone)
        LoginResultHelp.saveResultUser(LoginResultBean.Member(id, phone))
        return id
    }
}
