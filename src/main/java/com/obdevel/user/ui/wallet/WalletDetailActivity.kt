/*
 * Pages through wallet or balance records with WalletDetailPresenter. Its list requests take no
 * arguments; the page and date bounds are exposed through getPn, getStartTime and getEndTime. Any
 * tab change, accepted date pick or swipe goes through refresh, which resets to page 1, while
 * load-more raises the page. showList replaces the rows on page 1 and appends them on later pages.
 * Both record kinds are mapped to one Row type, so a single adapter draws them.
 */
package com.obdevel.user.ui.wallet

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.setupDefault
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

/**
 * 钱包明细: the wallet statement (钱包) or the balance statement (余额), paged by 20, between an optional
 * start and end date. Amounts are fen; cashType 1 is money in, 2 money out.
 */
@Route(path = "/user/activity/walletDetail")
class WalletDetailActivity : BaseMvpActivity<WalletDetailContract.View, WalletDetailPresenter>(), WalletDetailContract.View {

    /**
     * Page reported by getPn. A value of 1 also decides replace versus append and whether the
     * swipe spinner shows.
     */
    private var _page = 1
    private var _tab = tab_wallet
    private val mAdapter = RvAdapter()

    override fun afterLayoutRes(): Int = R.layout.activity_wallet_detail

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter() = WalletDetailPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_wallet_detail), "钱包明细", backForFinish = true)
        findViewById<RecyclerView>(R.id.rv_wallet_detail).run {
            layoutManager = LinearLayoutManager(this@WalletDetailActivity)
            adapter = mAdapter
        }
        mAdapter.setEmptyView(R.layout.view_empty_my_balance)
        // The page is raised before the request so getPn reports the next page, and showList then
        // appends because _page is no longer 1.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            _page++
            httpList()
        }
        findViewById<SwipeRefreshLayout>(R.id.srl_wallet_detail).setOnRefreshListener { refresh() }
        findViewById<View>(R.id.tv_wallet_detail_tab_wallet).setOnClickListener { selectTab(tab_wallet) }
        findViewById<View>(R.id.tv_wallet_detail_tab_balance).setOnClickListener { selectTab(tab_balance) }
        findViewById<View>(R.id.tv_wallet_detail_choose_time_start).setOnClickListener { showTimePicker(true) }
        findViewById<View>(R.id.tv_wallet_detail_choose_time_end).setOnClickListener { showTimePicker(false) }
        selectTab(tab_wallet)
    }

    /**
     * Selecting a tab, even the current one, reloads from page 1.
     */
    private fun selectTab(tab: Int) {
        _tab = tab
        findViewById<AppCompatTextView>(R.id.tv_wallet_detail_tab_wallet).setTextColor(tabColor(tab == tab_wallet))
        findViewById<AppCompatTextView>(R.id.tv_wallet_detail_tab_balance).setTextColor(tabColor(tab == tab_balance))
        refresh()
    }

    private fun tabColor(selected: Boolean) =
        ContextCompat.getColor(this, if (selected) R.color.color_text_F14849 else R.color.color_text_666666)

    private fun refresh() {
        _page = 1
        httpList()
    }

    /**
     * The tab in force when the request is made picks the list; both lists use the same date
     * bounds.
     */
    private fun httpList() {
        if (_tab == tab_wallet) mPresenter?.httpGetWalletInfoList() else mPresenter?.httpGetBalanceInfoList()
    }

    /** Seconds at the day's start, or 0 for the placeholder (no bound). */
    private fun dayStart(id: Int, placeholder: String): Long {
        val text = findViewById<AppCompatTextView>(id).text.toString()
        // A field still showing its placeholder gives 0, which getStartTime and getEndTime turn
        // into an empty string.
        if (text == placeholder) return 0
        // TimeUtils turns the yyyy-MM-dd text into milliseconds, and integer division cuts it to
        // whole seconds.
        return TimeUtils.getStringToDateTimer(text, "yyyy-MM-dd") / 1000
    }

    /**
     * Both bounds are in seconds. If the same day is picked for both fields, the end is the start
     * plus 86399, so that whole day falls inside the range.
     */
    override fun getStartTime(): String = dayStart(R.id.tv_wallet_detail_choose_time_start, "起始时间").let { if (it == 0L) "" else it.toString() }

    // the end day counts up to its last second
    override fun getEndTime(): String = dayStart(R.id.tv_wallet_detail_choose_time_end, "截止时间").let { if (it == 0L) "" else (it + 24 * 60 * 60 - 1).toString() }

    override fun getPn(): Int = _page

    private fun showTimePicker(start: Boolean) {
        val id = if (start) R.id.tv_wallet_detail_choose_time_start else R.id.tv_wallet_detail_choose_time_end
        // The picker opens on the field's current day, or on the current time when the field still
        // shows its placeholder.
        val current = dayStart(id, if (start) "起始时间" else "截止时间")
        TimePickerBuilder(this) { date, _ ->
            val previous = findViewById<AppCompatTextView>(id).text
            findViewById<AppCompatTextView>(id).text = TimeUtils.getDateTimerToString(date.time, "yyyy-MM-dd")
            // Read after the new text is set, so the check compares the new bound with the other
            // field.
            val from = getStartTime()
            val to = getEndTime()
            // a range whose start is after its end is not asked for
            if (from.isEmpty() || to.isEmpty() || from.toLong() <= to.toLong()) refresh() else {
                // Restoring the earlier text makes the field show the bound in use before the pick
                // again, and no request is made.
                findViewById<AppCompatTextView>(id).text = previous
                showError("起始时间不能晚于截止时间")
            }
        }
            .setupDefault()
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setSubmitText("确定")
            .setCancelText("取消")
            .setDate(TimeUtils.getTimeCalender(if (current == 0L) System.currentTimeMillis() else current * 1000))
            .build()
            .show(true)
    }

    override fun showLoading() {
        // Only a first-page load shows the swipe spinner; load-more pages use the adapter's
        // load-more footer.
        if (_page == 1) findViewById<SwipeRefreshLayout>(R.id.srl_wallet_detail).isRefreshing = true
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.srl_wallet_detail).isRefreshing = false
    }

    private fun showList(rows: List<Row>, total: Int) {
        // Page 1 replaces the rows, so a refresh after a tab or date change drops the old list.
        if (_page == 1) mAdapter.setList(rows) else mAdapter.addData(rows)
        // With a total of 45 and pages of 20, 20 and 5 rows, the size reaches 45 after the third
        // page and load-more ends. An empty page also ends it, whatever the total says.
        if (mAdapter.data.size >= total || rows.isEmpty()) mAdapter.loadMoreModule.loadMoreEnd() else mAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun onGetWalletInfoListSuccess(list: MutableList<WalletInfoBean>?, total: Int) {
        // A null list maps to no rows, which on page 1 clears the list and lets the empty view
        // show.
        showList(list.orEmpty().map { Row(it.remark, it.createTime, it.cashType, it.orderFee, it.balance) }, total)
    }

    override fun onGetBalanceInfoListSuccess(list: MutableList<BalanceInfoBean>?, total: Int) {
        showList(list.orEmpty().map { Row(it.remark, it.createTime, it.cashType, it.orderFee, it.balance) }, total)
    }

    /**
     * These callbacks of the shared contract stay empty because httpList requests only the wallet
     * and balance lists.
     */
    override fun onGetSiteBalanceInfoListSuccess(data: MutableList<SiteBalanceInfoBean>?, total: Int, summary: Int) {}

    override fun onGetCalculatedIncomeSuccess(data: SiteIncomeSummaryBean?) {}

    override fun onGetMemberOrderIncomeSuccess(data: SiteMemberOrderIncomeListBean?) {}

    override fun onGetLevelOrderIncomeCountSuccess(data: SiteLevelOrderIncomeCountListBean?) {}

    override fun onGetWithdrawRecordListSuccess(list: MutableList<DrawRecordInfoBean>?, total: Int) {}

    /**
     * Common shape of both record kinds. createTime is in seconds, and orderFee and balance go
     * through moneyPointsTransition.
     */
    private class Row(val remark: String?, val createTime: Int, val cashType: Int, val orderFee: Int, val balance: Int)

    private class RvAdapter : BaseQuickAdapter<Row, BaseViewHolder>(R.layout.list_item_wallet_detail), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: Row) {
            // Any cashType other than 1 gets a minus sign, not just 2.
            val sign = if (item.cashType == 1) "+" else "-"
            // createTime is multiplied by a Long 1000, so the seconds-to-milliseconds step is done
            // in Long arithmetic rather than Int.
            holder.setText(R.id.tv_list_item_wallet_detail_remark, item.remark ?: "")
                .setText(R.id.tv_list_item_wallet_detail_time, TimeUtils.getDateTimerToString(item.createTime * 1000L, "yyyy-MM-dd HH:mm"))
                .setText(R.id.tv_list_item_wallet_detail_money, sign + ValueUtil.moneyPointsTransition(item.orderFee))
                .setText(R.id.tv_list_item_wallet_detail_balance, "余额:" + ValueUtil.moneyPointsTransition(item.balance))
        }
    }

    companion object {
        /**
         * Values stored in _tab; the code only needs the two values to differ.
         */
        private const val tab_wallet = 1
        private const val tab_balance = 2
    }
}
