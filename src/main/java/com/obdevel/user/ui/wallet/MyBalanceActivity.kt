/*
 * Shows an income-detail screen with summary money figures above a paged list that can be narrowed
 * by a date range and switched by tab between member order income and level order income counts. A
 * posted refresh asks the presenter for the summary and for one of the two lists, and its
 * callbacks fill the list. On the first page a callback replaces the list and adds a footer row;
 * on later pages it inserts the new rows above that footer. The fields _page, _pagePending,
 * _total, _leader and _httpMyWallet carry paging, tab and loading state between listeners and
 * callbacks. The presenter reads the page and the date bounds back through getPn, getStartTime and
 * getEndTime.
 */
package com.obdevel.user.ui.wallet

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.MyWalletBean
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.api.mvp.contract.MyWalletContract
import com.obdevel.common.api.mvp.presenter.MyWalletPresenter
import com.obdevel.common.decoration.manager.SmoothScrollLayoutManager
import com.obdevel.common.setupDefault
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.utils.PhoneUtil
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.BalanceInfoBean
import com.obdevel.user.api.DrawRecordInfoBean
import com.obdevel.user.api.SiteBalanceInfoBean
import com.obdevel.user.api.SiteIncomeSummaryBean
import com.obdevel.user.api.SiteLevelOrderIncomeCountListBean
import com.obdevel.user.api.SiteLevelOrderIncomeCountListDetailsBean
import com.obdevel.user.api.SiteMemberOrderIncomeListBean
import com.obdevel.user.api.SiteMemberOrderIncomeListDetailsBean
import com.obdevel.user.api.WalletInfoBean
import com.obdevel.user.ui.site.help.siteMemberHelp
import com.obdevel.user.ui.wallet.mvp.contract.WalletDetailContract
import com.obdevel.user.ui.wallet.mvp.presenter.WalletDetailPresenter
import com.obdevel.user.ui.withdraw.dialog.WithdrawHintVerifiedDialog
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * This route string must match the one built in startMyRemainingSum and in ARouter lookups
 * elsewhere, or navigation finds no target.
 */
@Route(path = "/user/activity/myBalance")
class MyBalanceActivity : BaseMvpActivity<WalletDetailContract.View, WalletDetailPresenter>(), WalletDetailContract.View, MyWalletContract.View {

    companion object {

        /**
         * Posts the "siteBalance" analytics event before navigating, so the event is recorded even
         * if the route cannot be resolved.
         */
        fun startMyRemainingSum(activity: BaseActivity) {
            UMUtils.postUmCustomEvent(activity, "siteBalance")
            ARouter.getInstance().build("/user/activity/myBalance").navigation(activity)
        }

        // 选中时间的意义
        private const val choose_time_start = 1 // 开始
        private const val choose_time_end = 2 // 截止
    }

    /**
     * Makes the status bar translucent over the layout, with light mode for the white toolbar set
     * in createLater.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * While true, showLoading and hideLoading use the base activity's loading UI instead of the
     * swipe spinner; only the refresh listener sets it, and the next hideLoading clears it.
     */
    private var _httpMyWallet = false
    private var mMyWalletPresenter: MyWalletPresenter? = null
    /**
     * Two presenters are built here, but only WalletDetailPresenter goes to the base class;
     * MyWalletPresenter is attached in afterLayout and detached in onDestroy by hand, so both
     * steps must stay paired.
     */
    override fun createPresenter(): WalletDetailPresenter {
        mMyWalletPresenter = MyWalletPresenter()
        return WalletDetailPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mMyWalletPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    /**
     * Page number handed to the presenter through getPn; reset to 1 on pull-to-refresh, tab change
     * and a valid date pick.
     */
    private var _page = 1 // 正常的是从1开始
    /**
     * Set when load-more asks for the next page and cleared when a list arrives, so repeated
     * load-more calls before a reply re-request the same page instead of skipping ahead.
     */
    private var _pagePending = false
    /**
     * Row count from the last list reply, -1 until one arrives; load-more compares it with the
     * adapter size minus the footer row.
     */
    private var _total = -1 // 总条数


    private val mAdapter by lazy { RvAdapter() }
    /**
     * Shows the spinner, goes back to page 1, routes loading through the base UI, then always
     * requests the summary and requests the list that matches _leader.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.srl_my_balance).isRefreshing = true
            _page = 1
            _httpMyWallet = true
            mPresenter?.httpGetCalculatedIncome()
            if (_leader == -1 || _leader == 0) {
                httpRefresh()
            } else {
                mPresenter?.httpGetLevelOrderIncomeCount()
            }

        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_my_balance

    /**
     * Tab position from the indicator: -1 before any tab is chosen, 0 for the member order list,
     * any other value for the level count list.
     */
    private var _leader: Int = -1 // 用户选中的第几级 -1 代表没选中
    private val mMagicIndicator: MagicIndicator by lazy { findViewById(R.id.magic_indicator_balance_member) }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_my_balance), "收入明细", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, backgroundColor = ContextCompat.getColor(this, android.R.color.white), bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1))

        // On a tab change the list restarts at page 1; position 0 loads member orders and every
        // other position loads level counts.
        siteMemberHelp.balanceBindTabMagicIndicator(this, mMagicIndicator) { position ->
            _page = 1
            _leader = position
            if (_leader == 0) {
                httpRefresh()
            } else {
                mPresenter?.httpGetLevelOrderIncomeCount()
            }
        }


        initSwipeRefreshLayout()

        initRecyclerView()

        initEvent()

        setupDefault()

        setupInfoDefault()

        // Posted so the first refresh runs after the layout pass, when the spinner can be shown.
        findViewById<SwipeRefreshLayout>(R.id.srl_my_balance).post { mOnRefreshListener.onRefresh() }
    }

    /**
     * Returns 0 while the label still shows its placeholder; otherwise parses the yyyy-MM-dd label
     * into milliseconds through TimeUtils.
     */
    private fun getStartTimeLong(): Long {
        val timeStr = findViewById<AppCompatTextView>(R.id.tv_my_balance_choose_time_start).text.toString()
        if (timeStr == "起始时间") return 0
        return TimeUtils.getStringToDateTimer(timeStr.trim(), "yyyy-MM-dd")
    }

    /**
     * With addHour, 24*60*60*1000-1000 = 86,399,000 ms is added, so a day starting at T ends at
     * T+86,399,000, the last second of that day; the picker passes false to preselect the plain
     * date.
     */
    private fun getEndTimeLong(addHour: Boolean = true): Long {
        val timeStr = findViewById<AppCompatTextView>(R.id.tv_my_balance_choose_time_end).text.toString()
        if (timeStr == "截止时间") return 0
        return TimeUtils.getStringToDateTimer(timeStr.trim(), "yyyy-MM-dd").run {
            if (addHour) this + 24 * 60 * 60 * 1000 - 1000 else this
        }
    }

    /**
     * Converts the start bound to whole seconds as a string, or an empty string when no start date
     * is chosen.
     */
    override fun getStartTime(): String {
        val value = getStartTimeLong()
        if (value.toInt() == 0) return ""
        return (value / 1000).toString()
    }

    /**
     * Same as getStartTime, but for the end bound, which is extended to the day's last second.
     */
    override fun getEndTime(): String {
        val value = getEndTimeLong()
        if (value.toInt() == 0) return ""
        return (value / 1000).toString()
    }

    /**
     * Page reported through the view contract; callbacks also check it to choose between replacing
     * the list and appending to it.
     */
    override fun getPn(): Int = _page

    override fun onGetBalanceInfoListSuccess(list: MutableList<BalanceInfoBean>?, total: Int) {

    }

    override fun onGetWalletInfoListSuccess(list: MutableList<WalletInfoBean>?, total: Int) {

    }

    override fun onGetWithdrawRecordListSuccess(list: MutableList<DrawRecordInfoBean>?, total: Int) {

    }


    override fun onGetSiteBalanceInfoListSuccess(data: MutableList<SiteBalanceInfoBean>?, total: Int, summary: Int) {

    }

    /**
     * Fills the four summary figures; a null reply leaves the previous values, which start as the
     * zeros from setupInfoDefault.
     */
    override fun onGetCalculatedIncomeSuccess(data: SiteIncomeSummaryBean?) {
        if (data != null) {
            setSumMoneyTextValue(data.incomeFee) // 总收益
            setMonthMoneyTextValue(data.monthTotalFee) // 月收益
            setDrawMoneyTextValue(data.settlementAmount) // 可提现
            setPredictMoneyTextValue(data.predictAmount)
        }
    }

    /**
     * Wraps each member order in a type_1 row. For example, with 10 rows plus the footer the size
     * is 11, so page 2 is inserted at index 10, just above the footer.
     */
    override fun onGetMemberOrderIncomeSuccess(data: SiteMemberOrderIncomeListBean?) {
        if (data != null) {
            setTotalAmountTextValue(data.totalAmount)
            val list = mutableListOf<RvBean>()
            data.data?.run {
                forEach { list.add(RvBean(RvAdapter.type_1, it)) }
            }
            _total = data.total
            _pagePending = false
            if (getPn() == 1) {
                // The footer is added only when rows exist, so an empty first page shows the
                // adapter's empty view instead.
                if (list.isNotEmpty()) {
                    list.add(RvBean(RvAdapter.type_2))
                }
                mAdapter.setList(list)
            } else {
                // 插在底部条目之前
                val index = mAdapter.data.size - 1
                mAdapter.addData(index, list)
            }

            hideLoading()
        }
    }

    /**
     * Mirrors onGetMemberOrderIncomeSuccess but builds type_3 rows, with each detail in RvBean's
     * level slot.
     */
    override fun onGetLevelOrderIncomeCountSuccess(data: SiteLevelOrderIncomeCountListBean?) {
        if (data != null) {
            setTotalAmountTextValue(data.totalAmount)
            val list = mutableListOf<RvBean>()
            data.data?.run {
                forEach { list.add(RvBean(RvAdapter.type_3,null,it)) }
            }
            _total = data.total
            _pagePending = false
            if (getPn() == 1) {
                if (list.isNotEmpty()) {
                    list.add(RvBean(RvAdapter.type_2))
                }
                mAdapter.setList(list)
            } else {
                // 插在底部条目之前
                val index = mAdapter.data.size - 1
                mAdapter.addData(index, list)
            }

            hideLoading()
        }
    }

    /**
     * A refresh uses the base loading UI; otherwise the swipe spinner is shown only for page 1, so
     * load-more pages rely on the adapter's own load-more indicator.
     */
    override fun showLoading() {
        if (_httpMyWallet) {
            super.showLoading()
        } else {
            if (getPn() == 1 && !findViewById<SwipeRefreshLayout>(R.id.srl_my_balance).isRefreshing) findViewById<SwipeRefreshLayout>(R.id.srl_my_balance).isRefreshing = true
        }
    }

    /**
     * The first hide after a refresh clears _httpMyWallet and closes the base loading UI; later
     * calls stop the spinner and end the load-more state.
     */
    override fun hideLoading() {
        if (_httpMyWallet) {
            _httpMyWallet = false
            super.hideLoading()
        } else {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_my_balance).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.srl_my_balance).isRefreshing = false
            }
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_my_balance).apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    /**
     * Uses SmoothScrollLayoutManager for vertical scrolling and wires the empty view and load-more
     * to the shared adapter.
     */
    private fun initRecyclerView() {
        val layoutManager = SmoothScrollLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_my_balance).apply {
            this.layoutManager = layoutManager
            adapter = mAdapter

            // 填充视图的
            mAdapter.setEmptyView(R.layout.view_empty_my_balance)
            mAdapter.loadMoreModule.setOnLoadMoreListener {
                // The footer is not counted. For example, with _total 25 and 21 items (20 rows
                // plus the footer), 20 < 25, so another page is requested.
                if (mAdapter.data.size - 1 >= _total) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    if (!_pagePending) _page++
                    _pagePending = true
                    if (_leader == -1 || _leader == 0) {
                        httpRefresh()
                    } else {
                        mPresenter?.httpGetLevelOrderIncomeCount()
                    }
                }
            }
        }
    }


    /**
     * The two date rows open the picker in start or end mode.
     */
    private fun initEvent() {
        findViewById<LinearLayoutCompat>(R.id.ll_my_balance_choose_time_start).setOnClickListener { showTimePicker(choose_time_start) }
        findViewById<LinearLayoutCompat>(R.id.ll_my_balance_choose_time_end).setOnClickListener { showTimePicker(choose_time_end) }
        httpRefresh()
    }

    /**
     * Posting the request onto the refresh layout's queue makes it run on the main thread after
     * the current work finishes.
     */
    private fun httpRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.srl_my_balance).post { mPresenter?.httpGetMemberOrderIncome() }
    }

    /**
     * Re-requests the summary each time the screen becomes visible, for example on return from the
     * withdraw screen.
     */
    override fun onStart() {
        super.onStart()
        mPresenter?.httpGetCalculatedIncome()
    }

    /**
     * These placeholder texts are the markers getStartTimeLong and getEndTimeLong compare against;
     * change both places together.
     */
    private fun setupDefault() {
        findViewById<AppCompatTextView>(R.id.tv_my_balance_choose_time_start).text = "起始时间"
        findViewById<AppCompatTextView>(R.id.tv_my_balance_choose_time_end).text = "截止时间"
    }

    /**
     * Starts all figures at zero until the summary arrives; the nullable lookups skip buttons that
     * the layout lacks.
     */
    private fun setupInfoDefault() {
        setSumMoneyTextValue(0)
        setMonthMoneyTextValue(0)
        setDrawMoneyTextValue(0)
        setPredictMoneyTextValue(0)
        setTotalAmountTextValue(0)
        findViewById<View>(R.id.btn_my_balance_info_withdraw)?.run { setOnClickListener { jumpWithdraw() } }
        findViewById<View>(R.id.iv_list_item_my_site_balance_withdraw)?.run { setOnClickListener { jumpWithdrawList() } }
    }

    /**
     * The Int amount is formatted for display by ValueUtil.moneyPointsTransition; the other money
     * setters below work the same way.
     */
    private fun setSumMoneyTextValue(money: Int) {
        findViewById<AppCompatTextView>(R.id.tv_my_balance_info_my_remaining_sum_money)?.apply {
            this.text = ValueUtil.moneyPointsTransition(money)
        }
    }

    private fun setMonthMoneyTextValue(money: Int) {
        findViewById<AppCompatTextView>(R.id.tv_my_balance_info_my_remaining_month_money)?.apply {
            this.text = ValueUtil.moneyPointsTransition(money)
        }
    }

    private fun setDrawMoneyTextValue(money: Int) {
        findViewById<AppCompatTextView>(R.id.tv_my_balance_info_my_remaining_withdraw_money)?.apply {
            this.text = ValueUtil.moneyPointsTransition(money)
        }
    }

    private fun setPredictMoneyTextValue(money: Int) {
        findViewById<AppCompatTextView>(R.id.tv_my_balance_info_my_remaining_predict_money)?.apply {
            this.text = ValueUtil.moneyPointsTransition(money)
        }
    }

    /**
     * Only this figure gets the "总收益:￥" prefix.
     */
    private fun setTotalAmountTextValue(money: Int) {
        findViewById<AppCompatTextView>(R.id.tv_my_balance_info_my_list_withdraw)?.apply {
            this.text = "总收益:￥${ValueUtil.moneyPointsTransition(money)}"
        }
    }

    /**
     * The picker opens at the current value, or at time 0 when the label is still a placeholder,
     * and shows year, month and day only. On confirm it writes the label and reloads from page 1
     * only when the range is valid.
     */
    private fun showTimePicker(type: Int) {
        val time = if (type == choose_time_start) getStartTimeLong()
        else getEndTimeLong(false)
        LogUtils.e("选中时间戳${time}")
        TimePickerBuilder(this) { date, _ ->
            val timeStr = TimeUtils.getDateTimerToString(date.time, "yyyy-MM-dd")
            when (type) {
                choose_time_start -> findViewById<AppCompatTextView>(R.id.tv_my_balance_choose_time_start).text = timeStr
                choose_time_end -> findViewById<AppCompatTextView>(R.id.tv_my_balance_choose_time_end).text = timeStr
            }
            if (isChooseTimeEligibility()) {
                _page = 1
                if (_leader == 0 || _leader == -1) {
                    httpRefresh()
                } else {
                    mPresenter?.httpGetLevelOrderIncomeCount()
                }
            }
        }
                .setupDefault()
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_text_666F83))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_text_2F86F6))
                .setDividerColor(ContextCompat.getColor(this, R.color.color_E2E4EA))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_text_2F86F6))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_text_C5CAD5))
                .setContentTextSize(20)
                .setSubCalSize(22)
                .setDate(TimeUtils.getTimeCalender(time))
                .setDecorView(findViewById<RelativeLayout>(R.id.rl_my_balance_root))
                .build()
                .show(true)
    }

    /**
     * Unset bounds count as 0, so a chosen start with no end fails this check and nothing reloads
     * until an end date is picked.
     */
    private fun isChooseTimeEligibility(): Boolean = getStartTimeLong() <= getEndTimeLong()

    /**
     * identifyState 1 counts as verified; a missing user counts as unverified.
     */
    private fun isUserVerified(): Boolean = UserInfoResultHelp.getUser()?.identifyState == 1

    /**
     * Unverified users get a hint dialog instead of the withdraw screen.
     */
    private fun jumpWithdraw() {
        if (!isUserVerified()) {
            WithdrawHintVerifiedDialog.show(supportFragmentManager)
        } else {
            ARouter.getInstance().build("/user/activity/withdraw").navigation(this)
        }
    }

    private fun jumpWithdrawList() {
        ARouter.getInstance().build("/user/activity/withdrawList").navigation(this)
    }

    private fun jumpRule() {
        ARouter.getInstance().build("/user/activity/withdrawRule").navigation(this)
    }

    override fun getMyWalletSuccess(bean: MyWalletBean?) {

    }

    /**
     * Binds three row kinds: type_1 member order rows, type_2 the static footer, and type_3 level
     * count rows; LoadMoreModule supplies the loadMoreModule used by the activity.
     */
    private class RvAdapter : BaseMultiItemQuickAdapter<RvBean, BaseViewHolder>(), LoadMoreModule {

        companion object {
            const val type_1 = 1
            const val type_2 = 2
            const val type_3 = 3
        }

        init {
            addItemType(type_1, R.layout.list_item_my_site_balance)
            addItemType(type_2, R.layout.list_item_my_balance_bottom)
            addItemType(type_3,R.layout.list_item_my_site_level_count)
        }

        /**
         * The footer needs no binding, and a row whose payload is null is left unbound.
         */
        override fun convert(holder: BaseViewHolder, item: RvBean) {
            when (item.itemType) {
                type_1 -> {
                    item.bean?.run { setBalanceItemValue(holder, this) }
                }
                type_3->{
                    item.level?.run { setLeavelItemValue(holder,this) }
                }
            }
        }

        /**
         * State 4 shows a "+" amount with the finish time; any other state shows "预计收入:￥" with the
         * order creation time. Times arrive in seconds and are multiplied by 1000, and state 3
         * alone shows the charge icon.
         */
        private fun setBalanceItemValue(holder: BaseViewHolder, item: SiteMemberOrderIncomeListDetailsBean) {
            val orderNoStr = "用户ID：${item.memberId}"
            val chargeColorResId = R.color.color_text_F14849
            val moneyView = holder.getView<AppCompatTextView>(R.id.tv_list_item_my_site_balance_money)
            moneyView.fastSetTextColor(chargeColorResId)
            val chargeState = item.serviceState
            val orderFeeStr = StringBuilder()
            val orderTimeStr = if (chargeState == 4) {
                orderFeeStr.append("+")
                "完成时间:${TimeUtils.getDateTimerToString(item.finshTime.toLong() * 1000, "yyyy-MM-dd HH:mm:ss")}"
            } else {
                orderFeeStr.append("预计收入:￥")
                TimeUtils.getDateTimerToString(item.orderCreateTime.toLong() * 1000, "yyyy-MM-dd HH:mm:ss")
            }
            orderFeeStr.append(ValueUtil.moneyPointsTransition(item.incomeFee)) // 收益
            moneyView.text = orderFeeStr
            val view = holder.getView<AppCompatImageView>(R.id.iv_list_item_my_site_balance_charge)
            if (chargeState == 3) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.INVISIBLE
            }
            val orderFeeTitleStr2 = "订单金额:￥${ValueUtil.moneyPointsTransition(item.orderFee)}"
            // By id, the nickname view gets the phone, the phone view gets the order amount and
            // the orderFee view gets the time text.
            holder.setText(R.id.tv_list_item_my_site_balance_orderNo, orderNoStr)
                    .setText(R.id.tv_list_item_my_site_balance_nickname, item.phone ?: "")
                    .setText(R.id.tv_list_item_my_site_balance_phone, orderFeeTitleStr2)
                    .setText(R.id.tv_list_item_my_site_balance_orderFee, orderTimeStr)
                    .setImageResource(R.id.iv_list_item_my_site_balance_icon, R.mipmap.iv_balance_info_list_icon)
        }

        /**
         * The name view gets the member ID, the id view gets income computed from orderFee, the
         * phone view gets the number masked by PhoneUtil, and the time view gets the order count.
         */
        private fun setLeavelItemValue(holder:BaseViewHolder,item:SiteLevelOrderIncomeCountListDetailsBean){
            val id = "ID：${item.memberId}"
            val income = "收益：￥"+ValueUtil.moneyPointsTransition(item.orderFee)
            val phone = PhoneUtil.phoneHideString(item.phone ?: "")
            val time = "订单数：${item.orderNum}"
            holder.setText(R.id.tv_list_item_site_level_name,id)
                .setText(R.id.tv_list_item_site_level_id,income)
                .setText(R.id.tv_list_item_site_level_phone,phone)
                .setText(R.id.tv_list_item_site_level_time,time)
        }
    }

    /**
     * A row carries a member order in bean or a level count in level, depending on itemType; the
     * footer carries neither.
     */
    private data class RvBean(override val itemType: Int, val bean: SiteMemberOrderIncomeListDetailsBean? = null, val level:SiteLevelOrderIncomeCountListDetailsBean? =null) : MultiItemEntity

}
