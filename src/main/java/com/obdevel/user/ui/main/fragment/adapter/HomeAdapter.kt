/*
 * Drives the multi-type home list, where each row's itemType picks one of the six providers
 * registered in init. The fragment pushes fresh data through the update methods. Each one finds
 * the first row of its type with a linear scan, puts the new list into that row's bean and passes
 * the bean back through setData so only that row is rebound. An update for a type that has no row
 * yet is dropped without notice. The navigation click listener is handed on to its provider rather
 * than kept here.
 */
package com.obdevel.user.ui.main.fragment.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.user.api.HomeDiscountBannerBean
import com.obdevel.user.api.HomePageSpellGroupBean
import com.obdevel.user.api.NavigationCategoryBean
import com.obdevel.user.ui.main.fragment.HomeFragment

class HomeAdapter(fragment: HomeFragment) : BaseProviderMultiAdapter<HomeAdapterBean>() {

    /**
     * Rows reach these providers by matching each provider's itemViewType against the value
     * getItemType returns for the row.
     */
    init {
        addItemProvider(HomeAdapterBannerProvider(fragment))
        addItemProvider(NavigationCategoryProvider())
        addItemProvider(CurrentQuarterHotProvider())
        addItemProvider(DiscountBannerDataListProvider())
        addItemProvider(SpellGroupDataListProvider())
        addItemProvider(HomeAdapterHomeContentProvider(fragment))
    }

    fun setClickNavigationCategoryMenuItemListener(listener: (NavigationCategoryBean) -> Unit) {
        // The provider is found by view type and then cast, so the one registered for 838850 has
        // to be a NavigationCategoryProvider or the cast throws.
        val homeAdapterNavigationCategory =
            getItemProvider(838850)
        (homeAdapterNavigationCategory as NavigationCategoryProvider)
            .setClickMenuItemListener(listener)
    }

    fun isEmptyBannerDataList(): Boolean {
        val position = getItemTypePosition(838849)
        // With no banner row this reports empty; otherwise only the first bean's uri is checked,
        // and a null list or null uri makes the comparison false.
        if (position == -1) return true
        val item = getItem(position)
        return item.bannerDataList?.firstOrNull()?.uri?.length == 0
    }

    /**
     * 更新banner
     */
    fun updateBanner(bannerDataList: List<HomeBannerBean>? = null) {
        val position = getItemTypePosition(838849)
        if (position == -1) return
        // Copies into a new list so the row never shares the caller's list; null becomes an empty
        // list, which the banner provider then shows as one placeholder page.
        val data = ArrayList<HomeBannerBean>()
        data.addAll(bannerDataList ?: emptyList())
        val bean = getItem(position)
        bean.bannerDataList = data
        // setData replaces the item at this position, so only this row is rebound.
        setData(position, bean)
    }

    /**
     * 更新导航栏标题
     */
    fun updateNavigationCategory(dataList: List<NavigationCategoryBean>? = null) {
        val position = getItemTypePosition(838850)
        if (position == -1) return
        // Same copy-then-replace steps as updateBanner, applied to the navigation row.
        val data = ArrayList<NavigationCategoryBean>()
        data.addAll(dataList ?: emptyList())
        val bean = getItem(position)
        bean.navigationCategoryDataList = data
        setData(position, bean)
    }

    /**
     * 更新家政中的优惠活动
     */
    fun updateHomePageActivityBeanDataList(dataList: List<HomeDiscountBannerBean>? = null) {
        val position = getItemTypePosition(838851)
        if (position == -1) return
        val data = ArrayList<HomeDiscountBannerBean>()
        data.addAll(dataList ?: emptyList())
        val bean = getItem(position)
        bean.homePageActivityBeanDataList = data
        setData(position, bean)
    }

    /**
     * 更新家政轮播图下方优惠信息
     */
    fun updateHomeDiscountBannerBeanDataList(dataList: List<HomeDiscountBannerBean>? = null) {
        val position = getItemTypePosition(838852)
        if (position == -1) return
        val data = ArrayList<HomeDiscountBannerBean>()
        data.addAll(dataList ?: emptyList())
        val bean = getItem(position)
        bean.homeDiscountBannerDataList = data
        setData(position, bean)
    }

    /**
     * 更新拼团信息
     */
    fun updateHomePageSpellGroupBeanDataList(dataList: List<HomePageSpellGroupBean>? = null) {
        val position = getItemTypePosition(838853)
        if (position == -1) return
        val data = ArrayList<HomePageSpellGroupBean>()
        data.addAll(dataList ?: emptyList())
        val bean = getItem(position)
        bean.homePageSpellGroupDataList = data
        setData(position, bean)
    }

    /**
     * 更新首页内容
     */
    fun updateHomeContent(catalogFirstList: MutableList<HomeHeadCatalogFirstAdapter.Bean>?) {
        val position = getItemTypePosition(13421584)
        if (position == -1) return
        val item = getItem(position)
        val size = item.catalogFirstList?.size ?: 0
        // Keeps the selection by index: take the first selected entry of the current list, or 0 if
        // none is selected, then select that index in the new list. For example, an old selection
        // at 2 with a new list of 5 selects index 2, while a new list of 2 selects nothing.
        var defaultSelectItemPosition = 0
        if (size > 0) {
            for (i in 0 until size) {
                val selectedBean = item.catalogFirstList?.get(i)
                if (selectedBean?.isSelect == true) {
                    defaultSelectItemPosition = i
                    break
                }
            }
        }
        // Clearing every flag first leaves at most one entry selected.
        catalogFirstList?.forEach { it.isSelect = false }
        catalogFirstList?.getOrNull(defaultSelectItemPosition)?.isSelect = true
        // Unlike the other updates, the caller's list itself is stored, not a copy, and its flags
        // have been changed in place.
        item.catalogFirstList = catalogFirstList
        setData(position, item)
    }

    private fun getItemTypePosition(itemType: Int): Int {
        // Returns the first matching index, so if several rows share a type only the first is ever
        // updated.
        data.indices.forEach {
            val item = getItem(it)
            if (item.itemType == itemType) {
                return it
            }
        }
        return -1
    }


    override fun getItemType(data: List<HomeAdapterBean>, position: Int): Int = data[position].itemType
}
