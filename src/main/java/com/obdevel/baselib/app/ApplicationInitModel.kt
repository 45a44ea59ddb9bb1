package com.obdevel.baselib.app

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$activity`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$common`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$user`
import com.amap.api.location.AMapLocationClient
import com.amap.api.services.core.ServiceSettings
import com.liulishuo.filedownloader.FileDownloader
import com.obdevel.common.utils.WXUtil
import io.realm.Realm

/**
 * Set-up of the third-party libraries, run once the user has agreed to the agreement.
 */
class ApplicationInitModel {

    companion object {
        fun init(application: Application) {
            // The route groups are checked in without Root classes, so they are registered here,
            // ARouter's own group (interceptor and autowired services) first, before init
            LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
            LogisticsCenter.addRouteGroupDynamic("app", `ARouter$$Group$$app`())
            LogisticsCenter.addRouteGroupDynamic("user", `ARouter$$Group$$user`())
            LogisticsCenter.addRouteGroupDynamic("common", `ARouter$$Group$$common`())
            LogisticsCenter.addRouteGroupDynamic("activity", `ARouter$$Group$$activity`())
            ARouter.init(application)
            FileDownloader.setup(application)
            Realm.init(application)
            WXUtil.instance.registerApp(application)
            // AMap's location and search refuse to start until the privacy agreement was shown and agreed
            AMapLocationClient.updatePrivacyShow(application, true, true)
            AMapLocationClient.updatePrivacyAgree(application, true)
            ServiceSettings.updatePrivacyShow(application, true, true)
            ServiceSettings.updatePrivacyAgree(application, true)
        }
    }
}
