/*
 * Opens the city picker and waits until the full list holds three cities and the hot list two, as
 * the test server supplies them. It then taps the third row and checks the activity's result:
 * RESULT_OK, plus a SwitchAddressResultBean carrying the picked city's id, name and province.
 */
package com.obdevel.common.ui.city

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.member.AppTest
import com.obdevel.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ChooseCityAcTest : AppTest() {

    @Test
    fun listsCitiesAndReturnsThePickedOne() {
        val act = Robolectric.buildActivity(ChooseCityAc::class.java).setup().get()
        val all = act.findViewById<RecyclerView>(R.id.rv_choose_city)
        val hot = act.findViewById<RecyclerView>(R.id.rv_choose_city_hot)
        waitFor("cities") { all.adapter!!.itemCount == 3 && hot.adapter!!.itemCount == 2 }

        // Without this measure and layout pass no rows are bound, and
        // findViewHolderForAdapterPosition(2) would return null.
        all.measure(0, 0); all.layout(0, 0, 1000, 2000)
        // 西安市, the third city, under the letter X
        all.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        val result = shadowOf(act).resultIntent.getParcelableExtra<SwitchAddressResultBean>("result_switch_address_result_bean")!!
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        assertEquals("6101", result.cityId)
        assertEquals("西安市", result.cityName)
        assertEquals("陕西省", result.provinceName)
    }
}
