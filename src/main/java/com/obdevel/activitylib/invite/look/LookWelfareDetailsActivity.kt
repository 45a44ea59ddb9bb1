/*
 * Shows a paged list of friends' consumption rebate records, with a summary line and two drop-down
 * filters: first-level category and date range. A pull-to-refresh or filter change resets the page
 * to 1 and asks the presenter to load; the presenter reads the filter and page state back through
 * the contract getters and returns the summary, the total and each page of items. Load-more
 * compares the server total with the items already held to decide whether to fetch the next page.
 * Both filter panels are ViewStubs inflated on first open, and only one is visible at a time.
 */
package com.obdevel.activitylib.invite.look

import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.obdevel.activitylib.api.LookWelfareDetailsBean
import com.obdevel.activitylib.invite.adapter.InvitePoliteSuspensionFilterAdapter
import com.obdevel.activitylib.invite.adapter.InvitePoliteSuspensionFilterAdapterBean
import com.obdevel.activitylib.invite.look.adapter.LookWelfareDetailsAdapter
import com.obdevel.activitylib.invite.look.mvp.LookWelfareDetailsContract
import com.obdevel.activitylib.invite.look.mvp.LookWelfareDetailsPresenter
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.decoration.GridSpacingItemDecoration
import com.obdevel.common.setupDefault
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.utils.ValueUtil

/**
 * des 邀请好友-查看福利金额
 */
@Route(path = "/activity/activity/look_welfare_details")
class LookWelfareDetailsActivity : BaseMvpActivity<LookWelfareDetailsContract.View, LookWelfareDetailsPresenter>(), LookWelfareDetailsContract.View {

    /**
     * The two picker-type codes are stored in _showTimePickerType so that one shared picker
     * callback knows which date field to fill.
     */
    companion object {
        private const val date_format = "yyyy-MM-dd" //日期格式
        const val parameter_catalog_first_list_bean = "parameter_catalog_first_list_bean"

        private const val show_time_picker_type_start = 161 //开始时间
        private const val show_time_picker_type_end = 162 //结束时间
    }

    /**
     * The server-reported record count from the latest summary response. It decides the page
     * background and whether load-more may fetch another page.
     */
    private var _total = 0;
    private val mAdapter by lazy { LookWelfareDetailsAdapter() } //适配器
    private val mSuspensionCatalogFirstAdapter by lazy { InvitePoliteSuspensionFilterAdapter() }
    private val mSuspensionDateAdapter by lazy { InvitePoliteSuspensionFilterAdapter() }
    private var mSuspensionCatalogFirstView: View? = null //CatalogFirst浮动View
    private var mSuspensionDateView: View? = null //Date浮动View
    /**
     * Stays -1 until a start or end button in the custom-date panel is tapped. showTimePicker does
     * nothing for any value other than the two companion codes.
     */
    private var _showTimePickerType = -1 //TimePickerView类型：开始/结束时间

    /**
     * A back press first closes whichever filter overlay is open and only leaves the screen when
     * neither is showing. The overlay backgrounds also route their taps here.
     */
    override fun onBackPressed() {
        when {
            isSuspensionFilterCatalogFirstViewShow() -> hideSuspensionFilterCatalogFirstView()
            isSuspensionFilterDateViewShow() -> hideSuspensionFilterDateView()
            else -> super.onBackPressed()
        }
    }

    override fun createPresenter() = LookWelfareDetailsPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null) //状态栏
        StatusBarUtil.setLightMode(this) //设置白色状态栏样式
    }

    override fun createLater() {
        // Sizes the spacer to the status bar height so the content starts below the translucent
        // status bar.
        findViewById<Space>(R.id.space_look_welfare_details_status_bar)?.apply {
            layoutParams.height = AppConfig.BarHelp.getStatusBarHeight() //状态栏
        }

        setToolbarNavigationTitle( //标题
            findViewById<ToolbarNavigationView>(R.id.toolbar_look_welfare_details), "消费大福利",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, false, true
        )

        initSwipeRefreshLayout()
        initRecycler() //RecyclerView
        initEvent() //事件
        // Fills the summary line with zeros and both filter titles with "全部" before any data
        // arrives.
        setupDefault()
        // Posted so the first load runs after the layout is attached. A direct onRefresh call does
        // not start the spinner itself; showLoading turns it on for page 1.
        findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.post { mOnRefreshListener.onRefresh() } //初始化调用
    }

    override fun afterLayoutRes() = R.layout.activity_look_welfare_details

    /**
     * Shared by pull-to-refresh and every filter change: it resets paging to page 1, and the
     * page-1 branches in showLoading and onGetLookWelfareDetailsListSuccess then replace the list.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            mPresenter?.httpGetLookWelfareDetails()
        }
    }

    /**
     * These four values are the whole query state read through the contract getters below. -1 for
     * the category or either time bound means no restriction.
     */
    private var _catalogFirstId = -1 //一级类目(-1表示全部)
    private var _startTime: Long = -1 //开始时间(-1为全部时间)
    private var _endTime: Long = -1 //结束时间(-1为全部时间)
    private var _pn = 1 //当前页

    override fun getCatalogFirstId() = _catalogFirstId //一级类目

    override fun getStartTime() = _startTime //起始时间

    override fun getEndTime() = _endTime //结束时间

    override fun getPn() = _pn //当前加载页面

    /**
     * When the summary is null, the summary text keeps its previous value. The total is stored
     * even on later pages, so load-more always compares against the latest count.
     */
    override fun onGetLookWelfareDetailsSuccess(data: LookWelfareDetailsBean?, total: Int) {
        _total = total
        data?.summary?.also { summary ->
            setSuspensionTextValue(summary.friendConsumeFee, summary.accountFrozenFee, summary.accumulativeRebateFee)
        }
        // A total of 0 gives a white page behind the empty view. Any other count uses the app's
        // grey background behind the cards.
        if (_total == 0) {
            findViewById<RelativeLayout>(R.id.root_look_welfare_details)?.apply {
                setBackgroundColor(ContextCompat.getColor(this@LookWelfareDetailsActivity, android.R.color.white))
            }
        } else {
            findViewById<RelativeLayout>(R.id.root_look_welfare_details)?.apply {
                setBackgroundColor(ContextCompat.getColor(this@LookWelfareDetailsActivity, R.color.bg_app_color_F1F5F6))
            }
        }
    }

    /**
     * A null list is treated as empty. On page 1 this clears the adapter so the empty view shows;
     * on later pages it appends nothing.
     */
    override fun onGetLookWelfareDetailsListSuccess(list: List<LookWelfareDetailsAdapter.Bean>?) {
        val mList = mutableListOf<LookWelfareDetailsAdapter.Bean>()
        list?.also { mList.addAll(it) }

        if (_pn == 1) {
            mAdapter.setList(mList)
        } else {
            mAdapter.addData(mList)
        }
    }

    /**
     * Only page 1 shows the refresh spinner, because later pages use the adapter's load-more
     * footer. The check avoids setting it again while a pull gesture already has it spinning.
     */
    override fun showLoading() {
        if (_pn == 1) {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.isRefreshing == true) {
                return
            }
            findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        // The != false test is true when the spinner is on and also when the layout is not found;
        // in that second case the safe call below does nothing.
        if (findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.isRefreshing != false) {
            findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.isRefreshing = false
        }
        // Always ends the load-more footer state, even after a page-1 load, so the footer never
        // stays stuck loading.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    /**
     * The decoration adds 10dp between items, 15dp side margins, spacing above the first item and
     * 30dp below the last one.
     */
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_look_welfare_details)?.apply {
            //装饰
            addItemDecoration(
                CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt()).apply {
                    setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                    setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                    setTopSpacing(true)
                    setBottomEdgeSpacing(resources.getDimension(R.dimen.dp_30).toInt())
                })

            //LinearLayoutManager
            layoutManager = LinearLayoutManager(this@LookWelfareDetailsActivity, RecyclerView.VERTICAL, false)

            adapter = mAdapter
        }

        // Counts every loaded item except those with itemType 162 and compares that count with
        // _total. For example, with a total of 25 and 20 counted items, _pn goes to 2 and the next
        // page is requested; with 25 counted, loadMoreEnd stops further calls.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            //计算list是否已经全部加载了(类型为162的item不计数)
            var i = 0
            for (itemBean in mAdapter.data) {
                if (itemBean.itemType != 162)
                    i++
            }

            if (_total > i) {
                _pn += 1
                mPresenter?.httpGetLookWelfareDetails()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
    }

    /**
     * Opening one filter first hides the other, so the two overlays never stack.
     */
    private fun initEvent() {
        findViewById<LinearLayoutCompat>(R.id.btn_look_welfare_details_select_catalog_first)?.setOnClickListener {
            hideSuspensionFilterDateView() //隐藏日期View
            showSuspensionFilterCatalogFirstTitleView()
        }

        findViewById<LinearLayoutCompat>(R.id.btn_look_welfare_details_select_date)?.setOnClickListener {
            hideSuspensionFilterCatalogFirstView()
            showSuspensionFilterDateView()
        }
    }

    //默认数据
    private fun setupDefault() {
        setSuspensionTextValue() //浮动数据

        setSuspensionCatalogFirstIdTitle("全部") //一级类目标题
        setSuspensionDateTitle("全部")
    }

    /**
     * Amounts arrive as Int values and are formatted by ValueUtil.moneyPointsTransition. The zero
     * defaults give the placeholder line shown before the first response.
     */
    private fun setSuspensionTextValue(consumeMoney: Int = 0, freezeMoney: Int = 0, rebateMoney: Int = 0) {
        val sb = StringBuilder()
        sb.append("好友总消费:")
            .append(ValueUtil.moneyPointsTransition(consumeMoney))
            .append("     ")
            .append("冻结金额:")
            .append(ValueUtil.moneyPointsTransition(freezeMoney))
            .append("     ")
            .append("返利金额:")
            .append(ValueUtil.moneyPointsTransition(rebateMoney))

        findViewById<AppCompatTextView>(R.id.tv_look_welfare_details_suspension)?.apply {
            text = sb.toString()
        }
    }

    //一级类目标题
    private fun setSuspensionCatalogFirstIdTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.tv_look_welfare_details_select_catalog_first)?.apply {
            text = title
        }
    }

    private fun setSuspensionDateTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.tv_look_welfare_details_select_date)?.apply {
            text = title
        }
    }

    //展示一级类目
    private fun showSuspensionFilterCatalogFirstTitleView() {
        // The ViewStub can be inflated only once, so the inflated view is cached and later opens
        // just toggle its visibility. The click handlers and the list are wired only on that first
        // inflation.
        if (null == mSuspensionCatalogFirstView) {
            //声明
            mSuspensionCatalogFirstView = findViewById<ViewStub>(R.id.vs_look_welfare_details_catalog_first)?.inflate()
            mSuspensionCatalogFirstView?.findViewById<View>(R.id.v_look_welfare_details_suspension_catalog_first_bg)?.setOnClickListener {
                onBackPressed()
            }

            //初始化RecyclerView
            initSuspensionCatalogFirstRecyclerView()
        }

        // The arrow's selected state marks the panel as open and is cleared by the matching hide
        // method.
        findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_choose_arrow_catalog_first)?.apply { isSelected = true }
        mSuspensionCatalogFirstView?.visibility = View.VISIBLE
    }

    //隐藏一级类目
    private fun hideSuspensionFilterCatalogFirstView() {
        mSuspensionCatalogFirstView?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_choose_arrow_catalog_first)?.apply { isSelected = false }
    }

    //一级类目是否展示
    private fun isSuspensionFilterCatalogFirstViewShow() = mSuspensionCatalogFirstView?.visibility == View.VISIBLE

    //展示时间
    private fun showSuspensionFilterDateView() {
        if (null == mSuspensionDateView) {
            //声明
            mSuspensionDateView = findViewById<ViewStub>(R.id.vs_look_welfare_details_date)?.inflate()
            mSuspensionDateView?.findViewById<View>(R.id.v_look_welfare_details_suspension_date_bg)?.setOnClickListener {
                onBackPressed()
            }

            //初始化
            initSuspensionDateRecyclerView()
        }
        // A value other than -1 means the user tapped the custom option earlier and then left
        // without confirming. Reopening restores the last confirmed choice. For example, with
        // "近7日" (position 2) confirmed, tapping "自定义" stores 2, and after a cancel the reopen
        // hides the custom panel and reselects position 2.
        if (_tempSuspensionSelectPosition != -1) {
            if (mSuspensionDateAdapter.getItem(_tempSuspensionSelectPosition).isCustomize) {
                showSuspensionChooseTime()
            } else {
                hideSuspensionChooseTime()
            }
            mSuspensionDateAdapter.selectPosition = _tempSuspensionSelectPosition
            _tempSuspensionSelectPosition = -1
        }
        findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_choose_arrow_date)?.apply { isSelected = true }
        mSuspensionDateView?.visibility = View.VISIBLE
    }

    //隐藏时间
    private fun hideSuspensionFilterDateView() {
        mSuspensionDateView?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_choose_arrow_date)?.apply { isSelected = false }
    }

    //时间是否展示
    private fun isSuspensionFilterDateViewShow() = mSuspensionDateView?.visibility == View.VISIBLE

    //初始化CatalogFirstRecyclerView
    private fun initSuspensionCatalogFirstRecyclerView() {
        makeSuspensionCatalogFirstDataList()

        val mGridLayoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val mItemDecoration = GridSpacingItemDecoration(4, resources.getDimension(R.dimen.dp_10).toInt(), true)

        mSuspensionCatalogFirstView?.findViewById<RecyclerView>(R.id.rv_look_welfare_details_suspension_catalog_first)?.apply {
            layoutManager = mGridLayoutManager
            addItemDecoration(mItemDecoration)
            adapter = mSuspensionCatalogFirstAdapter
        }

        // The new category applies right away: the panel closes, the title shows the label, the id
        // is stored and a page-1 reload starts.
        mSuspensionCatalogFirstAdapter.setOnItemClickListener { _, _, position ->
            mSuspensionCatalogFirstAdapter.selectPosition = position
            val bean = mSuspensionCatalogFirstAdapter.getItem(position)
            hideSuspensionFilterCatalogFirstView()
            setSuspensionCatalogFirstIdTitle(bean.label) //标题赋值
            _catalogFirstId = bean.value //类目ID赋值

            mOnRefreshListener.onRefresh() //刷新
        }
    }

    //初始化CatalogDateRecyclerView
    private fun initSuspensionDateRecyclerView() {
        makeSuspensionDateDataList()

        val mGridLayoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val mItemDecoration = GridSpacingItemDecoration(4, resources.getDimension(R.dimen.dp_10).toInt(), true)

        mSuspensionDateView?.findViewById<RecyclerView>(R.id.rv_look_welfare_details_suspension_date)?.apply {
            layoutManager = mGridLayoutManager
            addItemDecoration(mItemDecoration)
            adapter = mSuspensionDateAdapter
        }

        // The custom option only opens the date-entry panel and remembers the previously selected
        // position. Any preset option closes the panel, recomputes the time bounds and reloads.
        // The tapped position is marked selected in both cases.
        mSuspensionDateAdapter.setOnItemClickListener { _, _, position ->
            val bean = mSuspensionDateAdapter.getItem(position)
            if (bean.isCustomize) {
                _tempSuspensionSelectPosition = mSuspensionDateAdapter.selectPosition
                showSuspensionChooseTime()
            } else {
                _tempSuspensionSelectPosition = -1
                hideSuspensionFilterDateView()
                hideSuspensionChooseTime()
                setSuspensionDateTitle(bean.label)
                updateTime(bean) //时间数据更新
                mOnRefreshListener.onRefresh() //刷新
            }
            mSuspensionDateAdapter.selectPosition = position
        }
    }

    // 时间数据更新
    private fun updateTime(bean: InvitePoliteSuspensionFilterAdapterBean) {
        // A value of -1 clears both bounds. Any other value is a number of days back from today.
        if (bean.value == -1) {
            _startTime = -1
            _endTime = -1
        } else {
            // Formatting the current time as a day string and parsing it back gives today's
            // midnight in milliseconds.
            val format = "yyyy-MM-dd"
            val time = TimeUtils.getDateTimerToString(System.currentTimeMillis(), format)
            val currentTime = TimeUtils.getStringToDateTimer(time, format)

            // The end is midnight plus 86,399,000 ms, which is 23:59:59 today. With value 6, the
            // start is six days before today's midnight, so the range covers seven calendar days
            // including today; value 0 covers today only.
            _endTime = currentTime + 86400000 - 1000
            _startTime = currentTime - (bean.value * 86400000L)
        }
    }

    private fun makeSuspensionCatalogFirstDataList() {
        // The category choices come from a parcelable list in the launch intent extras. With no
        // list, only the "全部" entry is shown, and a null name becomes an empty label.
        val list = intent?.extras?.getParcelableArrayList<InvitePoliteWelfareRebateRatioBean>(parameter_catalog_first_list_bean)
        val mList = mutableListOf<InvitePoliteSuspensionFilterAdapterBean>()
        mList.add(InvitePoliteSuspensionFilterAdapterBean("全部", isSelect = true))
        list?.forEach {
            val temp = InvitePoliteSuspensionFilterAdapterBean(it.catalogFirstName ?: "", it.catalogFirstId)
            mList.add(temp)
        }
        mSuspensionCatalogFirstAdapter.setList(mList)
    }

    private fun makeSuspensionDateDataList() {
        val mList = mutableListOf<InvitePoliteSuspensionFilterAdapterBean>()
        mList.add(InvitePoliteSuspensionFilterAdapterBean("全部", isSelect = true))
        // These values are days back from today and are used by updateTime, so 6 and 29 give 7-day
        // and 30-day ranges that include today.
        mList.add(InvitePoliteSuspensionFilterAdapterBean("今日", 0))
        mList.add(InvitePoliteSuspensionFilterAdapterBean("近7日", 6))
        mList.add(InvitePoliteSuspensionFilterAdapterBean("近30日", 29))
        mList.add(InvitePoliteSuspensionFilterAdapterBean("自定义", isCustomize = true))

        mSuspensionDateAdapter.setList(mList)
    }

    private var _tempSuspensionSelectPosition = -1 //临时Position

    private fun showSuspensionChooseTime() {
        //开始/结束时间
        setChooseTimeStartTextValue(getStartTime())
        setChooseTimeEndTextValue(getEndTime())
        mSuspensionDateView?.findViewById<View>(R.id.cl_look_welfare_details_suspension_date_choose_time)?.apply { visibility = View.VISIBLE }
        mSuspensionDateView?.findViewById<View>(R.id.btn_look_welfare_details_suspension_date_choose_time_start)?.setOnClickListener {
            mSuspensionDateView?.findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_suspension_date_choose_time_start_arrow)?.apply { isSelected = true } //箭头方向
            _showTimePickerType = show_time_picker_type_start
            showTimePicker()
        }
        mSuspensionDateView?.findViewById<View>(R.id.btn_look_welfare_details_suspension_date_choose_time_end)?.setOnClickListener {
            mSuspensionDateView?.findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_suspension_date_choose_time_end_arrow)?.apply { isSelected = true } //箭头方向
            _showTimePickerType = show_time_picker_type_end
            showTimePicker()
        }

        // Cancel only hides the panel and leaves the bounds and the stored position untouched, so
        // the next open restores the last confirmed choice.
        mSuspensionDateView?.findViewById<View>(R.id.btn_look_welfare_details_suspension_date_choose_time_cancel)?.setOnClickListener {
            hideSuspensionFilterDateView()
        }
        mSuspensionDateView?.findViewById<View>(R.id.btn_look_welfare_details_suspension_date_choose_time_complete)?.setOnClickListener {
            //验证
            if (getChooseTimeStartTextValueLong() == -1L || getChooseTimeEndTextValueLong() == -1L) {
                showError("请选择日期")
                return@setOnClickListener
            }

            // The new bounds are assigned before checkTimeQualified runs, and the old ones are put
            // back if it does not return true. A rejected range therefore leaves the active query
            // unchanged.
            val oldStartTime = _startTime
            val oldEndTime = _endTime
            _startTime = getChooseTimeStartTextValueLong()
            _endTime = getChooseTimeEndTextValueLong()
            if (mPresenter?.checkTimeQualified() != true) {
                _startTime = oldStartTime
                _endTime = oldEndTime
            } else {
                hideSuspensionFilterDateView() //隐藏日期

                // The title shows both days, and the end uses its end-of-day timestamp, which
                // still formats as the chosen day.
                setSuspensionDateTitle("${TimeUtils.getDateTimerToString(getStartTime(), date_format)} - ${TimeUtils.getDateTimerToString(getEndTime(), date_format)}")
                mOnRefreshListener.onRefresh()
                // Clearing the stored position makes the custom choice the confirmed one, so
                // reopening keeps "自定义" and its panel.
                _tempSuspensionSelectPosition = -1
            }
        }
    }

    //隐藏
    private fun hideSuspensionChooseTime() {
        mSuspensionDateView?.findViewById<View>(R.id.cl_look_welfare_details_suspension_date_choose_time)?.apply { visibility = View.GONE }
    }

    private fun showTimePicker() {
        val title = when (_showTimePickerType) {
            show_time_picker_type_start -> "请选择开始日期"
            show_time_picker_type_end -> "请选择结束日期"
            else -> ""
        }
        if (title.isEmpty()) {
            return
        }

        // The picker only edits the text fields. The chosen dates reach _startTime and _endTime
        // only when the complete button parses them back.
        TimePickerBuilder(this) { date, _ ->
            when (_showTimePickerType) {
                show_time_picker_type_start -> setChooseTimeStartTextValue(date.time)
                show_time_picker_type_end -> setChooseTimeEndTextValue(date.time)
                else -> {}
            }
        }
            .setupDefault() //设置默认值
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDecorView(findViewById<RelativeLayout>(R.id.root_look_welfare_details))
            .build()
            .apply {
                setTitleText(title)
                // Dismissing the picker resets both field arrows, whichever one opened it.
                setOnDismissListener {
                    mSuspensionDateView?.findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_suspension_date_choose_time_start_arrow)?.apply { isSelected = false } //箭头方向
                    mSuspensionDateView?.findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_suspension_date_choose_time_end_arrow)?.apply { isSelected = false } //箭头方向
                }
                show(true)
            }
    }

    //设置开始时间
    private fun setChooseTimeStartTextValue(time: Long) {
        mSuspensionDateView?.findViewById<AppCompatTextView>(R.id.tv_look_welfare_details_suspension_date_choose_time_start_date)?.apply {
            text = if (time == -1L) "" else TimeUtils.getDateTimerToString(time, date_format)
        }
    }

    /**
     * Parses the displayed day back to that day's midnight in milliseconds. An empty field gives
     * -1.
     */
    private fun getChooseTimeStartTextValueLong(): Long {
        val time = mSuspensionDateView?.findViewById<AppCompatTextView>(R.id.tv_look_welfare_details_suspension_date_choose_time_start_date)?.text?.toString() ?: ""
        return if (time.isEmpty()) {
            -1
        } else {
            TimeUtils.getStringToDateTimer(time, date_format)
        }
    }

    private fun setChooseTimeEndTextValue(time: Long) {
        mSuspensionDateView?.findViewById<AppCompatTextView>(R.id.tv_look_welfare_details_suspension_date_choose_time_end_date)?.apply {
            text = if (time == -1L) "" else TimeUtils.getDateTimerToString(time, date_format)
        }
    }

    //结束日期当天的最后一秒
    private fun getChooseTimeEndTextValueLong(): Long {
        val time = mSuspensionDateView?.findViewById<AppCompatTextView>(R.id.tv_look_welfare_details_suspension_date_choose_time_end_date)?.text?.toString() ?: ""
        return if (time.isEmpty()) {
            -1
        } else {
            // Adds 86,399,000 ms to the parsed midnight, so the chosen end day is included up to
            // 23:59:59.
            TimeUtils.getStringToDateTimer(time, date_format) + 86400000 - 1000
        }
    }

}
