package com.obdevel.user.ui.message

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obdevel.app.member.AppTest
import com.obdevel.common.ui.address.signInNewMember
import com.obdevel.user.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MessageManagerFragmentTest : AppTest() {

    @Test
    fun tabShowsUnreadCountsAndReadAllClearsThem() {
        // registering leaves one unread offer message (the newcomer gift)
        signInNewMember(server, "13800000095")
        // shown as the main screen switches to its message tab
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MessageManagerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.setValue()

        val ad = activity.findViewById<TextView>(R.id.tv_message_manager_ad_num)
        waitFor("unread offer count") { ad.visibility == View.VISIBLE }
        assertEquals("1", ad.text.toString())
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.tv_message_manager_notify_num).visibility)

        activity.findViewById<TextView>(R.id.btn_common_toolbar_right).performClick()
        waitFor("counts after read all") { ad.visibility == View.GONE }
    }
}
