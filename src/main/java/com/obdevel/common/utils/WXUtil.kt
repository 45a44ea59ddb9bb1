/*
 * Wraps the WeChat open SDK behind a lazily created singleton. registerApp must run first: it
 * creates the IWXAPI handle and registers a receiver that registers the app id again whenever
 * WeChat broadcasts a refresh. weChatAuth and weChatPay then build their requests and send them
 * through that handle. Both check that the WeChat package is installed first, showing a toast and
 * returning if it is not. Until registerApp has run, wxApi stays null and the safe calls send
 * nothing.
 */
package com.obdevel.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.obdevel.baselib.ext.showToast
import com.obdevel.common.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.LazyThreadSafetyMode

class WXUtil private constructor() {

    /**
     * Null until registerApp runs; both request methods read it.
     */
    var wxApi: IWXAPI? = null

    val wxShareDefaultThumbImageReg get() = R.mipmap.app_logo

    val wxAppId get() = user_app_id

    fun registerApp(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true)
        // Each time the refresh broadcast arrives, the same app id is registered again on the
        // current handle.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                wxApi?.registerApp(wxAppId)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    /**
     * 微信认证
     */
    fun weChatAuth(context: Context, statePath: String = "") {
        // When wxApi is null, null == false is false, so this check is skipped and the package
        // scan below decides.
        if (wxApi?.isWXAppInstalled == false) {
            context.showToast("您当前未安装微信")
            return
        }
        if (!isWXAppInstalled(context)) {
            context.showToast("您当前未安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // statePath follows a fixed prefix: "x" gives "com.obdevel.app.member.auth/x".
        req.state = "com.obdevel.app.member.auth/$statePath"
        wxApi?.sendReq(req)
    }

    /**
     * 微信支付
     */
    fun weChatPay(
        context: Context,
        appId: String,
        packageStr: String,
        partnerId: String,
        prepayId: String,
        sign: String,
        timestamp: String,
        nonceStr: String
    ) {
        if (!isWXAppInstalled(context)) {
            context.showToast("您当前未安装微信")
            return
        }
        val req = PayReq()
        // Inside run, this. targets the PayReq fields, while the bare names are the method
        // parameters of the same name.
        req.run {
            this.appId = appId
            this.packageValue = packageStr
            this.partnerId = partnerId
            this.prepayId = prepayId
            this.sign = sign
            this.timeStamp = timestamp
            this.nonceStr = nonceStr
        }
        wxApi?.sendReq(req)
    }

    private fun isWXAppInstalled(context: Context): Boolean {
        // Scans the installed packages for the WeChat package name; on newer Android versions the
        // list depends on the app's package visibility declarations.
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        for (item in packageInfoList) {
            if (item.packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    companion object {
        private const val user_app_id = "YOUR_WX_APP_ID"

        /**
         * SYNCHRONIZED lazy initialisation creates the single instance once, even under concurrent
         * first access; the private constructor prevents any other instance.
         */
        val instance: WXUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WXUtil() }
    }
}
