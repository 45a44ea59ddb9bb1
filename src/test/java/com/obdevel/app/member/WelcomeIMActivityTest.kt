package com.obdevel.app.member

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.obdevel.app.member.im.IMAppcation
import com.obdevel.common.dialogs.AgreementDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// Umeng's classes lack stack map frames; instrumenting them lets Robolectric write the frames
@Config(application = IMAppcation::class, instrumentedPackages = ["com.umeng"])
class WelcomeIMActivityTest : AppTest() {

    @Test
    fun firstStartShowsAgreementAndAgreeingStoresItAndGoesOn() {
        val activity = Robolectric.buildActivity(WelcomeIMActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the splash shows a second
        var dialog: AgreementDialogFragment? = null
        waitFor("agreement dialog") {
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<AgreementDialogFragment>().firstOrNull()
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<android.view.View>(R.id.btn_dialog_agreement_agree).performClick()
        waitFor("activity goes on") { activity.isFinishing }
        assertEquals("true", SPUtils.getInstance().getString("agreement_whether_agree"))
    }
}
