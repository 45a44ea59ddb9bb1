package com.obdevel.user

import android.app.Activity
import com.google.gson.JsonParser
import com.obdevel.app.member.AppTest
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.UserInfoResultHelp
import org.robolectric.Robolectric
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** A test whose user has registered by SMS code on the stand-in server and is signed in. */
abstract class MemberAppTest : AppTest() {

    protected fun post(path: String, vararg fields: Pair<String, Any>): String {
        val c = URL(server.baseUrl() + path.removePrefix("/")).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { out -> out.write(fields.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }.toByteArray()) }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Registers phone, signs it in as the app does (member and user info cached) and returns its memberId. */
    protected fun signUp(phone: String): Int {
        post("sms/getCode", "phone" to phone, "type" to "REGISTER")
        post("register", "phone" to phone, "smsCode" to server.lastSmsCode(phone))
        val id = server.memberId(phone)
        // the app's preferences are reached through the current activity
        ActivityManage.getInstance().curActivity = Robolectric.buildActivity(Activity::class.java).get()
        LoginResultHelp.saveResultUser(LoginResultBean.Member(id, phone))
        refreshUserInfo()
        return id
    }

    /** Caches /info again, as the app does after a change of the member. */
    protected fun refreshUserInfo() {
        val data = JsonParser.parseString(post("/info", "memberId" to LoginResultHelp.getUser()!!.memberId)).asJsonObject.get("data")
        UserInfoResultHelp.saveResultUser(GsonUtils.stringToJson(data.toString(), UserInfoBean::class.java))
    }
}
