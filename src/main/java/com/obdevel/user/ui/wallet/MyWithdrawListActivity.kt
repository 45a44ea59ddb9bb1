/*
 * Shows the signed-in user's withdrawal records as a paged list that supports pull-to-refresh and
 * load-more, with data fetched through the wallet-detail presenter. createLater sets up the
 * toolbar, refresh layout and list, then posts a first refresh. The presenter reads the page
 * number back through getPn, so each request sets _page first. Page 1 results replace the list and
 * later pages are appended, while the stored total decides when load-more ends. The other
 * presenter callbacks do nothing here.
 */
package com.obdevel.user.ui.wallet

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.manager.SmoothScrollLayoutManager
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.BalanceInfoBean
import com.obdevel.user.api.DrawRecordInfoBean
import com.obdevel.user.api.SiteBalanceInfoBean
import com.obdevel.user.api.SiteIncomeSummaryBean
import com.obdevel.user.api.SiteLevelOrderIncomeCountListBean
import com.obdevel.user.api.SiteMemberOrderIncomeListBean
import com.obdevel.user.api.WalletInfoBean
import com.obdevel.user.ui.wallet.mvp.contract.WalletDetailContract
import com.obdevel.user.ui.wallet.mvp.presenter.WalletDetailPresenter
import kotlinx.android.synthetic.main.activity_my_withdraw_list.*

@Route(path = "/user/activity/withdrawList")
class MyWithdrawListActivity : BaseMvpActivity<WalletDetailContract.View, WalletDetailPresenter>(), WalletDetailContract.View {

    // The adapter implements LoadMoreModule, which is what gives it the loadMoreModule used for
    // paging below.
    private val mAdapter by lazy { RvAdapter() }

    // This one listener handles both a user swipe and the refresh started in code. It resets _page
    // to 1 before the request because the presenter reads the page through getPn.
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            srl_site_member.isRefreshing = true
            _page = 1
            mPresenter?.httpGetWithdrawRecordList()
        }
    }

    // _page is 1-based. _total stays -1 until the first response, so a load-more fired before then
    // ends at once, because any size is at least -1.
    private var _page = 1
    private var _leader = -1
    private var _total = -1

    override fun createPresenter(): WalletDetailPresenter {
        return WalletDetailPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTransparentForImageView(this, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {

        setToolbarNavigationTitle(
            toolbar_my_draw_list,
            "提现记录",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        initSwipeRefreshLayout()

        initRecyclerView()

        httpRefresh()

    }

    /**
     * 刷新数据
     */
    private fun httpRefresh() {
        // The refresh is posted so it runs after the layout is attached, which lets the spinner
        // show on first open.
        srl_site_member?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_my_withdraw_list
    }

    override fun getPn(): Int = _page

    override fun getStartTime(): String = ""

    override fun getEndTime(): String = ""

    override fun showLoading() {
        // The spinner is only forced for page 1 when it is not already spinning. Later pages rely
        // on the load-more footer instead.
        if (getPn() == 1 && !srl_site_member.isRefreshing) {
            srl_site_member.isRefreshing = true
        }
    }

    override fun hideLoading() {
        super.hideLoading()

        if (srl_site_member.isRefreshing) {
            srl_site_member.isRefreshing = false
        }

        // Every request end completes the load-more round, including after a refresh, so the
        // footer never stays stuck loading.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * 初始化SwipeRefreshLayout
     */
    private fun initSwipeRefreshLayout() {
        srl_site_member.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        val layoutManager = SmoothScrollLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_my_draw_list_detail.layoutManager = layoutManager
        rv_my_draw_list_detail.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with _total 25 and 20 rows loaded, the next page is requested; once 25
            // rows are loaded, load-more ends.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // The page is incremented before the request so that getPn returns the new page.
                ++_page
                mPresenter?.httpGetWithdrawRecordList()
            }
        }
    }

    override fun onGetWithdrawRecordListSuccess(list: MutableList<DrawRecordInfoBean>?, total: Int) {
        // A null list becomes an empty result, which on page 1 clears the adapter.
        val result = mutableListOf<DrawRecordInfoBean>()
        list?.forEach {
            result.add(it)
        }

        // The latest total from the server replaces the stored one on every page.
        _total = total
        if (getPn() == 1) {
            mAdapter.setList(result)
        } else {
            mAdapter.addData(result)
        }
    }

    override fun onGetWalletInfoListSuccess(list: MutableList<WalletInfoBean>?, total: Int) {

    }

    override fun onGetSiteBalanceInfoListSuccess(data: MutableList<SiteBalanceInfoBean>?, total: Int, summary: Int) {

    }

    override fun onGetBalanceInfoListSuccess(list: MutableList<BalanceInfoBean>?, total: Int) {

    }

    override fun onGetCalculatedIncomeSuccess(data: SiteIncomeSummaryBean?) {

    }

    override fun onGetMemberOrderIncomeSuccess(data: SiteMemberOrderIncomeListBean?) {

    }

    override fun onGetLevelOrderIncomeCountSuccess(data: SiteLevelOrderIncomeCountListBean?) {
    }

    private class RvAdapter :
        BaseQuickAdapter<DrawRecordInfoBean, BaseViewHolder>(R.layout.list_item_my_draw),
        LoadMoreModule {
        /**
         * Binds one record, building each text before setting all views in a single chain.
         */
        override fun convert(holder: BaseViewHolder, item: DrawRecordInfoBean) {
            // The bank name and card number are joined with no separator.
            val bank = item.bankName + item.cardNo
            // State 0 means under review and 1 means success. Any other value is shown as
            // rejected.
            val state = if (item.state == 0) {
                "提现审核中"
            } else if (item.state == 1) {
                "提现成功"
            } else {
                "驳回申请"
            }
            val sjfName = "姓名：${item.realName}"

            // The displayed fee is the sum of both fee fields.
            val brokerFee = item.brokerFee + item.balanceBrokerFee

            // Each amount goes through ValueUtil.moneyPointsTransition before it is shown after
            // the ￥ sign.
            val orderFee = "提现金额：￥${ValueUtil.moneyPointsTransition(item.orderFee)}"
            val siteBrokerFee = "提现手续费：￥${ValueUtil.moneyPointsTransition(brokerFee)}"
            val siteOrderFee = "实际到账金额：￥${ValueUtil.moneyPointsTransition(item.payFee)}"
            // A null reason shows an empty remark rather than the word null.
            val remark = "备注：${item.reason ?: ""}"
            // createTime is in seconds. It is widened to Long before multiplying by 1000 to
            // milliseconds, so the product cannot overflow Int.
            holder.setText(R.id.tv_list_item_my_draw_order, item.orderNo)
                .setText(R.id.tv_list_item_my_draw_bank, bank)
                .setText(R.id.tv_list_item_site_my_draw_state, state)
                .setText(R.id.tv_list_item_site_my_draw_name, sjfName)
                .setText(R.id.tv_list_item_site_my_draw_orderFee, orderFee)
                .setText(
                    R.id.tv_list_item_site_my_draw_brokerFee,
                    siteBrokerFee
                )
                .setText(
                    R.id.tv_list_item_site_my_draw_payFee,
                    siteOrderFee
                )
                .setText(
                    R.id.tv_list_item_site_my_draw_remark,
                    remark
                )
                .setText(
                    R.id.tv_list_item_site_my_draw_time,
                    TimeUtils.getDateTimerToString(item.createTime.toLong() * 1000, "yyyy-MM-dd HH:mm:ss")
                )
        }
    }
}
