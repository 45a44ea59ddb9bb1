package com.obdevel.baselib.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.obdevel.baselib.R
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.ui.view.LoadingView
import com.obdevel.realmlibrary.RealmManager
import org.greenrobot.eventbus.EventBus

/**
 * Order on create: setContentView(afterLayoutRes()) → setStatusBarColor() → EventBus (when
 * useEventBus) → afterLayout(). A page that uses Realm (useRealm) has its Realm in realmManager,
 * closed in onDestroy.
 */
abstract class BaseActivity : AppCompatActivity(), BaseContract.View {

    private var mLoadingView: LoadingView? = null

    val realmManager: RealmManager by lazy { RealmManager() }

    @LayoutRes
    protected abstract fun afterLayoutRes(): Int

    protected abstract fun afterLayout()

    /**
     * Status bar look of the page, after the content view is set.
     */
    open fun setStatusBarColor() {}

    open fun useEventBus(): Boolean = false

    open fun useRealm(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(afterLayoutRes())
        setStatusBarColor()
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        afterLayout()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mLoadingView?.dismiss()
        mLoadingView = null
        if (useRealm()) realmManager.close()
        super.onDestroy()
    }

    /**
     * One loading dialog at a time; it stays until hideLoading.
     */
    override fun showLoading() {
        if (isFinishing || isDestroyed) return
        val loadingView = mLoadingView ?: LoadingView.singleton(this).also { mLoadingView = it }
        if (!loadingView.isShowing) loadingView.show()
    }

    override fun hideLoading() {
        mLoadingView?.dismiss()
        mLoadingView = null
    }

    override fun showError(error: String) {
        if (error.isNotEmpty()) showToast(error)
    }

    override fun showMsg(msg: String) {
        if (msg.isNotEmpty()) showToast(msg)
    }

    /**
     * 设置标题栏
     * @param toolbar           标题栏
     * @param title             标题
     * @param titleColor        标题颜色
     * @param navigationIcon    返回键图片
     * @param backForFinish     返回键直接 finish()；否则走 onBackPressed()（页面可拦截）
     * @param isTransparent     背景透明（标题栏盖在图片上）
     * @param backgroundColor   背景色（不透明时）
     * @param isShowLine        是否显示底部分割线
     * @param bottomLineColor   底部分割线颜色
     * @param onBackListener    返回键监听，代替默认的返回
     * @param isShowBack        是否显示返回键
     */
    fun <T : ToolbarNavigationView> setToolbarNavigationTitle(
        toolbar: T?,
        title: String = "",
        @ColorInt titleColor: Int = Color.parseColor("#333333"),
        @DrawableRes navigationIcon: Int = R.mipmap.iv_back_black,
        backForFinish: Boolean = false,
        isTransparent: Boolean = false,
        @ColorInt backgroundColor: Int = Color.WHITE,
        isShowLine: Boolean = true,
        @ColorInt bottomLineColor: Int = Color.parseColor("#E1E1E1"),
        onBackListener: ToolbarNavigationView.OnBackListener? = null,
        isShowBack: Boolean = true
    ) {
        toolbar ?: return
        toolbar.setTitle(title)
            .setTitleColor(titleColor)
            .setBackImageView(navigationIcon)
            .setBackVisibility(isShowBack)
            .setBgTransparent(isTransparent)
            .setBgColor(backgroundColor)
            .setBottomLineVisibility(isShowLine)
            .setBottomLineColor(bottomLineColor)
            .addOnBackListener(onBackListener ?: object : ToolbarNavigationView.OnBackListener {
                override fun onBack(view: View) {
                    if (backForFinish) finish() else onBackPressed()
                }
            })
    }
}
