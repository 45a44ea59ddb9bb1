package com.obdevel.app.member.web

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.activitylib.invite.dialog.InvitePoliteShareDialog
import com.obdevel.activitylib.mvp.ActivityGetGifyDataContract
import com.obdevel.activitylib.mvp.ActivityGetGifyDataPresenter
import com.obdevel.app.member.R
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.utils.WxShareUtils
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import kotlinx.android.synthetic.main.activity_web.*

@Route(path = "/app/activity/web")
class WebActivity : BaseMvpActivity<ActivityGetGifyDataContract.View, ActivityGetGifyDataPresenter>(), ActivityGetGifyDataContract.View {

    // Routes every link the page opens through the activity's own scheme handler first, so in-app
    // commands never reach the network.
    private val mWebViewClient: WebViewClient by lazy {
        object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书错误时交由默认处理（取消加载）
                super.onReceivedSslError(view, handler, error)
            }

            /**
             * If the activity's scheme handler claims the link, it stops there. Otherwise the
             * target is loaded into the same WebView and true is returned, so super is reached
             * only when the view or the request url is null.
             */
            override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
            ): Boolean {
                if (Build.VERSION.SDK_INT >= 21) {
                    LogUtils.d("目标url", "request --- ${request?.url?.toString()}", "view --- ${view?.url}")
                    if (this@WebActivity.shouldOverrideUrlLoading(request?.url?.toString())) return true
                }
                view?.let {
                    request?.url?.toString()?.let { target ->
                        it.loadUrl(target)
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            /**
             * For the older callback, the scheme handler is consulted first. Otherwise the url is
             * loaded into the view, and the method still returns super's result.
             */
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.d("目标url", "view --- ${view?.url}", "url --- $url")
                if (this@WebActivity.shouldOverrideUrlLoading(url)) return true
                view?.let {
                    it.loadUrl(url)
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    // Read once, on first access. A missing extras bundle or key gives an empty title.
    private val extrasTitle by lazy {
        intent.extras?.getString("title", "") ?: ""
    }

    // An empty value here makes createLater close the activity.
    private val extrasUrl by lazy {
        intent.extras?.getString("url", "") ?: ""
    }

    // Steps back through the WebView's own history first and only closes the page once there is
    // nothing left to go back to.
    override fun onBackPressed() {
        if (wpv_web?.canGoBack() == true) {
            wpv_web?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes() = R.layout.activity_web

    override fun createPresenter() = ActivityGetGifyDataPresenter()

    // The empty check must run before the toolbar is built, so a launch without a url closes at
    // once.
    override fun createLater() {
        if (extrasUrl.isEmpty()) {
            LogUtils.d("url is empty")
            finish()
            return
        }

        setToolbarNavigationTitle(toolbar_web, extrasTitle, ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1),
                backgroundColor = ContextCompat.getColor(this, android.R.color.white))

        // The client is attached before the first load so that redirects from the very first page
        // also pass through the scheme handler. Because the url was just checked, loadUrl always
        // takes its in-WebView branch here.
        if (urlIsQualified(extrasUrl)) {
            wpv_web?.setWebViewClient(mWebViewClient)
            loadUrl(extrasUrl)
        } else {
            showError("链接错误")
            finish()
        }
    }

    /**
     * 判断链接是否符合标准
     */
    private fun urlIsQualified(str: String): Boolean {
        return str.startsWith("http://") || str.startsWith("https://")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also clears the cache files on disk, not just memory.
        wpv_web?.webView?.clearCache(true)
        wpv_web?.destroy()
    }

    /**
     * 领取优惠券成功
     */
    override fun onActivityGetGifyDataSuccess() {
        showMsg("领取成功")
    }

    // Same parsing as the getServiceData branch: the text after the first comma must be an
    // integer. For "x,42" it opens project 42. For "x,abc" it gets -1 and does nothing. With no
    // comma, index 1 throws and the caught exception shows an error.
    override fun ongetSpecifiedCouponsDataSuccess(url: String) {
        try {
            val projectId = url.split(",")[1].toIntOrNull() ?: -1
            if (projectId != -1) {
                jumpServiceDetails(projectId)
            }
        } catch (e: Exception) {
            showError("项目详情获取失败")
        }
    }

    /**
     * 当app根据js返回的数据进行页面跳转的时候回调
     * @param url 结果页面地址
     * @return true --> app内部处理跳转
     */
    private fun shouldOverrideUrlLoading(url: String?): Boolean {
        var isLoaded = true

        // 实现领取优惠卷操作
        if (url != null && url.contains("next://getGifyData")) {
            if (canAutoLogin()) {
                // 自动登录
                mPresenter?.httpActivityGetGifyData()
            } else {
                // 跳转登录
                jumpLoginActivity()
            }
        } else if (url != null && url.contains("next://getServiceData")) {
            try {
                val projectId = url.split(",")[1].toIntOrNull() ?: -1
                if (projectId != -1) {
                    jumpServiceDetails(projectId)
                }
            } catch (e: Exception) {
                showError("项目详情获取失败")
            }

        } else if (url != null && url.contains("next://getServiceByCoupon")) {
            // The whole url, including any comma-separated data, is handed to the presenter.
            if (canAutoLogin()) {
                // 自动登录
                mPresenter?.httpGetSpecifiedCouponsData(url)
            } else {
                // 跳转登录
                jumpLoginActivity()
            }
        } else if (url != null && url.contains("next://getInviteShare")) {
            if (canAutoLogin()) {
                // 调起分享弹窗
                showShareDialog()
            } else {
                // 跳转登录
                jumpLoginActivity()
            }
        } else if (url != null && url.contains("next://goToAllService")) {
            // 跳转至全部服务
            if (canAutoLogin()) {
                jumpMainHome(isGoDropIn = true)
            } else {
                // 跳转登录
                jumpLoginActivity()
            }
        } else {
            // Unrecognised urls return false so the WebViewClient loads them as ordinary pages.
            isLoaded = false
        }
        return isLoaded
    }

    /**
     * 跳转至主界面
     */
    private fun jumpMainHome(isGoHome: Boolean = false, isGoDropIn: Boolean = false, isGoOrder: Boolean = false, isGoMine: Boolean = false, isGoVideo: Boolean = false) {
        // Each tab flag defaults to false, and the only caller sets just isGoDropIn.
        ARouter.getInstance().build("/user/activity/main").withBoolean("isGoHome", isGoHome).withBoolean("isGoDropIn", isGoDropIn)
                .withBoolean("isGoOrder", isGoOrder).withBoolean("isGoMine", isGoMine).withBoolean("isGoVideo", isGoVideo).navigation(this)
    }

    /**
     * 显示分享弹窗
     */
    private fun showShareDialog() {
        val mUser = LoginResultHelp.getUser()
        // Falls back to -1 when no user is stored, and that value is then written into both the
        // mini-program path and the share link.
        val memberId = mUser?.memberId ?: -1
        val imageUrl = "http://resources.laundry.example/app/user/activity/invite_new_share.png"
        val path = "pages/subPackages/mainSubPackages/homeActivity/newPeopleActivity/newPeopleActivity?name=新人大礼包&inviterId=$memberId"
        val dialog = InvitePoliteShareDialog()
        dialog.setListener(object : InvitePoliteShareDialog.OnInvitePoliteShareDialogListener {
            // Each share option first fetches the bitmap from imageUrl and only shares once the
            // callback delivers it.
            override fun onWeChat() {
                // 获取小程序分享bitmap
                WxShareUtils.getShareBitmap(this@WebActivity, imageUrl) {
                    WxShareUtils.shareApplets(this@WebActivity,
                            "https://m.invite.example/newActivity/newComer?activityId=5&memberId=$memberId",
                            "邀请新用户，享12.9元洗衣洗鞋！", "邀请新用户，享12.9元洗衣洗鞋！",
                            path, it)
                }
            }

            override fun onWeChatPyq() {
                // 获取微信朋友圈bitmap
                WxShareUtils.getShareBitmap(this@WebActivity, imageUrl) {
                    WxShareUtils.shareWeb(this@WebActivity, 1,
                            "https://m.laundry.example/agreement/download", "邀请新用户，享12.9元洗衣洗鞋！",
                            "邀请新用户，享12.9元洗衣洗鞋！", it)
                }
            }
        })
        dialog.show(supportFragmentManager, "javaClass")
    }

    /**
     * 加载链接
     */
    private fun loadUrl(url: String): Boolean {
        // The result is true when the url was handed to another app instead of the WebView.
        val isIntercept: Boolean
        if (urlIsQualified(url)) {
            wpv_web?.loadUrl(url)
            isIntercept = false
        } else {
            // Any url without an http or https prefix is opened with ACTION_VIEW, leaving the
            // system to choose the app.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            isIntercept = true
        }
        return isIntercept
    }

    /**
     * 是否能够自动登录
     */
    private fun canAutoLogin(): Boolean {
        return LoginResultHelp.isUserLogin()
    }

    /**
     * 跳转登录页面
     */
    private fun jumpLoginActivity() {
        // Skips navigation when FastClickUtil reports a rapid repeat, so a page firing several
        // commands at once does not stack login screens.
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation()
    }

    /**
     * 跳转项目详情
     */
    private fun jumpServiceDetails(projectId: Int) {
        ServiceProjectDetailsAct.start(this, projectId = projectId)
    }
}
