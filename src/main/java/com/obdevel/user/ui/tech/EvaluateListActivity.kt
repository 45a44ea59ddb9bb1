/*
 * Shows all reviews for a project or technician as a row of filter chips above a paged list. On
 * start it requests statistics first; their success fills in the chip counts and then triggers a
 * first-page refresh. Clicking a chip sets the picture and score filters and reloads from page
 * one, while scrolling to the end requests the next page until the loaded count reaches the total.
 * The presenter reads the IDs, filters and page through this view's getters, and results return
 * through the success callbacks.
 */
package com.obdevel.user.ui.tech

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.user.R
import com.obdevel.user.adapter.EvaluateListAdapter
import com.obdevel.user.adapter.EvaluateListTypeAdapter
import com.obdevel.user.api.ProjectComment
import com.obdevel.user.ui.tech.mvp.contract.EvaluateListContract
import com.obdevel.user.ui.tech.mvp.presenter.EvaluateListPresenter

/**
 * 全部评论 List页面
 **/
@Route(path = "/user/activity/evaluateList")
class EvaluateListActivity: BaseMvpActivity<EvaluateListContract.View, EvaluateListPresenter>(), EvaluateListContract.View {
    /**
     * Intent extra keys that callers use to pass the shop, project and technician IDs.
     */
    companion object {
        const val parameter_shop_id = "parameter_shop_id"
        const val parameter_project_id = "parameter_project_id" // 项目ID参数
        const val parameter_tech_id = "parameter_tech_id" // 技师ID参数
    }

    override fun afterLayoutRes(): Int = R.layout.activity_evaluate_list

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): EvaluateListPresenter {
        return EvaluateListPresenter()
    }

    /**
     * 是否刷新数据
     **/
    private var isRefresh = false

    // 顶部类型按钮
    private val mTypeAdapter: EvaluateListTypeAdapter by lazy { EvaluateListTypeAdapter() }
    private val mAdapterTech: EvaluateListAdapter by lazy { EvaluateListAdapter(shopId = getShopId()) }

    // 页面参数
    private var mTypeSelectPosition = -1
    /**
     * A missing extra or missing intent reads as -1, which is the same value as an unset ID.
     */
    override fun getProjectId(): Int = intent?.extras?.getInt(parameter_project_id, -1) ?: -1
    override fun getTechId(): Int = intent?.extras?.getInt(parameter_tech_id, -1) ?: -1
    override fun getShopId(): Int = intent?.extras?.getInt(parameter_shop_id, -1) ?: -1
    /**
     * Both filters are -1 under the "全部" chip; the click handlers below change them before each
     * refresh.
     */
    override fun getHasPic(): Int = _hasPic
    private var _hasPic = -1 // 是否有图
    override fun getScore(): Int = _score
    private var _score = -1 // 评分筛选

    override fun getPn(): Int = _pn
    private var _pn = 1 // 当前页码
    /**
     * Set when a load-more request is sent and cleared on success, so a failed page is requested
     * again instead of skipped; e.g. page 2 fails, and the next load-more sends page 2 again.
     */
    private var _pnPending = false

    /**
     * Until the first list response arrives, any data size is at least -1, so load-more ends at
     * once.
     */
    private var _total = -1 // 总条数


    override fun createLater() {
        // A project or technician ID is required. Missing extras read as -1 and close the page.
        if (getProjectId() == -1 && getTechId() == -1) {
            finish()
            return
        }

        setToolbarNavigationTitle(
            toolbar = findViewById<ToolbarNavigationView>(R.id.toolbar_evaluate_list),
            title = "更多评价",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            navigationIcon = R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        initRecycler()
        initEvent()
        setupDefault()

        // Posting defers the statistics request until the queued message runs, after setup has
        // finished; the list itself is only loaded once the statistics succeed.
        findViewById<ConstraintLayout>(R.id.root_evaluate_list)?.post {
            mPresenter?.httpGetEvaluateStatistical()
        }
    }

    private fun initRecycler() {
        // 顶部类型按钮
        findViewById<RecyclerView>(R.id.rv_evaluate_list_type)?.apply {
            val dp10 = resources.getDimension(R.dimen.dp_10)
            val dp5 = resources.getDimension(R.dimen.dp_5)
            layoutManager = LinearLayoutManager(this@EvaluateListActivity, RecyclerView.HORIZONTAL, false)
            // Chips are spaced dp_10 apart, with dp_10 + dp_5 at the outer edges.
            addItemDecoration(CMMainLinearItemDecoration(dp10.toInt()).apply {
                setLeftEdgeSpacing((dp10 + dp5).toInt())
                setRightEdgeSpacing((dp10 + dp5).toInt())
            })
            adapter = mTypeAdapter
        }

        // 列表
        findViewById<RecyclerView>(R.id.rv_evaluate_list)?.apply {
            val dp15 = resources.getDimension(R.dimen.dp_15)
            layoutManager = LinearLayoutManager(this@EvaluateListActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(CMMainLinearItemDecoration(dp15.toInt()).apply {
                setLeftEdgeSpacing(dp15.toInt())
                setRightEdgeSpacing(dp15.toInt())
            })
            adapter = mAdapterTech
        }
        mAdapterTech.setEmptyView(R.layout.view_empty_evaluate_list)
        mAdapterTech.loadMoreModule.setOnLoadMoreListener {
            // With 20 items loaded and a total of 20, loading stops and shows the end state.
            if (mAdapterTech.data.size >= _total) {
                mAdapterTech.loadMoreModule.loadMoreEnd(true)
                return@setOnLoadMoreListener
            }

            // The page is advanced before the request, unless the last page request did not
            // succeed. The success handler reads it to decide between replacing and appending.
            if (!_pnPending) _pn++
            _pnPending = true
            mPresenter?.httpGetEvaluateList()
        }
    }

    private fun initEvent() {
        mTypeAdapter.setOnItemClickListener { adapter, view, position ->
            if (mTypeSelectPosition == position) {
                return@setOnItemClickListener
            }

            mTypeSelectPosition = position
            mTypeAdapter.setSelectPosition(mTypeSelectPosition)
            // Type numbers follow the beans built in getEvaluateStatisticsDataList, from 1 for
            // "全部" to 5 for "差评".
            when (mTypeAdapter.getItem(position).type) {
                1 -> clickTypeTotal() // 全部
                2 -> clickTypeHasPic() // 有图
                3 -> clickTypeGood() // 好评
                4 -> clickTypeCommMiddle() // 中评
                5 -> clickTypeNegativeComment() // 差评
            }
        }
    }

    private fun setupDefault() {
        // Position 0 is the "全部" bean, which is built with selected = true.
        mTypeSelectPosition = 0
        mTypeAdapter.setDiffNewData(getEvaluateStatisticsDataList())
    }

    /**
     * 获取评价统计数据集合
     **/
    private fun getEvaluateStatisticsDataList(
        total: Int = 0, // 全部数量
        hasPicNum: Int = 0, // 有图数量
        goodNum: Int = 0, // 好评数量
        middleNum: Int = 0, // 中评数量
        badNum: Int = 0, // 差评数量
    ) = mutableListOf(
        EvaluateListTypeAdapter.Bean(1, "全部", total, selected = true),
        EvaluateListTypeAdapter.Bean(2, "有图", hasPicNum),
        EvaluateListTypeAdapter.Bean(3, "好评", goodNum),
        EvaluateListTypeAdapter.Bean(4, "中评", middleNum),
        EvaluateListTypeAdapter.Bean(5, "差评", badNum)
    )

    override fun onGetEvaluateStatisticalSuccess(
        total: Int,
        hasPicNum: Int,
        goodNum: Int,
        middleNum: Int,
        badNum: Int
    ) {
        // Rebuilding the list marks "全部" as selected again.
        mTypeAdapter.setDiffNewData(
            getEvaluateStatisticsDataList(total,
                hasPicNum,
                goodNum,
                middleNum,
                badNum)
        )
        // The first-page load starts only after the statistics have been applied.
        findViewById<ConstraintLayout>(R.id.root_evaluate_list)?.post {
            httpRefresh()
        }
    }

    override fun onGetEvaluateListSuccess(list: MutableList<ProjectComment>?, total: Int) {
        _total = total
        _pnPending = false
        // Page 1 replaces the list, including with null; later pages append, and a null list on a
        // later page is ignored.
        if (getPn() == 1) {
            mAdapterTech.setList(list)
        } else {
            list?.apply {
                mAdapterTech.addData(this)
            }
        }
    }

    /**
     * Resets to page 1 and flags a refresh, so showLoading shows the indicator for filter changes
     * and the first load but not for load-more requests.
     */
    private fun httpRefresh() {
        _pn = 1
        isRefresh = true
        mPresenter?.httpGetEvaluateList()
    }

    override fun showLoading() {
        if (isRefresh) {
            super.showLoading()
        }
    }

    /**
     * Runs after every request, so it also closes the load-more spinner and clears the refresh
     * flag.
     */
    override fun hideLoading() {
        super.hideLoading()
        isRefresh = false
        mAdapterTech.loadMoreModule.loadMoreComplete()
    }

    private fun clickTypeTotal() { // 点击全部
        _hasPic = -1
        _score = -1
        httpRefresh()
    }

    private fun clickTypeHasPic() { // 点击有图
        _hasPic = 1
        _score = -1
        httpRefresh()
    }

    /**
     * The score filter is 3 for good, 2 for middling and 1 for bad reviews, and it always clears
     * the picture filter.
     */
    private fun clickTypeGood() { // 点击好评
        _hasPic = -1
        _score = 3
        httpRefresh()
    }

    private fun clickTypeCommMiddle() { // 点击中评
        _hasPic = -1
        _score = 2
        httpRefresh()
    }

    private fun clickTypeNegativeComment() { // 点击差评
        _hasPic = -1
        _score = 1
        httpRefresh()
    }
}
