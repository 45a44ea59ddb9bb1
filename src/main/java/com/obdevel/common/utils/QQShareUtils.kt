/*
 * Puts a default QQ share with title, summary, link and thumbnail into a Bundle. It sends the
 * Bundle through a Tencent instance with a ShareUiListener, and subclasses of that listener
 * implement only onShareComplete.
 */
package com.obdevel.common.utils

import android.app.Activity
import android.os.Bundle
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * QQ 分享（网页）。分享结果经 Activity.onActivityResult → Tencent.onActivityResultData 回到 [ShareUiListener]。
 */
object QQShareUtils {

    private const val qq_app_id = "YOUR_QQ_APP_ID"

    /**
     * 分享网页到 QQ 好友
     * @param targetUrl 点击后打开的网址
     * @param imageUrl 缩略图网址
     */
    fun shareQQ(
        activity: Activity,
        title: String,
        summary: String,
        targetUrl: String,
        imageUrl: String,
        listener: ShareUiListener
    ) {
        // When createInstance returns null the method returns without sharing, and the listener is
        // never called.
        val tencent = Tencent.createInstance(qq_app_id, activity.applicationContext) ?: return
        val params = Bundle().apply {
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            putString(QQShare.SHARE_TO_QQ_TITLE, title)
            putString(QQShare.SHARE_TO_QQ_SUMMARY, summary)
            putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl)
            putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        }
        tencent.shareToQQ(activity, params, listener)
    }

    /**
     * 分享结果监听：只关心分享完成，错误、取消、警告不处理
     */
    abstract class ShareUiListener : IUiListener {

        abstract fun onShareComplete()

        /**
         * The response object is ignored; every completion runs onShareComplete.
         */
        override fun onComplete(response: Any?) {
            onShareComplete()
        }

        override fun onError(error: UiError?) {}

        override fun onCancel() {}

        override fun onWarning(code: Int) {}
    }
}
