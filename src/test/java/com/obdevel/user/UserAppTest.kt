package com.obdevel.user

import com.obdevel.app.member.AppTest
import com.obdevel.app.member.register
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.api.LoginResultHelp
import org.junit.Before

/**
 * Base of the user-module screen tests: an activity is current (the app's preferences resolve
 * through it, as the application's lifecycle callbacks would arrange), a member can sign up on the
 * stand-in, and the stand-in's state can be read back over HTTP.
 */
abstract class UserAppTest : AppTest() {

    @Before
    fun noUser() {
        LoginResultHelp.saveResultUser(null)
    }

    /** Signs a new member up with an SMS code and stores it as the logged-in user; returns its id. */
    protected fun login(phone: String): Int {
        server.register(phone)
        val id = server.memberId(phone)
        LoginResultHelp.saveResultUser(LoginResultBean.Member(id, phone))
        return id
    }
}
