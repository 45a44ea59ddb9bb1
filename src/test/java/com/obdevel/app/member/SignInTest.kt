package com.obdevel.app.member

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.PreferenceUtils
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Base of the sign-in tests: the saved token, form calls to the stand-in for the set-up a test
 * needs, and taps that FastClickUtil lets through. The WeChat and Umeng SDKs ship classes
 * without stack map frames (fine on Android, refused by the JVM's verifier); instrumenting them
 * makes Robolectric write the frames.
 */
@Config(instrumentedPackages = ["com.tencent.mm.opensdk", "com.umeng"])
abstract class SignInTest : AppTest() {

    /** The "token" preference the login presenters write. */
    protected var token: String by PreferenceUtils("token", "")

    @Before
    fun currentActivity() {
        // PreferenceUtils reaches its file through the current activity (set by BaseApplication in the app)
        ActivityManage.getInstance().setCurrentActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        token = ""
    }

    /** FastClickUtil drops a tap that comes within 500 ms of the last one. */
    protected fun tap(view: View) {
        Thread.sleep(510)
        view.performClick()
    }

    /** A form POST to the stand-in; returns the answer ({code, msg, data}). */
    protected fun post(path: String, vararg fields: Pair<String, Any>): JsonObject {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray())
        }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    /** A member of phone signed in with an SMS code on the stand-in; returns the token it was given. */
    protected fun serverToken(phone: String): String {
        server.addMember(phone)
        post("sms/getCode", "phone" to phone, "type" to "LOGIN")
        return post("smsLogin", "phone" to phone, "smsCode" to server.lastSmsCode(phone))
            .getAsJsonObject("data")["token"].asString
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
