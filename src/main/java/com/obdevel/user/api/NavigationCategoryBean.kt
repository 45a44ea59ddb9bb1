package com.obdevel.user.api

/**
 * 导航分类
 */
data class NavigationCategoryBean(
        val navigationId: Int,
        val navigationName: String?,
        val navigationType: Int,
        val sortView: Int,
        val uri: String?
)
