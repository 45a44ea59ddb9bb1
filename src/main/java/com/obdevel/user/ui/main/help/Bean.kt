package com.obdevel.user.ui.main.help

import androidx.annotation.StringRes

/**
 * Grid item data; an [iconUrlRes] of -1 means the local [icon] is shown instead.
 */
internal data class Bean(
    val id: Int,
    val icon: Int = 0,
    @StringRes val iconUrlRes:Int=-1,
    val iconWidth: Float = 0f,
    val iconHeight: Float = 0f,
    val label: String,
    val routePath: String = "",
    var number: Int = 0
)
