/*
 * Shares content to WeChat and prepares share thumbnails. shareWeb and shareApplets each create
 * their own IWXAPI with the app id from WXUtil and stop with a toast when WeChat is not installed.
 * Each wraps a web page or mini program object in a media message, using the supplied bitmap as
 * the thumbnail or the app logo when none is given, and sends it. getShareBitmap loads an image
 * inside an Observable composed with SchedulerUtils.ioToMain, caps its size and passes the result,
 * or null on failure, to a callback that can feed the share methods.
 */
package com.obdevel.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.bumptech.glide.Glide
import com.obdevel.baselib.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

object WxShareUtils {
    /**
     * 分享web页面
     */
    fun shareWeb(context: Context, scene: Int, webUrl: String?, title: String?, content: String?, bitmap: Bitmap?) {
        val iwxapi = WXAPIFactory.createWXAPI(context, WXUtil.instance.wxAppId)
        if (!iwxapi.isWXAppInstalled) {
            Toast.makeText(context, "您还未安装微信!", Toast.LENGTH_SHORT).show()
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        // The logo is decoded even when a bitmap is supplied, because the fallback is only chosen
        // on the next line.
        val thumbBmp = BitmapFactory.decodeResource(context.resources, WXUtil.instance.wxShareDefaultThumbImageReg)
        msg.setThumbImage(bitmap ?: thumbBmp)
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        // The scene comes from the caller here, while shareApplets always sends to a single chat
        // session.
        req.scene = scene
        iwxapi.sendReq(req)
    }

    /**
     * 分享小程序
     */
    fun shareApplets(context: Context, webUrl: String?, title: String?, content: String?, path: String?, bitmap: Bitmap?) {
        val iwxapi = WXAPIFactory.createWXAPI(context, WXUtil.instance.wxAppId)
        if (!iwxapi.isWXAppInstalled) {
            Toast.makeText(context, "您还未安装微信!", Toast.LENGTH_SHORT).show()
            return
        }
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = webUrl
        miniProgramObj.miniprogramType = 0 // 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
        miniProgramObj.path = path            //小程序页面路径

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title
        msg.description = content
        val thumbBmp = BitmapFactory.decodeResource(context.resources, WXUtil.instance.wxShareDefaultThumbImageReg)
        msg.setThumbImage(bitmap ?: thumbBmp)

        val req = SendMessageToWX.Req()
        req.transaction = "miniProgram"
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        iwxapi.sendReq(req)
    }

    /**
     * 分享 图片转换
     */
    fun getShareBitmap(context: Context, imageUrl: String, subscribe: (Bitmap?) -> Unit) {
        println("share image url = $imageUrl")
        // submit().get() blocks until Glide finishes loading and throws if loading fails; that
        // exception reaches onError below.
        Observable.create<Bitmap> { em ->
            val bm = Glide.with(context).asBitmap().load(imageUrl).submit().get()
            // An image with either side over 100 px is scaled to exactly 100x100 without keeping
            // its aspect ratio, so 400x200 becomes 100x100. Smaller images pass through unchanged.
            em.onNext(if (bm.height > 100 || bm.width > 100) {
                Bitmap.createScaledBitmap(bm, 100, 100, true)
            } else bm)
            em.onComplete()
        }.compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<Bitmap> {
                // Keeps the emitted bitmap so the callback fires once, on completion, rather than
                // from onNext.
                private var tempBitmap: Bitmap? = null
                override fun onSubscribe(d: Disposable?) {
                }

                override fun onError(e: Throwable?) {
                    // Any load or scaling failure reports null. Passing that null on to the share
                    // methods makes them fall back to the app logo.
                    subscribe(null)
                }

                override fun onComplete() {
                    subscribe(tempBitmap)
                }

                override fun onNext(t: Bitmap) {
                    tempBitmap = t
                }
            })
    }
}
