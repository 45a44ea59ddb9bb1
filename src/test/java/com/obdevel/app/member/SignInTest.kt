package com.obdevel.app.member

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.JsonObject
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.UserInfoResultHelp
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Before
import org.robolectric.Robolectric

/**
 * Base of the sign-in tests: the saved token, members signed in or up on the stand-in for the
 * set-up a test needs, and taps that FastClickUtil lets through.
 */
abstract class SignInTest : AppTest() {

    /** The "token" preference the login presenters write. */
    protected var token: String by PreferenceUtils("token", "")

    @Before
    fun noToken() {
        token = ""
    }

    /** FastClickUtil drops a tap that comes within 500 ms of the last one. */
    protected fun tap(view: View) {
        Thread.sleep(510)
        view.performClick()
    }

    /** A member of phone signed in with an SMS code on the stand-in; returns the answer's data ({token, member}). */
    protected fun smsLogin(phone: String): JsonObject {
        server.addMember(phone)
        post("sms/getCode", "phone" to phone, "type" to "LOGIN")
        return post("smsLogin", "phone" to phone, "smsCode" to server.lastSmsCode(phone)).getAsJsonObject("data")
    }

    /** A member of phone signed in with an SMS code on the stand-in; returns the token it was given. */
    protected fun serverToken(phone: String): String = smsLogin(phone)["token"].asString

    /** Registers phone, signs it in as the app does (member and user info cached) and returns its memberId. */
    protected fun signUp(phone: String): Int {
        server.register(phone)
        val id = server.memberId(phone)
        // the app's preferences are reached through the current activity
        ActivityManage.getInstance().curActivity = Robolectric.buildActivity(Activity::class.java).get()
        LoginResultHelp.saveResultUser(LoginResultBean.Member(id, phone))
        refreshUserInfo()
        return id
    }

    /** Caches /info again, as the app does after a change of the member. */
    protected fun refreshUserInfo() {
        val data = post("/info", "memberId" to LoginResultHelp.getUser()!!.memberId).get("data")
        UserInfoResultHelp.saveResultUser(GsonUtils.stringToJson(data.toString(), UserInfoBean::class.java))
    }

    /** The intent WeChat opens WXEntryActivity with when the user grants the auth request (sign-in or binding). */
    protected fun weChatReply(code: String, state: String): Intent = weChatReply(com.obdevel.app.member.wxapi.WXEntryActivity::class.java,
        SendAuth.Resp().apply { errCode = 0; this.code = code; this.state = state })

    /** The intent WeChat opens [entry] with to hand over its reply [resp]: the SDK's Bundle form and what handleIntent checks. */
    protected fun weChatReply(entry: Class<out Activity>, resp: BaseResp): Intent {
        val content = "weixin://sendresp"
        val sdkVersion = 0x27000D00
        return Intent(app, entry).putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_wxapi_command_type", resp.type)
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", b.a(content, sdkVersion, "com.tencent.mm"))
    }
}
