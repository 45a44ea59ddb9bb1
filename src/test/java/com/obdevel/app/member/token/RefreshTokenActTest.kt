/*
 * Starts the token-refresh screen with a saved token and checks what it leaves behind. A valid
 * server token is swapped for a new one that the server accepts, and the old one is refused with
 * 401. An unknown token ends the screen with the server's message, and the saved token stays
 * unchanged.
 */
package com.obdevel.app.member.token

import com.obdevel.app.member.SignInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class RefreshTokenActTest : SignInTest() {

    @Test
    fun swapsTheSavedTokenForANewOne() {
        val old = serverToken("13800000008")
        // The token is saved before the activity is built, so the refresh reads this value as it
        // starts.
        token = old
        val screen = Robolectric.buildActivity(RefreshTokenAct::class.java).setup().get()
        waitFor("refreshed") { screen.isFinishing }
        assertNotEquals(old, token)
        assertEquals(200, post("info", "token" to token)["code"].asInt)
        // The old token must now be refused, so the refresh replaced it on the server rather than
        // only on the device.
        assertEquals(401, post("info", "token" to old)["code"].asInt)
    }

    @Test
    fun anUnknownTokenShowsTheServersMessageAndLeaves() {
        token = "not-a-token"
        val screen = Robolectric.buildActivity(RefreshTokenAct::class.java).setup().get()
        waitFor("refused") { screen.isFinishing }
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
        // After a refused refresh the saved token is still the one set above.
        assertEquals("not-a-token", token)
    }
}
