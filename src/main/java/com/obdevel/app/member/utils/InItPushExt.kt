/*
 * Registers the device for push delivery with one vendor SDK chosen by manufacturer and stores the
 * resulting registration id through SPUtils. initPush is the entry point. The Huawei and OPPO
 * paths stop JPush once their own SDK is set up, and they fall back to initJPush when their setup
 * throws. Every path ends in savePushRegId, which overwrites a single key, so whichever provider
 * reports last decides the stored id.
 */
package com.obdevel.app.member.utils

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging

/**
 * 初始化推送：华为、OPPO、极光
 */
object InItPushExt {

    //初始化华为的推送
    private fun initHuaweiPush(application: Application): Unit {
        val manufacturer = DeviceUtils.getManufacturer()
        // Repeats the manufacturer check made in initPush, so calling this on a non-Huawei device
        // does nothing.
        if (manufacturer.contains("huawei", true)) {
            // The HMS token is fetched on a new thread, so initHuaweiPush returns before the id is
            // saved.
            Thread {
                kotlin.run {
                    try {
                        val appId = AGConnectServicesConfig.fromContext(application).getString("client/app_id")
                        LogUtils.d("appId---$appId")
                        val token = HmsInstanceId.getInstance(application).getToken(
                            appId,
                            "HCM"
                        )
                        savePushRegId(token)
                        LogUtils.d("initHuaweiPush---token = $token")
                        HmsMessaging.getInstance(application).turnOffPush().addOnCompleteListener(
                            OnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    LogUtils.d("initHuaweiPush---turnOnPush Complete")

                                } else {
                                    LogUtils.d("initHuaweiPush---turnOnPush failed: ret=" + task.exception.message)
                                }
                            }
                        )

                        // JPush is stopped only after the HMS token was obtained; an ApiException
                        // anywhere above skips this and starts JPush instead.
                        JPushInterface.stopPush(application)
                    } catch (e: ApiException) {
                        LogUtils.e("initHuaweiPush---$e")
                        initJPush(application)
                    }
                }
            }.start()

        }

    }


    private fun initOppoPush(application: Application) {
        try {
            HeytapPushManager.init(application, true)
            // The registration id is not returned here; it arrives later through onRegister.
            HeytapPushManager.register(
                application,
                "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET",
                object : ICallBackResultService {
                    override fun onRegister(p0: Int, p1: String?) {
                        // A null regId is stored as an empty string, replacing any earlier value
                        // under the key.
                        savePushRegId(p1 ?: "")
                        println("ApplicationInitModel---oppoPush--onRegister--p0[$p0],regId[$p1]")
                    }

                    override fun onUnRegister(p0: Int) {
                        println("ApplicationInitModel---oppoPush--onUnRegister--p0[$p0]")
                    }

                    override fun onSetPushTime(p0: Int, p1: String?) {
                        println("ApplicationInitModel---oppoPush--onSetPushTime--p0[$p0],p1[$p1]")
                    }

                    override fun onGetPushStatus(p0: Int, p1: Int) {
                        println("ApplicationInitModel---oppoPush--onGetPushStatus--p0[$p0],p1[$p1]")
                    }

                    override fun onGetNotificationStatus(p0: Int, p1: Int) {
                        println("ApplicationInitModel---oppoPush--onGetNotificationStatus--p0[$p0],p1[$p1]")

                    }
                })
            HeytapPushManager.requestNotificationPermission()
            JPushInterface.stopPush(application)
        } catch (e: Exception) {
            e.printStackTrace()
            println("ApplicationInitModel---oppoPush--catch--$Unit")
            // Any exception during Heytap setup falls back to JPush, which then writes its own id.
            initJPush(application)
        }
    }


    private fun initJPush(application: Application): Unit {
        JPushInterface.init(application)
        // The id is read right after init and saved as returned, without waiting for any
        // registration callback.
        val registrationId = JPushInterface.getRegistrationID(application)
        savePushRegId(registrationId)
    }


    fun savePushRegId(regId: String) {
        SPUtils.getInstance().put("push_registration_id", regId)
        LogUtils.dTag("savePushRegId",regId)
    }


    /**
     * Huawei devices use HMS, OPPO devices Heytap, every other device JPush; each saves its id
     * under the one registration key.
     */
    fun initPush(application: Application): Unit {
        val manufacturer = DeviceUtils.getManufacturer()
        // Branches are tested in order, so a manufacturer string containing both names takes the
        // Huawei path.
        when {
            manufacturer.contains("huawei", true) -> initHuaweiPush(application)
            manufacturer.contains("oppo", true) -> initOppoPush(application)
            else -> initJPush(application)
        }
    }
}
