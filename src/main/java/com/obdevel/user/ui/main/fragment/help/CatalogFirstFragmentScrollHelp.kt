/*
 * Links a left category list to a right ViewPager2, both found lazily in rootView. When the right
 * pager selects a page, the left list scrolls to the same position and the registered listener is
 * told. setLeftClick drives the pager from the left side. If rootView is null or a view is
 * missing, each call quietly does nothing.
 */
package com.obdevel.user.ui.main.fragment.help

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obdevel.user.R

/**
 * 一级目录 左右联动帮助类
 */
class CatalogFirstFragmentScrollHelp(private val rootView: View?) {
    private var listenerRvRightOnScroll: ((position: Int) -> Unit?)? = null

    private val mRvLeftView by lazy { rootView?.findViewById<RecyclerView>(R.id.rv_catalog_first_left) }
    private val mViewPagerRight by lazy { rootView?.findViewById<ViewPager2>(R.id.vp_catalog_first_right) }

    /**
     * This is set by setLeftClick before paging. When true, the pager jumps to the page without
     * animation.
     */
    private var isLeftClick: Boolean = false

    fun setLeftClick(isClick: Boolean, position: Int) {
        isLeftClick = isClick

        viewPagerRightSmoothScrollToPosition(position)
    }

    fun setListenerRvRightOnScroll(listener: ((position: Int) -> Unit?)) {
        this.listenerRvRightOnScroll = listener
    }

    fun rvLeftSmoothScrollToPosition(position: Int) {
        mRvLeftView?.smoothScrollToPosition(position)
    }

    private fun viewPagerRightSmoothScrollToPosition(position: Int) {
        // The animation flag is the inverse of isLeftClick, so a left click jumps straight to the
        // page. The resulting onPageSelected still scrolls the left list to that same position.
        mViewPagerRight?.setCurrentItem(position, !isLeftClick)
    }

    init {
        mViewPagerRight?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                rvLeftSmoothScrollToPosition(position)
                listenerRvRightOnScroll?.invoke(position)
            }
        })
    }
}
