/*
 * Gives a refresh layout the shared color scheme from resources.
 */
package com.obdevel.common

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 下拉刷新圈的默认颜色
 */
fun SwipeRefreshLayout.setupDefaultColors() {
    setColorSchemeResources(R.color.common_swipe_refresh_scheme)
}
