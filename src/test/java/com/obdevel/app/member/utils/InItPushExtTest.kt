package com.obdevel.app.member.utils

import cn.jpush.android.api.JPushInterface
import com.obdevel.app.member.AppTest
import com.obdevel.baselib.push.RegistrationUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class InItPushExtTest : AppTest() {

    /** A device that is neither Huawei nor OPPO registers with JPush; the sign-in screens read the id through RegistrationUtil. */
    @Test
    fun pushRegistrationIdSavedAndReadBack() {
        JPushInterface.setRegistrationIDForTest("170976fa8a8620")
        try {
            InItPushExt.initPush(app)
            assertEquals("170976fa8a8620", RegistrationUtil.instance()!!.getPushRegistration(app))
        } finally {
            JPushInterface.setRegistrationIDForTest(null)
        }
    }
}
