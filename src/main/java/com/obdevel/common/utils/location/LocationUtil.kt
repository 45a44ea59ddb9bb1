/*
 * Helpers around device location and AMap location results. isLocationEnabled checks the system
 * location setting, and toOpenGPS asks the user in a dialog whether to open the location settings
 * screen. mapLocationListener turns an AMapLocation result into one of two callbacks. On success
 * it passes city, longitude and latitude, optionally caching the location through
 * UserCurrentLaLongHelp first. On failure it passes a user-facing message chosen from the error
 * code.
 */
package com.obdevel.common.utils.location

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.LogUtils

object LocationUtil {

    /**
     * 判断GPS是否开启
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationMode: Int
        var locationProviders: String
        // From KitKat on, the location mode is read; any mode other than off counts as enabled,
        // and a missing setting is treated as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            // On older versions the allowed-providers string is read, and any non-empty list means
            // at least one provider is allowed.
            locationProviders = Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            return locationProviders.isNotEmpty()
        }
    }

    /**
     * 去开启GPS
     */
    fun toOpenGPS(activity: AppCompatActivity, toOpen: (Boolean) -> Unit) {
        // Back or an outside tap cancels the dialog without running either button, so toOpen is
        // then not invoked.
        AlertDialog.Builder(activity).setTitle("提示")
                .setMessage("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？")
                .setNegativeButton("取消") { di, _ ->
                    di.dismiss()
                    toOpen.invoke(false)
                }
                .setPositiveButton("去开启") { di, _ ->
                    activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    di.dismiss()
                    // true only reports that the settings screen was launched; the method does not
                    // check whether location was actually turned on.
                    toOpen.invoke(true)
                }
                .show()
    }

    /**
     * 高德地图定位监听
     *  location    定位信息
     *  isCache     是否缓存位置信息
     *  success     成功回调(城市，经度，纬度)
     *  error       失败回调
     */
    fun mapLocationListener(location: AMapLocation, isCache: Boolean, success: (String, Double, Double) -> Unit, error: (String) -> Unit) {
        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            //是否要缓存
            if (isCache) {
                // Caching happens before success runs, so UserCurrentLaLongHelp getters called
                // inside the callback already see this location.
                UserCurrentLaLongHelp.saveMapLocation(location)
            }
            val cityName = location.city
            val longitude = location.longitude
            val latitude = location.latitude
            success.invoke(cityName, longitude, latitude)
        } else {
            LogUtils.e("定位错误:Code is ${location.errorCode} error is ${location.errorInfo}")
            // Codes not listed below, such as 17, leave errText empty, so error receives an empty
            // string.
            var errText = ""
            when (location.errorCode) {
                1, 6, 7, 8, 10 -> {
                    errText = "定位失败，请联系客服"
                }
                2 -> {
                    errText = "定位失败，请重新尝试"
                }
                3 -> {
                    errText = "定位失败，请对所连接网络进行全面检查"
                }
                4 -> {
                    errText = "定位失败，请检查设备网络是否通畅"
                }
                5 -> {
                    errText = "定位失败，您可以稍后再试，或检查网络链路是否存在异常"
                }
                9 -> {
                    errText = "定位失败，请重启App"
                }
                11 -> {
                    errText = "定位失败，请检查是否安装SIM卡，设备很有可能连入了伪基站网络"
                }
                12 -> {
                    errText = "定位失败，请在设备的设置中开启app的定位权限"
                }
                13 -> {
                    errText = "定位失败，建议开启设备的WIFI"
                }
                14 -> {
                    errText = "定位失败，建议持设备到相对开阔的露天场所再次尝试"
                }
                15 -> {
                    errText = "定位失败，定位无法模拟"
                }
                16 -> {
                    errText = "定位失败，建议调整检索条件后重新尝试"
                }
                18 -> {
                    errText = "定位失败，建议手机关闭飞行模式，并打开WIFI开关"
                }
                19 -> {
                    errText = "定位失败，建议手机插上sim卡，打开WIFI开关"
                }
            }
            error.invoke(errText)
        }
    }


}
