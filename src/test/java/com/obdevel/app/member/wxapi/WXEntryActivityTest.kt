/*
 * Checks that a WeChat reply for an openId already bound to a member signs that member in. The
 * binding is made through a server call, and the WeChat app registration comes first. The
 * phone-input screen is then opened. The entry activity is built from a reply carrying the openId
 * and a target path. The entry finishes at once, and later the login screen finishes with the
 * member signed in and holding a working token.
 */
package com.obdevel.app.member.wxapi

import com.obdevel.app.member.SignInTest
import com.obdevel.app.member.login.LoginInputPhoneActivity
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.common.utils.WXUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class WXEntryActivityTest : SignInTest() {

    @Test
    fun theReplyOfABoundWeChatSignsIn() {
        val memberId = server.addMember("13800000007")
        val openId = "wx-open-7"
        // Binds the openId to the member on the server first, since only a bound openId can sign
        // in.
        post("bindWx", "memberId" to memberId, "openId" to openId, "wxName" to "七", "unionId" to "u7", "headImgUrl" to "h")
        WXUtil.instance.registerApp(app)
        val login = Robolectric.buildActivity(LoginInputPhoneActivity::class.java).setup().get()

        // Only create() is run on the entry activity, and the next line asserts it is already
        // finishing, so it must close itself while it is being created.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, weChatReply(openId, "com.obdevel.app.member.auth/inputPhone")).create().get()
        assertTrue(entry.isFinishing)
        // The login screen opened before the reply is the one expected to finish once sign-in
        // completes.
        waitFor("signed in") { login.isFinishing }
        assertEquals(memberId, LoginResultHelp.getUser()?.memberId)
        assertEquals(200, post("info", "token" to token)["code"].asInt)
    }
}
