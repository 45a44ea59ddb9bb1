/*
 * Bottom sheet that offers a driving route to one destination in whichever of three map apps are
 * installed. The coordinates and name come from the arguments Bundle and are copied into fields by
 * setArguments, so they are in place before afterLayout builds one deep-link URI per app. Each
 * button is visible only when its package is installed, and an empty-state text shows when none
 * is. A tap fires an ACTION_VIEW intent bound to that package, and the sheet then closes whether
 * or not the launch worked.
 */
package com.obdevel.common.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.AppUtils
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R

/**
 * 选择地图导航：列出已安装的高德、百度、腾讯地图，点击后用该地图规划到目的地的路线。
 * arguments：parameter_destination_latitude / parameter_destination_longitude（Double，GCJ-02），
 * parameter_destination_name（String）
 */
class ChooseMapDialogFragment : BaseDialogFragment() {

    /**
     * The destination stays at 0.0 / 0.0 with an empty name when no arguments or keys are given.
     */
    private var _latitude = 0.0
    private var _longitude = 0.0
    private var _name = ""

    /**
     * Copying the values here means they are ready as soon as arguments is assigned, before
     * afterLayout reads the fields.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _latitude = args?.getDouble(parameter_destination_latitude, 0.0) ?: 0.0
        _longitude = args?.getDouble(parameter_destination_longitude, 0.0) ?: 0.0
        _name = args?.getString(parameter_destination_name, "") ?: ""
    }

    override fun settingWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun settingGravity(): Int = Gravity.BOTTOM

    override fun afterLayoutRes(): Int = R.layout.dialog_choose_map

    override fun afterLayout(view: View) {
        // The name is percent-encoded once and shared by all three URIs, so spaces or & in it
        // cannot split a query string; the coordinates go in as Kotlin's Double text, e.g. 31.23.
        val name = Uri.encode(_name)
        setupMapButton(view, R.id.btn_dialog_choose_map_amap, package_amap,
            "amapuri://route/plan/?dlat=$_latitude&dlon=$_longitude&dname=$name&dev=0&t=0")
        setupMapButton(view, R.id.btn_dialog_choose_map_baidu, package_baidu,
            "baidumap://map/direction?destination=latlng:$_latitude,$_longitude|name:$name&coord_type=gcj02&mode=driving")
        setupMapButton(view, R.id.btn_dialog_choose_map_tencent, package_tencent,
            "qqmap://map/routeplan?type=drive&tocoord=$_latitude,$_longitude&to=$name")
        // The same three packages are checked again so the empty hint agrees with the button
        // visibility set above.
        val hasMap = listOf(package_amap, package_baidu, package_tencent).any { AppUtils.isAppInstalled(it) }
        view.findViewById<View>(R.id.tv_dialog_choose_map_empty)?.visibility = if (hasMap) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.btn_dialog_choose_map_cancel)?.setOnClickListener { dismiss() }
    }

    private fun setupMapButton(root: View, id: Int, packageName: String, uri: String) {
        root.findViewById<View>(id)?.apply {
            visibility = if (AppUtils.isAppInstalled(packageName)) View.VISIBLE else View.GONE
            setOnClickListener {
                try {
                    // setPackage keeps the intent from resolving to another app; if that package
                    // cannot handle the URI, the exception becomes a toast instead of a crash.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName))
                } catch (e: Exception) {
                    showToast("无法打开地图")
                }
                // Runs after both success and failure, so the sheet never stays open after a tap.
                dismiss()
            }
        }
    }

    companion object {
        const val parameter_destination_latitude = "parameter_destination_latitude"
        const val parameter_destination_longitude = "parameter_destination_longitude"
        const val parameter_destination_name = "parameter_destination_name"

        /**
         * Package names used both for the installed check and as the intent target.
         */
        private const val package_amap = "com.autonavi.minimap"
        private const val package_baidu = "com.baidu.BaiduMap"
        private const val package_tencent = "com.tencent.map"
    }
}
