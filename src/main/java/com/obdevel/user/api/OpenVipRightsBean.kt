/*
 * SKU quantity record; the body-declared discount is excluded from equality and copy.
 */
package com.obdevel.user.api

data class OpenVipRightsBean(
        val quantity: Int,
        val skuIcon: String?,
        val skuId: Int,
        val skuName: String?
) {
    var discount: Float = 0f
}
