/*
 * Sets up the three icon grids of the "mine" screen (orders, hot recommendations, site
 * recommendations) and shows or hides its VIP and site sections. initRecyclerView attaches each
 * RecyclerView to its lazily created adapter, fills each adapter with a fixed list of Bean items,
 * and turns item clicks into the clicked item's id for the caller's callbacks. The visibility
 * updates act through mRootView; while it is null they only record the flag. Sizes come from
 * dimension resources read lazily through the constructor's context, falling back to 0f when that
 * context is null.
 */
package com.obdevel.user.ui.main.help

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.user.R

/**
 * @desc 我的ui辅助类
 */
class UserMineUiHelp(context: Context?) {

    /**
     * Must be assigned by the caller before the visibility updates can change any view.
     */
    var mRootView: View? = null

    /**
     * Keeps the last value given to updateVipCheckOpen, even when mRootView is null and no view
     * changed.
     */
    private var isVipCheckOpen = false

    private var isSiteCheckOpen = false

    private val mOrderAdapter: RvOrderAdapter by lazy { RvOrderAdapter() }

    private val mHotAdapter: RvHotAdapter by lazy { RvHotAdapter() }

    /**
     * Uses the same adapter type as the hot grid but is a separate instance, so the two grids hold
     * separate lists.
     */
    private val mSiteAdapter: RvHotAdapter by lazy { RvHotAdapter() }

    /**
     * getDimension returns pixels and is read only on first access; with a null context every Bean
     * built from this gets 0f.
     */
    private val dp19: Float by lazy {
        context?.resources?.getDimension(R.dimen.dp_19) ?: 0f
    }

    private val dp20: Float by lazy {
        context?.resources?.getDimension(R.dimen.dp_20) ?: 0f
    }

    private val dp21: Float by lazy {
        context?.resources?.getDimension(R.dimen.dp_21) ?: 0f
    }

    private val dp22: Float by lazy {
        context?.resources?.getDimension(R.dimen.dp_22) ?: 0f
    }

    private val dp23: Float by lazy {
        context?.resources?.getDimension(R.dimen.dp_23) ?: 0f
    }

    private val dp24: Float by lazy {
        context?.resources?.getDimension(R.dimen.dp_24) ?: 0f
    }

    /**
     * 初始化列表相关
     */
    fun initRecyclerView(view: View, orderClickListener: (Int) -> Unit, hotClickListener: (Int) -> Unit, siteClickListener: (Int) -> Unit) {
        with(view) {
            with(findViewById<RecyclerView>(R.id.rv_user_mine_order)) {
                // The column counts match the item counts (5 orders here, 4 hot, 3 site), so each
                // grid fills a single row.
                layoutManager = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
                adapter = mOrderAdapter
                isNestedScrollingEnabled = false
            }
            with(findViewById<RecyclerView>(R.id.rv_user_mine_hot_recommend)) {
                layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
                adapter = mHotAdapter
                isNestedScrollingEnabled = false
            }
            with(findViewById<RecyclerView>(R.id.rv_user_mine_site_recommend)) {
                layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                adapter = mSiteAdapter
                isNestedScrollingEnabled = false
            }
        }
        // The lists are built only after the adapters are attached, and building them is what
        // first reads the dp values.
        makeOrderData()
        makeHotData()
        makeSiteData()
        // Callbacks receive the Bean id, not the position: tapping the second hot item (position
        // 1) sends 3, because the hot list has no id 2.
        mOrderAdapter.setOnItemClickListener { _, _, position ->
            orderClickListener(
                mOrderAdapter.getItem(position).id
            )
        }
        mHotAdapter.setOnItemClickListener { _, _, position ->
            hotClickListener(
                mHotAdapter.getItem(position).id
            )
        }
        mSiteAdapter.setOnItemClickListener { _, _, position ->
            siteClickListener(
                mSiteAdapter.getItem(position).id
            )
        }
    }

    /**
     * Passes both values straight to the order adapter; how status selects an item is decided by
     * setItemNumber.
     */
    fun updateOrderItemNumber(status: Int, number: Int) {
        mOrderAdapter.setItemNumber(status, number)
    }

    /**
     * Calling with no argument hides both VIP views.
     */
    fun updateVipCheckOpen(check: Boolean = false) {
        isVipCheckOpen = check
        mRootView?.findViewById<View>(R.id.root_view_mine_vip_check_open)?.isVisible = check
        mRootView?.findViewById<View>(R.id.include_mine_vip)?.isVisible = check
    }

    fun updateSiteCheckOpen(check: Boolean = false) {
        isSiteCheckOpen = check
        mRootView?.findViewById<View>(R.id.cl_user_mine_site_recommend)?.isVisible = check
    }

    /**
     * 制造订单数据
     */
    private fun makeOrderData() {
        val list = ArrayList<Bean>()
        // These ids 1 to 5 are the values orderClickListener receives; each dp pair is passed as
        // Bean's fourth and fifth arguments.
        list.add(Bean(1, R.mipmap.iv_user_mine_order_wait_payment, 0, dp23, dp23, "待付款"))
        list.add(Bean(2, R.mipmap.iv_user_mine_order_underway, 0, dp23, dp24, "待预约"))
        list.add(Bean(3, R.mipmap.iv_user_mine_order_completed, 0, dp19, dp23, "服务中"))
        list.add(Bean(4, R.mipmap.iv_user_mine_order_evaluate, 0, dp19, dp23, "已完成/评价"))
        list.add(Bean(5, R.mipmap.iv_user_mine_order_after_sale, 0, dp24, dp24, "售后"))
        mOrderAdapter.setList(list)
    }

    /**
     * 制造热门推荐数据
     */
    private fun makeHotData() {
        val list = ArrayList<Bean>()
        list.add(Bean(1, R.mipmap.iv_user_mine_address_manage, 0, dp22, dp23, "地址管理"))
        list.add(Bean(3, R.mipmap.iv_user_mine_evaluate, 0, dp22, dp21, "我的评价"))
        list.add(Bean(4, R.mipmap.iv_user_mine_customer_service, 0, dp24, dp22, "联系客服"))
        list.add(Bean(5, R.mipmap.iv_user_mine_feedback, 0, dp20, dp20, "意见反馈"))
        mHotAdapter.setList(list)
    }

    /**
     * 制造站点推荐数据
     */
    private fun makeSiteData() {
        val list = ArrayList<Bean>()
        list.add(Bean(1, R.mipmap.iv_user_mine_income, 0, dp22, dp23, "收入明细"))
        list.add(Bean(2, R.mipmap.iv_user_mine_member, 0, dp23, dp23, "会员列表"))
        list.add(Bean(3, R.mipmap.iv_user_mine_extension, 0, dp23, dp23, "推广宣传"))
        mSiteAdapter.setList(list)
    }
}
