/*
 * Holds one banner's image path, name, link uri and integer uriType; every String field is
 * nullable.
 */
package com.obdevel.user.api

data class HomeDiscountBannerBean(
    val filePath: String?,
    val name: String?,
    val uri: String?,
    val uriType: Int
)
