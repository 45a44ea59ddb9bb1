/*
 * Opens a second-level category with fixed ids and waits for its first page. It then taps the
 * sales sort twice and checks that the second order is the first one reversed. sortBySales
 * registers its observer only for the length of one tap, so each wait sees only the reload that
 * tap caused.
 */
package com.obdevel.user.ui.catalog

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obdevel.app.member.AppApplication
import com.obdevel.app.member.AppTest
import com.obdevel.user.R
import com.obdevel.user.ui.main.fragment.adapter.CatalogSecondAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

// the app's Application keeps the current activity, which the preferences are read through
@Config(application = AppApplication::class, instrumentedPackages = ["com.umeng"]) // Umeng classes lack stack map frames: Robolectric writes them
class CatalogSecondActivityTest : AppTest() {

    @Test
    fun aCategoryListsItsServicesAndSalesSortingChangesTheOrder() {
        val intent = Intent(app, CatalogSecondActivity::class.java)
            .putExtra("parameter_show_type", 1)
            .putExtra("parameter_catalog_first_id", 1)
            .putExtra("parameter_catalog_second_id", 12)
        val activity = Robolectric.buildActivity(CatalogSecondActivity::class.java, intent).setup().get()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.srl_catalog_second)
        val adapter = activity.findViewById<RecyclerView>(R.id.rv_catalog_second).adapter as CatalogSecondAdapter
        // Rows without a project are left out, so only named services are compared.
        fun names() = adapter.data.mapNotNull { it.project?.projectName }
        fun sortBySales() {
            var reloaded = false
            val observer = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() { reloaded = true } // page 1 replaces the whole list
            }
            adapter.registerAdapterDataObserver(observer)
            activity.findViewById<View>(R.id.root_catalog_second_sales).performClick()
            // Both the whole-list change and the end of refreshing must be seen before the names
            // are read.
            waitFor("list reloaded") { reloaded && !refresh.isRefreshing }
            adapter.unregisterAdapterDataObserver(observer)
        }
        waitFor("category list") { !refresh.isRefreshing && names().isNotEmpty() }
        // At least two names are needed for the reversal check to show anything.
        assertTrue(names().size >= 2)

        sortBySales() // most sold first
        val desc = names()
        sortBySales() // least sold first
        // The second tap flips the direction, so the same names come back in reverse order.
        assertEquals(desc.reversed(), names())
    }
}
