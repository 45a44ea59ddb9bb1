/*
 * Holds income rows alongside totalAmount and total; data may be null.
 */
package com.obdevel.user.api

data class SiteMemberOrderIncomeListBean(val totalAmount:Int,val total:Int, val data: List<SiteMemberOrderIncomeListDetailsBean>?)
