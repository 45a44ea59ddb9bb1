/*
 * Holds one VIP configuration entry's price, discount and level, plus a mutable selection flag.
 */
package com.obdevel.user.api

data class OpenVipConfigBean(
        val discount: Float,
        val icon: String?,
        val id: Int,
        val iosPrice: Int,
        val level: Int,
        val name: String?,
        val price: Int,
        var isSelect:Boolean = false
)
