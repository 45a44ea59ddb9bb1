package com.obdevel.baselib.api

/**
 * A city of /allCityList: id, name, province and the city centre.
 */
data class ChooseCityBean(
    val cityId: String?,
    val cityName: String?,
    val provinceName: String?,
    val lat: Double,
    val lon: Double
)
