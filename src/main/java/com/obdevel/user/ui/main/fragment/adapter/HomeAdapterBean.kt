/*
 * Holds the data for one row of the home list: itemType selects the row's view provider, and each
 * nullable list carries one section's data, defaulting to null.
 */
package com.obdevel.user.ui.main.fragment.adapter

import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.user.api.HomeDiscountBannerBean
import com.obdevel.user.api.HomePageSpellGroupBean
import com.obdevel.user.api.NavigationCategoryBean

/**
 * The content provider reads catalogFirstList and treats null as an empty list.
 */
data class HomeAdapterBean(
    val itemType: Int,
    var bannerDataList: MutableList<HomeBannerBean>? = null, // banner 数据列表
    var navigationCategoryDataList: MutableList<NavigationCategoryBean>? = null, // 核心分类 数据列表
    var homePageActivityBeanDataList: MutableList<HomeDiscountBannerBean>? = null, // 当季精品 数据列表
    var homeDiscountBannerDataList: MutableList<HomeDiscountBannerBean>? = null, // 折扣活动 数据列表
    var homePageSpellGroupDataList: MutableList<HomePageSpellGroupBean>? = null, // 拼团活动 数据列表
    var catalogFirstList: MutableList<HomeHeadCatalogFirstAdapter.Bean>? = null, // 一级目录 数据列表
)
