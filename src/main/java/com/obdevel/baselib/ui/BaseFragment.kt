/*
 * Base fragment for pages that act as an MVP view: it inflates the page layout, runs setup hooks
 * once the view exists, and offers loading dialog, toast and toolbar helpers. The loading dialog
 * and the EventBus registration follow the view's life rather than the fragment's. Both are
 * released in onDestroyView, so a fragment whose view is recreated registers and builds them
 * again.
 */
package com.obdevel.baselib.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.ui.view.LoadingView
import org.greenrobot.eventbus.EventBus

/**
 * The layout of afterLayoutRes() is inflated as mRootView; once the view is created:
 * setStatusBarColor() → EventBus (when useEventBus, until the view is destroyed) → afterLayout(view).
 */
abstract class BaseFragment : Fragment(), BaseContract.View {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    @JvmField
    protected var mRootView: View? = null

    private var mLoadingView: LoadingView? = null

    @LayoutRes
    protected abstract fun afterLayoutRes(): Int

    protected abstract fun afterLayout(view: View)

    /**
     * Called from outside when the page is shown again, to refresh its data.
     */
    open fun setValue() {}

    open fun useEventBus(): Boolean = false

    open fun setStatusBarColor() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(afterLayoutRes(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarColor()
        // The isRegistered check stops a recreated view from registering twice, which EventBus
        // rejects with an exception.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        afterLayout(view)
    }

    override fun onDestroyView() {
        // Unregisters whenever registered, without asking useEventBus, so a registration made any
        // other way for this fragment is also dropped with the view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Dismisses the dialog before the view goes, so it does not outlive the page.
        hideLoading()
        mRootView = null
        super.onDestroyView()
    }

    override fun showLoading() {
        // A detached fragment has no context, so the call does nothing.
        val context = context ?: return
        // The held dialog is reused, so repeated calls never stack dialogs; hideLoading drops it
        // and the next call gets a fresh one.
        val loadingView = mLoadingView ?: LoadingView.singleton(context).also { mLoadingView = it }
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
     * 设置标题栏（页面是 Tab 时默认不显示返回键）
     * @param toolbar           标题栏
     * @param title             标题
     * @param titleColor        标题颜色
     * @param navigationIcon    返回键图片，null 不设置
     * @param isShowBack        是否显示返回键
     * @param onBackListener    返回键监听，null 时交给 activity 的 onBackPressed()
     * @param backgroundColor   背景色
     * @param isShowLine        是否显示底部分割线
     * @param bottomLineColor   底部分割线颜色
     */
    fun setToolbarNavigationTitle(
        toolbar: ToolbarNavigationView?,
        title: String = "",
        @ColorInt titleColor: Int = Color.parseColor("#333333"),
        @DrawableRes navigationIcon: Int? = null,
        isShowBack: Boolean = false,
        onBackListener: ToolbarNavigationView.OnBackListener? = null,
        @ColorInt backgroundColor: Int = Color.WHITE,
        isShowLine: Boolean = true,
        @ColorInt bottomLineColor: Int = Color.parseColor("#E1E1E1")
    ) {
        toolbar ?: return
        toolbar.setTitle(title).setTitleColor(titleColor)
        // null leaves the toolbar's current back image as it is.
        navigationIcon?.let { toolbar.setBackImageView(it) }
        toolbar.setBackVisibility(isShowBack)
            .setBgColor(backgroundColor)
            .setBottomLineVisibility(isShowLine)
            .setBottomLineColor(bottomLineColor)
            .addOnBackListener(onBackListener ?: object : ToolbarNavigationView.OnBackListener {
                override fun onBack(view: View) {
                    // activity is null once the fragment is detached, and a tap then does nothing.
                    activity?.onBackPressed()
                }
            })
    }
}
