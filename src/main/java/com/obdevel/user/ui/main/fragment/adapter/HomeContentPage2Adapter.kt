/*
 * Feeds a ViewPager2 with one HomeChildFragment per first-level catalog. catalogFirstData keeps
 * the page order, and fragments maps each catalogFirstId to its fragment. updateData replaces
 * both, diffs the old map against the new one by catalog id and dispatches the changes.
 * createFragment then finds a page's fragment by looking up the catalog id at that position.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.util.SparseArray
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.ui.BaseFragment
import com.obdevel.user.ui.main.fragment.child.HomeChildFragment

class HomeContentPage2Adapter(fragment: BaseFragment) : FragmentStateAdapter(fragment) {

    /**
     * A position here is also a page position, so its order decides the tab order.
     */
    private val catalogFirstData = arrayListOf<HomeHeadCatalogFirstAdapter.Bean>()

    /**
     * SparseArray keeps its keys sorted by id, not in list order. A repeated id keeps only the
     * last fragment put for it, so the map can be smaller than the list.
     */
    private var fragments = SparseArray<HomeChildFragment>()

    fun getFragmentDataList() = fragments


    fun updateData(dataList: List<HomeHeadCatalogFirstAdapter.Bean>) {
        catalogFirstData.clear()
        catalogFirstData.addAll(dataList)

        // Every update builds a fresh fragment for every id, including ids that were already
        // shown.
        val newData = SparseArray<HomeChildFragment>()
        dataList.forEach {
            newData.put(
                it.catalogFirstId, createHomeChildFragment(it.catalogFirstId, it.showType)
            )
        }
        // The diff runs before fragments is reassigned, so getFragmentDataList still returns the
        // old map here. Passing true lets DiffUtil detect moved items.
        val result = DiffUtil.calculateDiff(DiffUtilCallback(getFragmentDataList(), newData), true)
        result.dispatchUpdatesTo(this)

        // The new fragment map replaces the old one whatever the old and new sizes are.
        fragments = newData
    }

    override fun getItemCount(): Int = fragments.size()

    /**
     * For example, position 1 reads catalogFirstData[1].catalogFirstId and returns the fragment
     * stored under that id.
     */
    override fun createFragment(position: Int): HomeChildFragment = fragments.get(catalogFirstData[position].catalogFirstId)

    /**
     * The catalog id and show type travel as int arguments of the routed fragment.
     */
    private fun createHomeChildFragment(id: Int, type: Int): HomeChildFragment = ARouter.getInstance().build("/user/fragment/fragmentHomeChild").withInt("parameter_show_type", type).withInt("parameter_catalog_first_id", id).navigation() as HomeChildFragment


    private class DiffUtilCallback(
        private val oldDataList: SparseArray<HomeChildFragment>, private val newDataList: SparseArray<HomeChildFragment>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = this.oldDataList.size()

        override fun getNewListSize(): Int = this.newDataList.size()

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

            // Positions are indexes into the sorted SparseArrays, so keyAt gives each id before
            // the fragment is fetched.
            val oldKey = oldDataList.keyAt(oldItemPosition)
            val newKey = newDataList.keyAt(newItemPosition)

            val oldObj = oldDataList[oldKey]
            val newObj = newDataList[newKey]

            return oldObj.getCatalogFirstId() == newObj.getCatalogFirstId()
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldKey = oldDataList.keyAt(oldItemPosition) // 获取oldItemPosition位置为index的 key值
            val newKey = newDataList.keyAt(newItemPosition)
            val oldObj = oldDataList[oldKey]
            val newObj = newDataList[newKey]

            // Contents are judged by id alone, so a page whose id matches is never reported as
            // changed.
            return oldObj.getCatalogFirstId() == newObj.getCatalogFirstId()
        }
    }

}
