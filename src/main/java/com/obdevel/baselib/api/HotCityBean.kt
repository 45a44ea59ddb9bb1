package com.obdevel.baselib.api

/**
 * A hot city of /hotCityList: id, name, province and the city centre.
 */
data class HotCityBean(
    val cityId: String?,
    val cityName: String?,
    val provinceName: String?,
    val lat: Double,
    val lon: Double
)
