/*
 * Holds one order's address data as an immutable value, in three parallel groups (business, member
 * and shop), each with region ids and names, a detail line and optional coordinates. It also
 * carries distance, order number and contact fields, and the data class supplies equality, copy
 * and destructuring.
 */
package com.obdevel.baselib.api

/**
 * Region ids are non-null Int except memberAddrId, which is nullable, and memberStreetId, which is
 * a String?, so code handling the three groups alike must treat that field separately.
 */
data class OrderAddressBean(
    val businessAddrDetail: String?,
    val businessCityId: Int,
    val businessCityName: String?,
    val businessDistrictId: Int,
    val businessDistrictName: String?,
    val businessLat: Double?,
    val businessLon: Double?,
    val businessProvinceId: Int,
    val businessProvinceName: String?,
    val businessStreetId: Int,
    val businessStreetName: String?,
    val distance: Double,
    val memberAddrDetail: String?,
    val memberAddrId: Int?,
    val memberCityId: Int,
    val memberCityName: String?,
    val memberDistrictId: Int,
    val memberDistrictName: String?,
    val memberLat: Double?,
    val memberLon: Double?,
    val memberProvinceId: Int,
    val memberProvinceName: String?,
    val memberStreetId: String?,
    val memberStreetName: String?,
    val orderNo: String?,
    val phone: String?,
    val realName: String?,
    val shopAddrDetail: String?,
    val shopCityId: Int,
    val shopCityName: String?,
    val shopDistrictId: Int,
    val shopDistrictName: String?,
    val shopLat: Double?,
    val shopLon: Double?,
    val shopProvinceId: Int,
    val shopProvinceName: String?,
    val shopStreetId: Int,
    val shopStreetName: String?
) {
}
