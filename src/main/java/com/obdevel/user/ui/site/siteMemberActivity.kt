/*
 * Shows a paged member list filtered by an identity tab, with pull-to-refresh and load-more.
 * createLater binds the tabs, sets up the refresh layout and list, then starts the first load. The
 * presenter reads the page and tab through getPn and getLeader. Results come back to
 * onGetSiteMemberListSuccess, which replaces the list for page 1 and appends for later pages.
 * hideLoading ends whichever spinner was running.
 */
package com.obdevel.user.ui.site

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.decoration.manager.SmoothScrollLayoutManager
import com.obdevel.common.utils.PhoneUtil
import com.obdevel.user.R
import com.obdevel.user.api.SiteMemberListBean
import com.obdevel.user.ui.site.help.siteMemberHelp
import com.obdevel.user.ui.site.mvp.siteMemberContract
import com.obdevel.user.ui.site.mvp.siteMemverPresenter

import net.lucode.hackware.magicindicator.MagicIndicator

@Route(path = "/user/activity/siteMember")
class siteMemberActivity : BaseMvpActivity<siteMemberContract.View, siteMemverPresenter>(),
    siteMemberContract.View {

    /**
     * Lazy lookup, so the view is found on first use, after the layout has been set.
     */
    private val mMagicIndicator by lazy { findViewById<MagicIndicator>(R.id.magic_indicator_site_member)  }
    private val mAdapter by lazy { RvAdapter() }
    /**
     * httpRefresh also calls this listener directly, so it turns on the spinner itself. Resetting
     * _page to 1 makes the next success replace the list rather than append to it.
     */
    private val mOnRefreshListener by lazy {
        return@lazy SwipeRefreshLayout.OnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.srl_site_member).isRefreshing = true
            _page = 1;
            mPresenter?.httpGetSiteMemberList()
        }
    }
    private var _page = 1;//列表页码
    /**
     * True while a load-more request has not yet succeeded. Only a success clears it, so after a
     * failed page 2 the next load-more keeps _page at 2 instead of skipping to 3.
     */
    private var _pagePending = false
    /**
     * Stays -1 until the tab binding reports a value.
     */
    private var _leader = -1;//身份tab
    /**
     * Stays -1 until the first response arrives, and is compared with the adapter size in
     * load-more.
     */
    private var _total = -1;//列表总数

    companion object{
        /**
         * Pattern used to format each item's bind time.
         */
        private const val date_format="yyyy-MM-dd HH:mm:ss"
    }

    override fun createPresenter(): siteMemverPresenter {
        return siteMemverPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTransparentForImageView(this, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_site_member),
            "会员列表",
            ContextCompat.getColor(this,R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this,R.color.color_F9F9F9),
            false,
            ContextCompat.getColor(this,R.color.color_E1E1E1)
        )

        // A tab change stores the new identity value and reloads from page 1.
        siteMemberHelp.siteMemberBindTabMagicIndicator(this,mMagicIndicator){
            _leader = it
            httpRefresh()
        }

        initSwipeRefreshLayout()
        initRecyclerView()

        // First load. Here _leader is still -1 unless the tab binding has already called back.
        httpRefresh()
    }

    private fun httpRefresh() {
        // post runs the refresh from the view's message queue after the current setup work
        // finishes.
        findViewById<SwipeRefreshLayout>(R.id.srl_site_member)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_site_member
    }

    /**
     * Copies the items into a new list, so a null list becomes empty. The current page decides
     * whether to replace or append.
     */
    override fun onGetSiteMemberListSuccess(list: List<SiteMemberListBean>?, total: Int) {
        _pagePending = false
        val _list = mutableListOf<SiteMemberListBean>()
        if (null!=list){
            for (bean in list) {
                _list.add(bean)
            }
        }
        this._total = total
        if (getPn() == 1) {
            mAdapter.setList(_list)
        } else {
            mAdapter.addData(_list)
        }
    }

    private fun initRecyclerView() {
        val manager = SmoothScrollLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_site_detail).apply {
            layoutManager = manager
            adapter = mAdapter
            mAdapter.loadMoreModule.setOnLoadMoreListener {
               // Example: with _total 25 and 20 rows shown, the next page is requested. Once 25
               // rows are shown, loadMoreEnd stops further loading.
               if (mAdapter.data.size >= this@siteMemberActivity._total) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                   // Raised before the request so getPn sends the next page, unless the last page
                   // request did not succeed.
                   if (!_pagePending) _page++
                   _pagePending = true
                   // The presenter reads getPn, so _page must already hold the page wanted.
                   mPresenter?.httpGetSiteMemberList()
                }
            }
        }
    }

    override fun getPn(): Int {
        return _page
    }

    override fun getLeader(): Int {
        return _leader
    }

    override fun showLoading() {
        if (getPn()==-1&&!findViewById<SwipeRefreshLayout>(R.id.srl_site_member).isRefreshing)
            findViewById<SwipeRefreshLayout>(R.id.srl_site_member).isRefreshing = true
    }

    /**
     * Clears the pull spinner and marks load-more complete whichever one started the request. This
     * lets a later scroll to the bottom trigger load-more again.
     */
    override fun hideLoading() {
        super.hideLoading()
        if (findViewById<SwipeRefreshLayout>(R.id.srl_site_member).isRefreshing)
            findViewById<SwipeRefreshLayout>(R.id.srl_site_member).isRefreshing = false
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_site_member).apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }


    /**
     * Implementing LoadMoreModule is what provides mAdapter.loadMoreModule, which the list setup
     * uses.
     */
    private class RvAdapter:BaseQuickAdapter<SiteMemberListBean,BaseViewHolder>(R.layout.list_item_site_member),LoadMoreModule{

        override fun convert(holder: BaseViewHolder, item: SiteMemberListBean) {
            val id = "ID："+item.memberId
            val level=item.level?:""
            // The level label is left blank when level is null or empty.
            val lv = if (level.isNotEmpty()) "等级："+level else ""
            // A null phone is passed as an empty string to the masking helper.
            val phone = PhoneUtil.phoneHideString(item.phone?:"")
            // bindTime is in seconds
            val time = TimeUtils.getDateTimerToString(item.bindTime*1000, date_format)

            holder.setText(R.id.tv_list_item_site_member_name,id)
                .setText(R.id.tv_list_item_site_member_id,lv)
                .setText(R.id.tv_list_item_site_member_phone,phone)
                .setText(R.id.tv_list_item_site_member_time,time)
        }
    }
}
