/*
 * Holds one child page per first-level catalog id for a ViewPager2. updateData replaces the item
 * list and rebuilds a SparseArray of child fragments keyed by catalogFirstId, each built from that
 * item's catalogSecond data, and createFragment returns the prebuilt fragment for the id at the
 * requested position.
 */
package com.obdevel.user.ui.catalog.adapter

import android.util.SparseArray

import androidx.viewpager2.adapter.FragmentStateAdapter

import com.obdevel.baselib.ui.BaseFragment
import com.obdevel.user.api.CatalogListBean
import com.obdevel.user.ui.catalog.CatalogFirstRightChildFragment

/**
 * 首页分类一级目录第三级目录滑动列表适配器
 */
class CatalogFirstRightViewPagerAdapter(fragment: BaseFragment) : FragmentStateAdapter(fragment) {

    private val catalogFirstData = mutableListOf<CatalogListBean>()

    /**
     * 记录 fragment 展示，用于key 更新
     */
    private var fragments = SparseArray<CatalogFirstRightChildFragment>()

    /**
     * 更新数据
     */
    fun updateData(dataList: List<CatalogListBean>?) {
        catalogFirstData.clear()
        // Duplicate ids keep only their first item, so positions line up with the distinct keys in
        // the SparseArray; for ids [3, 5, 3] the list holds two items and getItemCount returns 2.
        catalogFirstData.addAll(dataList.orEmpty().distinctBy { it.catalogFirstId })
        val tempFragments = SparseArray<CatalogFirstRightChildFragment>()
        dataList?.let {
            it.forEach { itemData ->
                tempFragments.put(itemData.catalogFirstId, CatalogFirstRightChildFragment.create(itemData.catalogSecond))
            }
        }
        // The whole map is swapped at once, so fragments built for an earlier list are no longer
        // handed out.
        this.fragments = tempFragments
    }

    /**
     * 获取 数量
     *
     * @return int
     */
    override fun getItemCount(): Int {
        return fragments.size()
    }

    /**
     * 创建界面
     */
    override fun createFragment(position: Int): CatalogFirstRightChildFragment {
        val itemData = catalogFirstData[position]
        // Looks up by id rather than by position, so it depends on updateData having filled both
        // collections from the same list.
        return fragments.get(itemData.catalogFirstId)
    }
}
