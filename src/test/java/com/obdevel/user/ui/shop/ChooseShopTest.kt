/*
 * Saves a point in the shared location singleton, opens the shop chooser for project 101 through
 * Robolectric, and waits until its list adapter holds three shops. It then checks their order by
 * id. The saved point is cleared at the end because it lives in a static and would otherwise carry
 * into later tests.
 */
package com.obdevel.user.ui.shop

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.user.R
import com.obdevel.user.UserAppTest
import com.obdevel.user.api.ShopListBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ChooseShopTest : UserAppTest() {

    /** The shops of a project come nearest first from where the user is. */
    @Test
    fun shopsNearestFirst() {
        // The point is saved before the activity is built, so it is already in place when the
        // screen loads its shops.
        UserSelectLaLongInstance.createUserSelect()!!.saveSelectPoiItem(PoiItem("poi", LatLonPoint(29.56, 106.57), "渝中", "").apply { cityName = "重庆市" })
        val act = Robolectric.buildActivity(
            ChooseShopActivity::class.java,
            Intent(app, ChooseShopActivity::class.java).putExtra("parameter_project_id", 101)
        ).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = act.findViewById<RecyclerView>(R.id.rv_choose_shop).adapter as BaseQuickAdapter<ShopListBean, *>
        waitFor("shops") { adapter.data.size == 3 }
        assertEquals(listOf(303, 302, 301), adapter.data.map { it.id })
        UserSelectLaLongInstance.createUserSelect()!!.saveSelectPoiItem(null) // the choice is kept in a static
    }
}
