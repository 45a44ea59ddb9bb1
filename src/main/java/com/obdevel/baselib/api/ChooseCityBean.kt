package com.obdevel.baselib.api

/**
 * A city of /allCityList: id, name, province, the city centre, the initial letter of its name and its central district.
 */
data class ChooseCityBean(
    val cityId: String?,
    val cityName: String?,
    val provinceName: String?,
    val lat: Double,
    val lon: Double,
    val letter: String? = null,
    val districtName: String? = null
)
