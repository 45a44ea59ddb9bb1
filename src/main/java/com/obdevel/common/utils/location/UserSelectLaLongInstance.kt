/*
 * Resolves the location the app should use, which is the place the user picked if there is one and
 * otherwise the device's current location from UserCurrentLaLongHelp. One shared instance holds
 * the picked PoiItem, and every getter reads it again on each call. saveSelectPoiItem replaces the
 * pick and posts SwitchCitySuccess so subscribers can read the new values. Coordinates are cut to
 * six decimals by latLonTransition before they are returned.
 */
package com.obdevel.common.utils.location

import android.Manifest
import android.content.Context
import com.amap.api.services.core.PoiItem
import com.permissionx.guolindev.PermissionX
import com.obdevel.common.event.SwitchCitySuccess
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.greenrobot.eventbus.EventBus

//用户选择的经纬度

class UserSelectLaLongInstance {
    /**
     * Null means nothing has been picked, so every getter falls back to the current location;
     * saving null reverts to that.
     */
    private var mSelectPoiItem: PoiItem? = null

    /**
     * An empty name from either source is replaced with a fixed default city, so callers never get
     * "".
     */
    val cityName: String get() {
        return (if (mSelectPoiItem == null) UserCurrentLaLongHelp.getCityName() else mSelectPoiItem!!.cityName).let {
            return if (it.isEmpty()) "重庆市" else it
        }
    }

    /**
     * The district uses the same fallback order as cityName, ending in a fixed default district.
     */
    val district: String get() {
        return (if (mSelectPoiItem == null) UserCurrentLaLongHelp.getDistrict() else mSelectPoiItem!!.adName).let {
            return if (it.isEmpty()) "渝北区" else it
        }
    }

    fun getCityAddress(): String =
        if (mSelectPoiItem == null) UserCurrentLaLongHelp.getAddress() else mSelectPoiItem!!.title


    val cityLongitude get() = latLonTransition(
        if (mSelectPoiItem == null) UserCurrentLaLongHelp.getLongitude() else mSelectPoiItem!!.latLonPoint.longitude
    )


    val cityLatitude get() = latLonTransition(
        if (mSelectPoiItem == null) UserCurrentLaLongHelp.getLatitude() else mSelectPoiItem!!.latLonPoint.latitude
    )


    /**
     * The event is posted after the field is set, so a subscriber that reads the getters sees the
     * new pick.
     */
    fun saveSelectPoiItem(poiItem: PoiItem?) {
        this.mSelectPoiItem = poiItem
        //发送切换定位成功的监听
        EventBus.getDefault().post(SwitchCitySuccess())
    }


    companion object {

        private var instance: UserSelectLaLongInstance? = null

        //是否打开的位置
        fun isOpenLocationPermission(context: Context) =
            PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    PermissionX.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

        //创建实例
        fun createUserSelect(): UserSelectLaLongInstance? {
            // The first call creates the instance under the class lock, and later calls return
            // that same instance.
            return instance ?: synchronized(UserSelectLaLongInstance::class.java) {
                return instance ?: UserSelectLaLongInstance().also { instance = it }
            }
        }

        //处理经纬度小数点位数,保留6位
        fun latLonTransition(lonDouble: Double): Double {
            val df = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US))
            return df.format(lonDouble).toDoubleOrNull() ?: 0.0
        }


    }


}
