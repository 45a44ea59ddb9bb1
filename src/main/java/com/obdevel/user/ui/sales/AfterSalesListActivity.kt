/*
 * Shows the user's after-sales records as a paged list filtered by a status tab, and lets each
 * record be deleted, revoked, marked fulfilled or opened in detail. Two presenters share this
 * view: the list presenter supplied to the base class, and an operation presenter created beside
 * it, attached in afterLayout and released in onDestroy. Neither takes arguments; they read the
 * current tab, page and record number back through getType, getPn and getReverseNo, so those
 * fields must be set before each request. _isRefresh picks which loading indicator a request uses:
 * operation dialogs clear it, and hideLoading sets it back to true. Tab changes, the first load
 * and order-state events all go through httpRefresh, which reloads from page 1.
 */
package com.obdevel.user.ui.sales

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.dialogs.CommonDialog.Companion.OnCommonDialogListener
import com.obdevel.common.event.OrderUpdateStateEventSuccess
import com.obdevel.common.setupDefaultColors
import com.obdevel.user.R
import com.obdevel.user.api.AfterSalesListBean
import com.obdevel.user.ui.sales.adapter.AfterSalesListAdapter
import com.obdevel.user.ui.sales.help.AfterSalesListHelp
import com.obdevel.user.ui.sales.mvp.AfterSalesListContract
import com.obdevel.user.ui.sales.mvp.AfterSalesListPresenter
import com.obdevel.user.ui.sales.mvp.AfterSalesOperationContract
import com.obdevel.user.ui.sales.mvp.AfterSalesOperationPresenter
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.Subscribe

@Route(path = "/user/activity/afterSalesList")
class AfterSalesListActivity : BaseMvpActivity<AfterSalesListContract.View, AfterSalesListPresenter>(), AfterSalesListContract.View, AfterSalesOperationContract.View {

    /**
     * Every call goes through ?., so once onDestroy sets this to null, any later operation request
     * is silently skipped.
     */
    private var mAfterSalesOperationPresenter: AfterSalesOperationPresenter? = null

    /**
     * Set from the tapped record before its dialog opens. A null bean keeps the previous number,
     * and a null reverseNo becomes an empty string.
     */
    private var _operationReverseNo = ""//不管是什么操作 只需要传递1个参数编号  所以这里用一个变量保存 不需要传递，方便写方法 只传递id的操作可以不这么用

    private val mMagicIndicator by lazy { findViewById<MagicIndicator>(R.id.magic_indicator_after_sales_list) }

    private val mAdapter by lazy { AfterSalesListAdapter() }

    /**
     * Read by the list presenter through getPn. Refresh resets it to 1 and load-more advances it.
     */
    private var _page: Int = 1 //页码
    /**
     * True from a load-more request until its success callback. If the request fails, the next
     * load-more asks for the same page again instead of skipping one.
     */
    private var _pagePending = false

    /**
     * Stays -1 until the first success. Until then any load-more ends at once, because the data
     * size is always at least -1.
     */
    private var _total = -1 //总条数

    /**
     * Set by the tab callback and read by the list presenter through getType.
     */
    private var _type = 1//订单状态

    /**
     * Tells showLoading and hideLoading whether a request belongs to the list (swipe spinner) or
     * to an operation (the base loading indicator).
     */
    private var _isRefresh = true

    override fun createPresenter(): AfterSalesListPresenter {
        mAfterSalesOperationPresenter = AfterSalesOperationPresenter()
        return AfterSalesListPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_after_sales_list
    }

    override fun afterLayout() {
        super.afterLayout()
        mAfterSalesOperationPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAfterSalesOperationPresenter?.detachView()
        mAfterSalesOperationPresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            toolbar = findViewById(R.id.toolbar_after_sales_list), "售后",
            ContextCompat.getColor(this@AfterSalesListActivity, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this@AfterSalesListActivity, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this@AfterSalesListActivity, R.color.color_E1E1E1)
        )
        // Picking a tab stores its status value and reloads page 1 for that status.
        AfterSalesListHelp.bindTabMagicIndicator(this@AfterSalesListActivity, mMagicIndicator) {
            _type = it
            httpRefresh()
        }

        initSwipeRefreshLayout()//初始化下拉刷新
        initRecyclerView()//初始化数据列表

        httpRefresh()
    }

    /**
     * The refresh is posted through a view, so it runs on the main thread after the current
     * message, even when called from an event handler.
     */
    private fun httpRefresh() {
        _isRefresh = true
        findViewById<LinearLayoutCompat>(R.id.root_after_sales_list)?.post { mOnRefreshListener.onRefresh() }
    }

    override fun getType(): Int {
        return _type
    }

    override fun getPn(): Int {
        return _page
    }

    /**
     * Example: page 1 returns 10 of 25 records and replaces the list. A later load-more sees 10 <
     * 25, requests page 2 and appends the result. A null list on a later page appends nothing.
     */
    override fun onGetAfterSalesListSuccess(list: List<AfterSalesListBean>?, total: Int) {
        _total = total
        _pagePending = false

        if (getPn() == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list ?: emptyList())
        }
    }

    override fun getReverseNo(): String {
        return _operationReverseNo
    }

    override fun onDeleteRecordSuccess() {
        showMsg("记录删除成功")
    }

    override fun onRepealAfterSalesSuccess() {
        showMsg("售后撤销成功")
    }

    override fun onServiceFulfillSuccess() {
        showMsg("服务完成")
    }

    /**
     * For list requests, only page 1 turns on the swipe spinner. Later pages rely on the adapter's
     * load-more footer, and operation requests use the base loading indicator.
     */
    override fun showLoading() {
        if (_isRefresh) {
            if (getPn() == 1) {
                if (!findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing) {
                    findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing = true
                }
            }
        } else {
            super.showLoading()
        }
    }

    /**
     * Because _isRefresh is reset here, every list request that follows, load-more included, is
     * handled as a refresh until an operation clears it again.
     */
    override fun hideLoading() {
        super.hideLoading()
        if (_isRefresh) {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing = false
            }

            mAdapter.loadMoreModule.loadMoreComplete()
        }
        _isRefresh = true
    }

    /**
     * Calling the listener directly does not show the spinner, so it is turned on here before page
     * 1 is requested.
     */
    private val mOnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing = true
        _page = 1
        mPresenter?.httpGetAfterSalesList()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list)?.run {
            this.setupDefaultColors()
            this.setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecyclerView() {
        val rvEdgePadding = resources.getDimension(R.dimen.dp_10).toInt()
        findViewById<RecyclerView>(R.id.rv_after_sales_list)?.run {
            this.addItemDecoration(CMMainLinearItemDecoration(rvEdgePadding).apply {
                setLeftEdgeSpacing(rvEdgePadding)//左间距
                setRightEdgeSpacing(rvEdgePadding)//右间距
            })
            adapter = mAdapter
        }

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with 20 items shown and _total 20, the footer is marked as ended and no
            // request is sent.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // Advanced before the request because getPn supplies the page number to it, unless
                // the last page request did not succeed.
                if (!_pagePending) _page++
                _pagePending = true
                mPresenter?.httpGetAfterSalesList()
            }
        }

        mAdapter.setEmptyView(getEmptyView())
        mAdapter.setDeleteRecordListener {
            LogUtils.e("删除记录")
            clickDeleteRecord(it)
        }
        mAdapter.setLookDetailsListener {
            LogUtils.e("查看详情")
            jumpAfterSalesDetails(it?.reverseNo)
        }
        mAdapter.setServiceFulfillListener {
            LogUtils.e("服务完成")
            clickServiceFulfill(it)
        }
        mAdapter.setRepealAfterSalesListener {
            LogUtils.e("撤销售后")
            clickRepealAfterSales(it)
        }
    }

    /**
     * After the user confirms, _isRefresh is cleared so the delete request shows the base loading
     * indicator. The success callback only shows a message and does not reload the list.
     */
    private fun clickDeleteRecord(bean: AfterSalesListBean?) {
        if (FastClickUtil.isFastClick()) return
        bean?.let { _operationReverseNo = it.reverseNo ?: "" }
        CommonDialog.show(
            supportFragmentManager,
            object : OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()

                    _isRefresh = false

                    mAfterSalesOperationPresenter?.httpDeleteRecord()
                }
            },
            "是否确认删除该记录",
            leftText = "取消",
            rightText = "删除",
            rightColor = R.color.color_text_F14849
        )
    }

    /**
     * Same flow as delete: a confirmation dialog, then the revoke request with the base loading
     * indicator.
     */
    private fun clickRepealAfterSales(bean: AfterSalesListBean?) {
        if (FastClickUtil.isFastClick()) return
        bean?.let { _operationReverseNo = it.reverseNo ?: "" }
        CommonDialog.show(
            supportFragmentManager,
            object : OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()

                    _isRefresh = false

                    mAfterSalesOperationPresenter?.httpRepealAfterSales()
                }
            },
            "是否确认撤销该售后",
            leftText = "取消",
            rightText = "撤销",
            rightColor = R.color.color_text_F14849
        )
    }

    private fun clickServiceFulfill(bean: AfterSalesListBean?) {
        if (FastClickUtil.isFastClick()) return
        bean?.let { _operationReverseNo = it.reverseNo ?: "" }
        // NORMAL records are fulfilled at once, with no dialog. WASH records must be confirmed
        // first, and any other bizCode, or a null bean, does nothing.
        when (bean?.bizCode) {
            "NORMAL" -> {
                _isRefresh = false
                mAfterSalesOperationPresenter?.httpServiceFulfill()
            }
            "WASH" -> {
                showWashConfirmReceive()
            }
            else -> {

            }
        }
    }

    /**
     * Relies on _operationReverseNo having already been set by clickServiceFulfill.
     */
    private fun showWashConfirmReceive() {
        CommonDialog.show(
            supportFragmentManager,
            object : OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()

                    _isRefresh = false

                    mAfterSalesOperationPresenter?.httpServiceFulfill()
                }
            },
            "确认前，请仔细检查物品~",
            leftText = "取消",
            rightText = "确定",
            rightColor = R.color.color_text_3366FD
        )
    }

    @SuppressLint("InflateParams")
    private fun getEmptyView(): View {
        // No parent is passed, so the root view's layout parameters from XML are not applied. The
        // lint warning about this is suppressed.
        val emptyView = LayoutInflater.from(this@AfterSalesListActivity).inflate(R.layout.view_empty_order_list, null, false)
        val btnJumpMain = emptyView.findViewById<View>(R.id.btn_view_empty_order_list_place_an_order)
        btnJumpMain.setOnClickListener { jumpMainToGoDropIn() }
        return emptyView
    }

    /**
     * A null reverseNo is still passed on as the extra.
     */
    private fun jumpAfterSalesDetails(reverseNo: String?) {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/user/activity/afterSalesDetails")
            .withString("parameter_reverse_no", reverseNo).navigation(this@AfterSalesListActivity)
    }

    private fun jumpMainToGoDropIn() {
        if (FastClickUtil.isFastClick()) return
        // Opens the main screen with isGoDropIn set to true.
        ARouter.getInstance().build("/user/activity/main")
            .withBoolean("isGoDropIn", true).navigation(this@AfterSalesListActivity)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * 公共的订单状态改变事件处理
     */
    @Subscribe
    fun onOrderUpdateStateEvent(stateEvent: OrderUpdateStateEventSuccess) {
        // No threadMode is given, so this runs on the thread that posts the event. httpRefresh
        // still moves the reload onto the main thread, which makes any order-state change reload
        // page 1 of the current tab.
        httpRefresh()
    }

}
