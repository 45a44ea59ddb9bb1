package com.obdevel.baselib.api

/**
 * uriType 1: uri is a page address; otherwise uri names the screen and name its id.
 */
data class HomeBannerBean(
    val filePath: String?,
    val name: String?,
    val uri: String?,
    val uriType: Int = 0
)
