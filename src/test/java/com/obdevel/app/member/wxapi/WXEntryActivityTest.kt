package com.obdevel.app.member.wxapi

import android.content.Intent
import android.os.Bundle
import com.obdevel.app.member.SignInTest
import com.obdevel.app.member.login.LoginInputPhoneActivity
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.common.utils.WXUtil
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class WXEntryActivityTest : SignInTest() {

    /** The intent WeChat opens WXEntryActivity with when the user grants the sign-in. */
    private fun weChatReply(code: String, state: String): Intent {
        val content = "weixin://sendresp"
        val sdkVersion = 0x27000D00
        val extras = Bundle().also {
            SendAuth.Resp().apply { errCode = 0; this.code = code; this.state = state }.toBundle(it)
        }
        return Intent(app, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_wxapi_command_type", 1)
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", b.a(content, sdkVersion, "com.tencent.mm"))
    }

    @Test
    fun theReplyOfABoundWeChatSignsIn() {
        val memberId = server.addMember("13800000007")
        val openId = "wx-open-7"
        post("bindWx", "memberId" to memberId, "openId" to openId, "wxName" to "七", "unionId" to "u7", "headImgUrl" to "h")
        WXUtil.instance.registerApp(app)
        val login = Robolectric.buildActivity(LoginInputPhoneActivity::class.java).setup().get()

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, weChatReply(openId, "com.obdevel.app.member.auth/inputPhone")).create().get()
        assertTrue(entry.isFinishing)
        waitFor("signed in") { login.isFinishing }
        assertEquals(memberId, LoginResultHelp.getUser()?.memberId)
        assertEquals(200, post("info", "token" to token)["code"].asInt)
    }
}
