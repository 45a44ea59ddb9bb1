package com.obdevel.user.ui.order

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.member.AppTest
import com.obdevel.user.R
import com.obdevel.user.api.AvailableAppointmentTimesBean
import com.obdevel.user.ui.service.ChooseServiceTimeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ChooseServiceTimeActivityTest : AppTest() {

    @Test
    fun choosingAFreeSlotReturnsItsDate() {
        OrderTestHelp.signIn(server)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChooseServiceTimeActivity.start(caller, 1011, 29.6, 106.51, -1, -1, 101, bizCode = "NORMAL", srvType = false, toChangeReserveTime = true, reqCode = 2993)
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(2993, started.requestCode)
        val activity = Robolectric.buildActivity(ChooseServiceTimeActivity::class.java, started.intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_choose_service_time)
        waitFor("slots") { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        @Suppress("UNCHECKED_CAST")
        val data = (rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<AvailableAppointmentTimesBean, *>).data
        val free = data.indexOfFirst { it.state != 0 }
        if (free == -1) return // every slot of today has passed
        rv.findViewHolderForAdapterPosition(free)!!.itemView.performClick()
        activity.findViewById<AppCompatTextView>(R.id.btn_choose_service_time_confirm).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getLongExtra("date", -1) > System.currentTimeMillis())
    }
}
