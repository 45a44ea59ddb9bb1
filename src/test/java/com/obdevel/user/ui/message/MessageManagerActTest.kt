package com.obdevel.user.ui.message

import android.view.View
import android.widget.TextView
import com.obdevel.app.member.AppTest
import com.obdevel.common.ui.address.signInNewMember
import com.obdevel.user.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MessageManagerActTest : AppTest() {

    @Test
    fun unreadCountsShowAndReachZeroAfterReadAll() {
        // registering leaves one unread offer message (the newcomer gift)
        signInNewMember(server, "13800000094")
        val act = Robolectric.buildActivity(MessageManagerAct::class.java).setup().get()
        val ad = act.findViewById<TextView>(R.id.tv_message_manager_ad_num)
        waitFor("unread offer count") { ad.visibility == View.VISIBLE }
        assertEquals("1", ad.text.toString())
        assertEquals(View.GONE, act.findViewById<TextView>(R.id.tv_message_manager_order_num).visibility)

        act.findViewById<TextView>(R.id.btn_common_toolbar_right).performClick()
        waitFor("counts after read all") { ad.visibility == View.GONE }
    }
}
