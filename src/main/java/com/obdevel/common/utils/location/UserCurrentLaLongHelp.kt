/*
 * Persists the latest AMap location as a JSON string in preferences and reads single fields back
 * from it. saveMapLocation writes and getMapLocation reads the same key with the same default, and
 * each getter parses the stored JSON again on every call.
 */
package com.obdevel.common.utils.location

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.utils.PreferenceUtils

object UserCurrentLaLongHelp {

    private const val USER_CURRENT_MAP_LOCATION = "USER_CURRENT_MAP_LOCATION"

    fun saveMapLocation(location: AMapLocation?) {
        location?.apply {
            LogUtils.e("aoiName=$aoiName", "city=$city", "country=$country", "describeContents=${describeContents()}", "district=$district",
                    "locationDetail=$locationDetail", "poiName=$poiName", "provider=$provider", "province=$province", "street=$street", "streetNum=$streetNum", "address=$address", "longitude=${longitude} ", "latitude=$latitude")
        }
        // A null location stores the empty string, replacing any earlier cached location.
        val jsonStr = if (location == null) "" else GsonUtils.jsonToString(location)
        // Assigning to this delegated local writes through PreferenceUtils under the shared key.
        var cache: String by PreferenceUtils(USER_CURRENT_MAP_LOCATION, "")
        cache = jsonStr
        LogUtils.d(cache)
    }

    private fun getMapLocation(): AMapLocation? {
        val jsonStr: String by PreferenceUtils(USER_CURRENT_MAP_LOCATION, "")
        return GsonUtils.stringToJson(jsonStr, AMapLocation::class.java)
    }

    /**
     * 获取城市
     */
    fun getCityName(): String {
        // Getters fall back to "" or 0.0 when no location can be read, so a 0.0 coordinate may
        // mean nothing is cached.
        return getMapLocation()?.city ?: ""
    }

    /**
     * 获取经度
     */
    fun getLongitude(): Double {
        return getMapLocation()?.longitude ?: 0.0
    }

    /**
     * 获取纬度
     */
    fun getLatitude(): Double {
        return getMapLocation()?.latitude ?: 0.0
    }

    /**
     * 获取地址
     */
    fun getAddress(): String {
        return getMapLocation()?.address ?: ""
    }

    /**
     * 获取区域
     */
    fun getDistrict(): String {
        return getMapLocation()?.district ?: ""
    }

}
