/*
 * Adapts a fixed catalog list to a FragmentStatePagerAdapter backed by the host fragment's child
 * fragment manager. One routed HomeChildFragment per catalogFirstId is built up front. getItem
 * later looks up the fragment through the catalog id at the requested position.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.util.SparseArray
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.ui.BaseFragment
import com.obdevel.user.ui.main.fragment.child.HomeChildFragment

class HomeContentPageAdapter(val fragment: BaseFragment, val catalogFirstData: List<HomeHeadCatalogFirstAdapter.Bean>) : FragmentStatePagerAdapter(fragment.childFragmentManager) {

    private var mCurTransaction: FragmentTransaction? = null

    /**
     * The map is keyed by catalogFirstId, and a repeated id keeps only the last fragment built for
     * it.
     */
    private val fragments = SparseArray<HomeChildFragment>()

    init {
        catalogFirstData.forEach {
            fragments.put(
                it.catalogFirstId, ARouter.getInstance().build("/user/fragment/fragmentHomeChild").withInt("parameter_show_type", it.showType).withInt("parameter_catalog_first_id", it.catalogFirstId).navigation() as HomeChildFragment
            )
        }
    }

    fun getFragmentDataList() = fragments

    private fun createDefaultFragment(): HomeChildFragment {
        // This is the fallback fragment for positions with no catalog entry or no stored fragment.
        // It uses a fixed show type and catalog id.
        return ARouter.getInstance().build("/user/fragment/fragmentHomeChild").withInt("parameter_show_type", 2).withInt("parameter_catalog_first_id", -1).navigation() as HomeChildFragment
    }


    /**
     * The page count comes from the map, not the list, so repeated ids give fewer pages than there
     * are list entries.
     */
    override fun getCount(): Int = fragments.size()


    override fun getItem(position: Int): HomeChildFragment {
        // The position is mapped to its catalogFirstId through catalogFirstData. A position without
        // a built fragment gets a new default fragment.
        val child = catalogFirstData.getOrNull(position)?.let { fragments.get(it.catalogFirstId) }
        return child ?: createDefaultFragment()

    }

}
