package com.obdevel.user.comparator

import com.obdevel.user.api.ShopListBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ComparatorTest {

    private fun shop(id: Int, distance: Double) =
        ShopListBean(null, null, distance, null, null, id, "shop$id", null, null, null, null)

    /** The VIP screen lists the nearest shop first (ShopDistanceComparator). */
    @Test
    fun shopsSortNearestFirst() {
        val shops = mutableListOf(shop(1, 7.5), shop(2, 0.4), shop(3, 2.0))
        shops.sortWith(ShopDistanceComparator())
        assertEquals(listOf(2, 3, 1), shops.map { it.id })
    }

    /** The first commit's bank-card R pins string app_name to 0x7f11005a; the app's resources keep that id. */
    @Test
    fun bankCardAppNameIdResolves() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.getString(com.obdevel.app.member.R.string.app_name),
            context.getString(com.bradero.bankcard.R.string.app_name))
    }
}
