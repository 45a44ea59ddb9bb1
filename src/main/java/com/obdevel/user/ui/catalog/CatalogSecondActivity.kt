/*
 * Shows a paged, sortable list of project or technician rows for one second-level catalog entry,
 * loaded by a presenter that reads its filter values back from this view through the getters.
 * Callers open it through start, which passes the ids, name and show type as ARouter extras.
 * createLater checks the ids, wires up the views, then calls updateCityTextView, which triggers
 * the first page-1 load. The success callbacks replace or append adapter rows depending on
 * getPn(). The fields _page, _pagePending, _total, _orderType and mAdapterLayoutManagerSpanCount
 * are shared by the refresh, load-more, sort and layout-switch handlers.
 */
package com.obdevel.user.ui.catalog

import android.content.Context
import android.graphics.Typeface

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.app.BaseApplication
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.event.SwitchCitySuccess
import com.obdevel.common.ui.city.SwitchAddressActivity
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.user.R
import com.obdevel.user.api.CatalogSecondAdapterBean
import com.obdevel.user.api.CatalogSecondProjectBean
import com.obdevel.user.api.CatalogSecondTechBean
import com.obdevel.user.comparator.CatalogSecondComparator
import com.obdevel.user.decoration.CatalogSecondGridItemDecoration
import com.obdevel.user.decoration.CatalogSecondLinearItemDecoration
import com.obdevel.user.ui.main.fragment.adapter.CatalogSecondAdapter
import com.obdevel.user.ui.main.mvp.contract.CatalogSecondContract
import com.obdevel.user.ui.main.mvp.presenter.CatalogSecondPresenter
import com.obdevel.user.ui.service.ServiceProjectDetailsAct

import kotlinx.android.synthetic.main.activity_catalog_second.*

import org.greenrobot.eventbus.Subscribe

/**
 * The route path is the same string that start builds, so changing one without the other breaks
 * navigation to this screen.
 */
@Route(path = "/user/fragment/catalogSecond")
class CatalogSecondActivity : BaseMvpActivity<CatalogSecondContract.View, CatalogSecondPresenter>(),
    CatalogSecondContract.View {

    companion object {

        /**
         * These keys are shared by start, which writes the extras, and the getters and
         * setupDefault, which read them back.
         */
        private const val parameter_show_type = "parameter_show_type"
        private const val parameter_catalog_first_id = "parameter_catalog_first_id"
        private const val parameter_catalog_second_id = "parameter_catalog_second_id"
        private const val parameter_catalog_second_name = "parameter_catalog_second_name"

        /**
         * These values equal the span counts 1 and 2, so changeRecyclerViewLayout can switch on
         * mAdapterLayoutManagerSpanCount directly.
         */
        private const val ADAPTER_LAYOUT_MANAGER_LIST = 0x01
        private const val ADAPTER_LAYOUT_MANAGER_GRID = 0x02

        fun start(
            context: Context?,
            showType: Int,
            catalogFirstId: Int,
            catalogSecondId: Int,
            catalogSecondName: String?
        ) {
            // Repeated taps within the fast-click window return before navigation, so a double tap
            // does not open this page twice.
            if (FastClickUtil.isFastClick()) return
            ARouter.getInstance()
                .build("/user/fragment/catalogSecond")
                .withInt(parameter_show_type, showType)
                .withInt(parameter_catalog_first_id, catalogFirstId)
                .withInt(parameter_catalog_second_id, catalogSecondId)
                .withString(parameter_catalog_second_name, catalogSecondName)
                .navigation(context)
        }

    }

    /**
     * It is used only when the span count has just become 2, so the lazy instance is always
     * created with two spans.
     */
    private val adapterStaggeredGridLinearLayoutManager by lazy { StaggeredGridLayoutManager(mAdapterLayoutManagerSpanCount, StaggeredGridLayoutManager.VERTICAL) }
    private val adapterLinearLayoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false) }

    /**
     * 1 means list mode and 2 means grid mode; each row's itemType is the reverse, 2 in list mode
     * and 1 in grid mode, while 0 marks the split row.
     */
    private var mAdapterLayoutManagerSpanCount: Int = 1

    private val mAdapter: CatalogSecondAdapter by lazy { CatalogSecondAdapter() }

    /**
     * It stays -1 until the first response arrives; load-more compares the number of non-split
     * rows against it.
     */
    private var _total: Int = -1
    private var _page: Int = 1
    /**
     * It is true while a load-more request is outstanding, and success or a refresh clears it.
     * Until then, another load-more keeps the same page number.
     */
    private var _pagePending = false
    /**
     * An empty string means comprehensive order; "countDesc" and "countAsc" mean sales order,
     * descending or ascending.
     */
    private var _orderType = ""

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): CatalogSecondPresenter = CatalogSecondPresenter()

    override fun createLater() {
        space_catalog_second_status_bar?.layoutParams?.height = AppConfig.BarHelp.statusBarHeight
        root_catalog_second_navigation_content?.layoutParams?.height =
            AppConfig.BarHelp.actionBarHeight
        // If either id extra is missing, the screen logs both values and closes before any view is
        // set up or any request is sent.
        if (getCatalogFirstId() == -1 || getCatalogSecondId() == -1) {
            LogUtils.e(
                "catalogFirstId=${getCatalogFirstId()}【parameter_catalog_first_id】",
                "catalogSecondId=${getCatalogSecondId()}【parameter_catalog_second_id】"
            )
            finish()
            return
        }
        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        setupDefault()
        // updateCityTextView ends with httpRefresh, so this call starts the first load; it must
        // run after the swipe layout and adapter are initialised.
        updateCityTextView()
        UMUtils.postUmCustomEvent(this, "DoorPage")
        (application as? BaseApplication)?.behaviorBuriedPoint(1,0,getCatalogFirstId(),3)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_catalog_second

    override fun useEventBus(): Boolean = true

    override fun getShowType(): Int = intent.extras?.getInt(parameter_show_type, -1) ?: -1

    override fun getLon(): Double
        = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
    override fun getLat(): Double
        = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
    /**
     * Gender and both price bounds are fixed at -1, because this screen has no control that sets
     * them.
     */
    override fun getGender(): Int
        = -1
    override fun getMinPrice(): Int
        = -1
    override fun getMaxPrice(): Int
        = -1
    override fun getCatalogFirstId(): Int
        = intent.extras?.getInt(parameter_catalog_first_id, -1) ?: -1
    override fun getCatalogSecondId(): Int
        = intent.extras?.getInt(parameter_catalog_second_id, -1) ?: -1
    override fun getOrder(): String
        = _orderType
    override fun getPn(): Int
        = _page

    /**
     * 获取项目数据成功
     *
     * @param list  项目数据列表
     * @param total 数据总数
     */
    override fun onGetCatalogSecondProjectListSuccess(list: List<CatalogSecondProjectBean>?, total: Int) {
        _total = total
        _pagePending = false
        val tempItems = mutableListOf<CatalogSecondAdapterBean>()
        // The row width follows the current mode: in list mode each row gets 2, and after
        // switching to grid mode new rows get 1.
        val spanSize = if (mAdapterLayoutManagerSpanCount == 1) 2 else 1
        list?.forEach {
            tempItems.add(CatalogSecondAdapterBean(spanSize, project = it))
        }
        // getPn() returns _page, so a page-1 response replaces all rows and any later page is
        // appended.
        if (getPn() == 1) {
            mAdapter.setList(tempItems)
        } else {
            mAdapter.addData(tempItems)
        }
    }

    /**
     * 获取技师数据成功
     *
     * @param list  技师数据列表
     * @param total 数据总数
     */
    override fun onGetCatalogSecondTechListSuccess(list: MutableList<CatalogSecondTechBean>?, total: Int) {
        _total = total
        _pagePending = false
        val tempItems = mutableListOf<CatalogSecondAdapterBean>()
        val spanSize = if (mAdapterLayoutManagerSpanCount == 1) 2 else 1
        // The comparator sorts only the technicians in this response, so order holds within a
        // page, not across appended pages.
        list?.sortWith(CatalogSecondComparator())
        list?.forEach {
            tempItems.add(CatalogSecondAdapterBean(spanSize, tech = it))
        }
        if (getPn() == 1) {
            mAdapter.setList(tempItems)
        } else {
            mAdapter.addData(tempItems)
        }
        // This is posted so it runs after the adapter has taken the new rows. On page 1 the rows
        // are replaced, so the check then decides again whether a split row belongs.
        rv_catalog_second?.post {
            if (isAddSplit()) addGridSplitItem()
        }
    }

    override fun showLoading() {
        // The pull-down spinner shows only for page-1 loads; later pages rely on the load-more
        // footer.
        if (getPn() != 1) return
        if (!srl_catalog_second.isRefreshing) srl_catalog_second.isRefreshing = true
    }

    override fun hideLoading() {
        if (srl_catalog_second.isRefreshing) srl_catalog_second.isRefreshing = false
        // The load-more state is completed on every hide, so the footer can trigger the next page.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * 更新城市名称
     */
    private fun updateCityTextView() {
        val cityName = UserSelectLaLongInstance.createUserSelect()?.cityName ?: ""
        // An empty city name shows the locating placeholder. The data reload still runs, using 0.0
        // coordinates if no city selection exists.
        tv_catalog_second_city?.text = if (cityName.isEmpty()) "定位中..." else cityName
        httpRefresh(true)
    }

    /**
     * 初始化下拉刷新组件
     */
    private fun initSwipeRefreshLayout() {
        srl_catalog_second?.run {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycler() {
        // The 5dp value sets the first-item and side-edge spacing; the 10dp value is passed twice
        // to the grid decoration.
        val l = resources.getDimension(R.dimen.dp_5).toInt()
        val t = resources.getDimension(R.dimen.dp_10).toInt()
        val gridItemDecoration = CatalogSecondGridItemDecoration(2, t, t).apply {
            setFirstSpacing(l)
            setLeftEdgeSpacing(l)
            setRightEdgeSpacing(l)
        }
         val linearItemDecoration = CatalogSecondLinearItemDecoration(0).apply {
            setFirstSpacing(l)
        }
        // Both decorations stay attached through every layout switch. The list starts linear
        // because the span count starts at 1.
        rv_catalog_second?.run {
            layoutManager = adapterLinearLayoutManager
            addItemDecoration(gridItemDecoration)
            addItemDecoration(linearItemDecoration)
            adapter = mAdapter
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Split rows are left out of the count; for example, 20 rows plus one split row with
            // _total 20 gives 20 >= 20, so loading ends.
            if (mAdapter.data.count { it.itemType != 0 } >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
                return@setOnLoadMoreListener
            }
            // The page goes up before the request, unless the last page request did not succeed,
            // and pn reads _page when the response comes back, so any page other than 1 is appended.
            if (!_pagePending) _page++
            _pagePending = true
            mPresenter?.httpGetCatalogSecondList()
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        // A tech row opens technician details, and a project row opens project details.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            item.tech?.techId?.run { jumpTechDetails(this) }
            item.project?.projectId?.run { jumpProjectDetails(this) }
        }
    }

    private fun initEvent() {
        btn_catalog_second_back?.setOnClickListener { onBackPressed() }
        btn_catalog_second_city?.setOnClickListener { jumpChooseCity() }
        btn_catalog_second_search?.setOnClickListener { jumpSearch() }
        root_catalog_second_comprehensive_sorting?.setOnClickListener {
            // Both sort labels are reset to normal first, so only the one just tapped ends up
            // bold.
            closeFilterBtnSelectStatus()
            onClickComprehensiveSortingListener()
        }
        root_catalog_second_sales?.setOnClickListener {
            closeFilterBtnSelectStatus()
            onClickSalesListener()
        }
        root_catalog_second_list_switch?.setOnClickListener { onClickSwitchList() }
    }

    private fun setupDefault() {
        tv_catalog_second_comprehensive_sorting?.text = "综合排序"
        tv_catalog_second_sales?.text = "销量"
        tv_catalog_second_catalog_name?.text = intent.extras?.getString(parameter_catalog_second_name, "") ?: ""
    }

    private fun closeFilterBtnSelectStatus() {
        setComprehensiveSortingSelect()
        setSalesSelect()
    }

    private fun setComprehensiveSortingSelect(select: Boolean = false) {
        tv_catalog_second_comprehensive_sorting?.typeface =
            if (select) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    private fun setSalesSelect(select: Boolean = false) {
        tv_catalog_second_sales?.typeface = if (select) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // Deselecting sales also resets its arrow to the neutral icon.
        if (!select) iv_catalog_second_sales_sort.setImageResource(R.mipmap.iv_sort_status_normal)
    }

    /**
     * 触发下拉刷新以重新加载数据
     *
     * @param isSwipeCity 是否由城市更新触发，仅用于日志
     */
    private fun httpRefresh(isSwipeCity: Boolean = false) {
        // Posting runs the same listener as a pull gesture, so a sort change or city change also
        // resets paging to page 1.
        srl_catalog_second?.post { mOnRefreshListener.onRefresh() }
        LogUtils.d("刷新数据", "是否刷新成功->$isSwipeCity")
    }

    private fun onClickComprehensiveSortingListener() {
        if (_orderType != "") _orderType = ""
        setComprehensiveSortingSelect(true)
        httpRefresh()
        UMUtils.postUmCustomEvent(this, "Comprehensive")
    }

    private fun onClickSalesListener() {
        setSalesSelect(true)
        var resource = R.mipmap.iv_sort_status_down
        // Sales taps cycle the order: from comprehensive the first tap gives countDesc with a down
        // arrow, the next gives countAsc with an up arrow, and the next gives countDesc again.
        if (_orderType != "countAsc" && _orderType != "countDesc") {
            _orderType = "countDesc"
        } else {
            when (_orderType) {
                "countAsc" -> {
                    _orderType = "countDesc"
                    resource = R.mipmap.iv_sort_status_down
                }
                else -> {
                    _orderType = "countAsc"
                    resource = R.mipmap.iv_sort_status_up
                }
            }
        }
        iv_catalog_second_sales_sort?.setImageResource(resource)
        httpRefresh()
        UMUtils.postUmCustomEvent(this, "SalesVolume")
    }

    private fun onClickSwitchList() {
        // It toggles between 1 and 2. Existing rows except the split row get the new itemType so
        // they are redrawn at the matching width.
        mAdapterLayoutManagerSpanCount = if (mAdapterLayoutManagerSpanCount == 1) 2 else 1
        val spanSize = if (mAdapterLayoutManagerSpanCount == 1) 2 else 1
        val resource =
            if (mAdapterLayoutManagerSpanCount == 2) R.mipmap.iv_catalog_second_list_switch_list else R.mipmap.iv_catalog_second_list_switch_grid
        mAdapter.data.forEach {
            if (it.itemType == 0) return@forEach
            it.itemType = spanSize
        }
        changeRecyclerViewLayout()
        // Rows are counted after any header views, so the changed range starts at the header
        // count.
        val headerItemCount = mAdapter.headerLayout?.childCount ?: 0
        mAdapter.notifyItemRangeChanged(headerItemCount, mAdapter.itemCount)
        iv_catalog_second_list_switch?.setImageResource(resource)
    }

    /**
     * 更改 RecyclerView 显示布局
     */
    private fun changeRecyclerViewLayout() {
        when (mAdapterLayoutManagerSpanCount) {
            ADAPTER_LAYOUT_MANAGER_LIST -> rv_catalog_second?.layoutManager =
                adapterLinearLayoutManager
            ADAPTER_LAYOUT_MANAGER_GRID -> rv_catalog_second?.layoutManager =
                adapterStaggeredGridLinearLayoutManager
        }
    }

    /**
     * This returns true only when some technician row has isAllow 0 and no row has itemType 0 yet,
     * so repeated pages never add a second split row.
     */
    private fun isAddSplit(): Boolean {
        var tag = false
        var grid = true
        for (i in 0..(mAdapter.data.size - 1)) {
            val item = mAdapter.getItem(i)
            if (item.itemType == 0) grid = false
            if (item.tech?.isAllow == 0 && !tag) tag = true
        }
        return tag && grid
    }

    /**
     * The split row goes just before the first technician row with isAllow 0; for example, if rows
     * 0 to 4 are allowed and row 5 is not, the split is inserted at 5 and that row moves to 6.
     */
    private fun addGridSplitItem() {
        var position = -1
        for (i in 0..(mAdapter.data.size - 1)) {
            val item = mAdapter.getItem(i)
            if (item.tech?.isAllow == 0) {
                position = i
                break
            }
        }
        if (position == -1) return
        val splitAdapterBean = CatalogSecondAdapterBean(0)
        mAdapter.addData(position, splitAdapterBean)
    }

    /**
     * 跳转至选择城市
     */
    private fun jumpChooseCity() {
        SwitchAddressActivity.startSwitchAddress(this)
    }

    /**
     * 跳转至搜索界面
     */
    private fun jumpSearch() {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/user/activity/search").navigation(this)
        UMUtils.postUmCustomEvent(this, "DoorSearch")
    }

    /**
     * 跳转至项目详情页面
     */
    private fun jumpProjectDetails(projectId: Int) {
        ServiceProjectDetailsAct.start(this, projectId = projectId)
    }

    private fun jumpTechDetails(techId: Int) {
        // Repeated taps are dropped, as in start, so only one technician page opens.
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/user/activity/techDetails")
            .withInt("parameter_tech_id", techId)
            .navigation(this)
    }

    /**
     * 监听切换城市更新数据
     */
    @Subscribe
    fun onSwitchCitySuccess(e: SwitchCitySuccess) {
        updateCityTextView()
    }

    /**
     * A pull gesture and httpRefresh both use this listener; it resets _page and _pagePending
     * before asking the presenter for page 1.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            srl_catalog_second?.isRefreshing = true
            _page = 1
            _pagePending = false
            mPresenter?.httpGetCatalogSecondList()
        }
    }

}
