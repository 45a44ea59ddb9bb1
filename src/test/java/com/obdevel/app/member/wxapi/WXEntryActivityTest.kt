package com.obdevel.app.member.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obdevel.app.member.SignInTest
import com.obdevel.app.member.login.LoginInputPhoneActivity
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.common.utils.WXUtil
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class WXEntryActivityTest : SignInTest() {

    companion object {
        /** The intent WeChat opens [entry] with to hand over its reply [resp]: the SDK's Bundle form and what handleIntent checks. */
        fun weChatReply(entry: Class<out Activity>, resp: BaseResp): Intent {
            val content = "weixin://sendresp"
            val sdkVersion = 0x27000D00
            return Intent(RuntimeEnvironment.getApplication(), entry).putExtras(Bundle().also { resp.toBundle(it) })
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.type)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a(content, sdkVersion, "com.tencent.mm"))
        }
    }

    @Test
    fun theReplyOfABoundWeChatSignsIn() {
        val memberId = server.addMember("13800000007")
        val openId = "wx-open-7"
        post("bindWx", "memberId" to memberId, "openId" to openId, "wxName" to "七", "unionId" to "u7", "headImgUrl" to "h")
        WXUtil.instance.registerApp(app)
        val login = Robolectric.buildActivity(LoginInputPhoneActivity::class.java).setup().get()

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java,
            weChatReply(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = 0; code = openId; state = "com.obdevel.app.member.auth/inputPhone" })).create().get()
        assertTrue(entry.isFinishing)
        waitFor("signed in") { login.isFinishing }
        assertEquals(memberId, LoginResultHelp.getUser()?.memberId)
        assertEquals(200, post("info", "token" to token)["code"].asInt)
    }
}
