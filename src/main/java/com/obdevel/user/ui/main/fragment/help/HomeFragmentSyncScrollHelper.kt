/*
 * Ties the home header views to the scroll of the main ParentRecyclerView and to pull-down on a
 * SmartRefreshLayout. syncRecyclerViewScroll registers a listener that passes the total vertical
 * offset to setAlphaNavAlpha. That method fades the navigation background in and the top image
 * out, switches the title colour and reports the ratio to syncRecyclerViewScrollToAlphaListener.
 * syncRefreshPullDown shifts the navigation and top image down with the refresh header. initLayout
 * sizes the status spacer and title from AppConfig bar heights.
 */
package com.obdevel.user.ui.main.fragment.help

import android.view.View
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.user.R
import com.obdevel.user.view.ParentRecyclerView

/**
 * SimpleDescription: 首页 同步滚动 辅助类
 */
class HomeFragmentSyncScrollHelper(private val mRootView: View) {


    internal val rvRootView by lazy { mRootView.findViewById<ParentRecyclerView>(R.id.rv_home) }
    private val rootNavigation by lazy { mRootView.findViewById<View>(R.id.fl_home_navigation) }
    private val rootTopBg by lazy { mRootView.findViewById<View>(R.id.iv_home_top_bg) }

    fun initLayout() {
        mRootView.findViewById<Space>(R.id.space_view_home_toolbar_navigation_status)?.apply {
            layoutParams.height = AppConfig.BarHelp.statusBarHeight
        }
        mRootView.findViewById<View>(R.id.tv_view_home_toolbar_navigation_title)?.apply {
            layoutParams.height = AppConfig.BarHelp.actionBarHeight
        }
    }

    /**
     * description：同步滚动 滚动透明度监听
     */
    var syncRecyclerViewScrollToAlphaListener: ((alpha: Float) -> Unit?)? = null

    /**
     * description：同步滚动
     */
    fun syncRecyclerViewScroll() {
        rvRootView.addOnScrollListener(mOnRecyclerViewScrollListener)
        mRootView.findViewById<View>(R.id.root_view_home_toolbar_navigation)?.apply {
            post {
                // This is posted so that the toolbar has been measured. The sticky height is the
                // status bar height plus the toolbar's measured height.
                rvRootView.setStickyHeight((AppConfig.BarHelp.statusBarHeight + height))
            }
        }
    }

    /**
     * description：同步滚动 下拉刷新
     */
    fun syncRefreshPullDown(smartRefreshLayout: SmartRefreshLayout) {
        smartRefreshLayout.setOnMultiListener(object : SimpleMultiListener() {
            override fun onHeaderMoving(
                header: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                // Shifting both views by the header offset makes them follow the pulled-down
                // content instead of staying fixed above it.
                rootNavigation.translationY = offset.toFloat()
                rootTopBg.translationY = offset.toFloat()
            }
        })
    }

    private val mOnRecyclerViewScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // computeVerticalScrollOffset gives the total distance scrolled from the top, not
                // this event's dy, so the fade depends only on position.
                val scrollY = rvRootView.computeVerticalScrollOffset()
                super.onScrolled(recyclerView, dx, dy)
                setAlphaNavAlpha(scrollY)
            }
        }
    }

    internal fun setAlphaNavAlpha(scrollY: Int) {
        val alphaNav = mRootView.findViewById<View>(R.id.fl_home_navigation)
        val alphaBg = mRootView.findViewById<View>(R.id.v_home_navigation_bg)
        // This is posted so that the navigation's y and height are read after layout.
        alphaNav?.post {
            // Example: with the navigation at y 0 and height 200, scrollY 150 gives 0.75, a
            // background alpha of 0.75 and a dark title. scrollY 60 gives 0.3, a hidden background
            // and a white title.
            val alpha = scrollY / (alphaNav.y + alphaNav.height)
            //透明度变化
            val textColor: Int = if (alpha >= 0.5f) {
                alphaBg?.alpha = alpha
                R.color.color_text_333333
            } else {
                alphaBg?.alpha = 0f
                android.R.color.white
            }
            rootTopBg?.apply {
                // The top image fades opposite to the navigation background, so at alpha 0.75 it
                // shows at 0.25.
                this.alpha = (1 - alpha)
            }
            // The listener gets the same ratio used for the fade, on every scroll event.
            syncRecyclerViewScrollToAlphaListener?.invoke(alpha)


            mRootView.findViewById<AppCompatTextView>(R.id.tv_view_home_toolbar_navigation_title)
                ?.fastSetTextColor(textColor)
        }
    }


}
