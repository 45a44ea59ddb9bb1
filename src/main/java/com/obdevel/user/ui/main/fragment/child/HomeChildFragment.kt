/*
 * Shows a two-column grid of projects for one first-level catalog, with a footer list of review
 * items below the grid. When setValue runs, refresh asks the CatalogSecondPresenter for page one.
 * The getters below supply the query values. Each successful page then makes the separate
 * HomePresenter fetch reviews for the footer adapter. The base class manages the catalog
 * presenter, while this fragment attaches and detaches the HomePresenter itself.
 */
package com.obdevel.user.ui.main.fragment.child

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.user.R
import com.obdevel.user.api.CatalogSecondProjectBean
import com.obdevel.user.api.CatalogSecondTechBean
import com.obdevel.user.api.HomeDiscountBannerBean
import com.obdevel.user.api.HomePageReviewBean
import com.obdevel.user.api.HomePageSpellGroupBean
import com.obdevel.user.api.NavigationCategoryBean
import com.obdevel.user.decoration.HomeChildItemDecoration
import com.obdevel.user.ui.main.fragment.adapter.HomeChildAdapter
import com.obdevel.user.ui.main.fragment.child.adapter.HomeChildFooterAdapter
import com.obdevel.user.ui.main.mvp.contract.CatalogSecondContract
import com.obdevel.user.ui.main.mvp.contract.HomeContract
import com.obdevel.user.ui.main.mvp.presenter.CatalogSecondPresenter
import com.obdevel.user.ui.main.mvp.presenter.HomePresenter
import com.obdevel.user.ui.service.ServiceProjectDetailsAct

@Route(path = "/user/fragment/fragmentHomeChild")
class HomeChildFragment : BaseMvpFragment<CatalogSecondContract.View, CatalogSecondPresenter>(), CatalogSecondContract.View ,HomeContract.View{

    companion object {
        const val parameter_show_type = "parameter_show_type"
        const val parameter_catalog_first_id = "parameter_catalog_first_id"

        /**
         * Used by both the GridLayoutManager and HomeChildItemDecoration, so the two values always
         * match.
         */
        private const val spanCount = 2
    }

    /**
     * Created in createPresenter, attached in afterLayout, and detached and cleared in
     * onDestroyView, so review callbacks only arrive while the view exists.
     */
    private var mHomePresenter:HomePresenter? = null
    private val mAdapter by lazy { HomeChildAdapter() }
    /**
     * Lazy because resources need an attached fragment. The adapter gets about 53.9% of the screen
     * width, so a 1080 px screen gives 581 px.
     */
    private val mFooterAdapter by lazy {
        HomeChildFooterAdapter(
            (resources.displayMetrics.widthPixels * 0.5386666666666666).toInt()
        )
    }
    private var mRecyclerView: RecyclerView? = null
    private var mFooterRootView: View? = null

    /**
     * The -1 defaults stay in place until setArguments supplies values; _pn counts pages from 1.
     */
    private var _showType = -1
    private var _total = -1
    private var _pn = 1
    private val _pageSize = 8
    private var _catalogFirstId = -1

    /**
     * Resetting _pn before the request makes getPn return 1, so the success callback replaces the
     * list instead of appending.
     */
    private fun refresh(){
        _pn = 1
        mPresenter?.httpGetCatalogSecondList(_pageSize)
        LogUtils.e("刷新数据---${getCatalogFirstId()})")
    }

    /**
     * When the root view exists, the refresh runs 200 ms later through a Handler on the calling
     * thread's looper.
     */
    override fun setValue() {
        val view = mRootView
        if (view != null) {
            Handler().postDelayed({
                refresh()
            },200)
        }else{
            mRootView?.post {
                refresh()
            }
        }
    }

    /**
     * Reads both ids when the arguments are set. A missing key or a null bundle leaves -1.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _showType = args?.getInt(parameter_show_type, -1) ?: -1
        _catalogFirstId = args?.getInt(parameter_catalog_first_id, -1) ?: -1
    }

    /**
     * The HomePresenter is only built here; it is not attached until afterLayout.
     */
    override fun createPresenter(): CatalogSecondPresenter {
        mHomePresenter = HomePresenter()
        return CatalogSecondPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mHomePresenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHomePresenter?.detachView()
        mHomePresenter = null
    }

    override fun afterLayoutRes(): Int = R.layout.fragment_home_child

    /**
     * The layout root is used as the grid only if it is a RecyclerView. The footer is built first
     * so the decoration can count its children.
     */
    override fun createLater(view: View) {
        if (view is RecyclerView) {
            mRecyclerView = view
        }
        createFooterView()
        mFooterRootView?.let {
            mAdapter.setFooterView(it)
        }
        mRecyclerView?.apply {
            // The guard keeps decorations from stacking if createLater runs again on the same
            // RecyclerView.
            if (itemDecorationCount < 1) {
                val dp_5 = view.context.resources.getDimension(R.dimen.dp_5).toInt()
                val dp_10 = view.context.resources.getDimension(R.dimen.dp_10).toInt()
                val dp_tool_bar =
                    resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt()
                addItemDecoration(HomeChildItemDecoration(spanCount, dp_10).apply {
                    setFirstSpacing(dp_5)
                    setLastSpacing(-dp_10)
                    setLeftEdgeSpacing(dp_10)
                    setRightEdgeSpacing(dp_10)
                    setLastSpacing(dp_tool_bar)
                    // Without a footer layout the count is 0.
                    setFooterCount(mAdapter.footerLayout?.childCount ?: 0)
                })
            }
            layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
            // No item animator is set, so setList and addData change items without animation.
            itemAnimator = null
            adapter = mAdapter
        }
        // A tap opens the details screen for that position's projectId.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            jumpProjectDetails(item.projectId)
        }
        mAdapter.setEmptyView(R.layout.view_empty_home_child)
    }

    /**
     * The footer is inflated with no parent, which is why the lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private fun createFooterView() {
        mFooterRootView = LayoutInflater.from(context).inflate(R.layout.view_home_child_footer, null, false)
        mFooterRootView?.apply {
            findViewById<RecyclerView>(R.id.rv_view_home_child_footer)?.apply {
                if (itemDecorationCount < 1) {
                    val dp_10 = resources.getDimension(R.dimen.dp_10).toInt()
                    val dp_5 = resources.getDimension(R.dimen.dp_5).toInt()
                    addItemDecoration(CMMainLinearItemDecoration(dp_10).apply {
                        setFirstSpacing(dp_5)
                        setLastSpacing(dp_5)
                    })
                }
                adapter = mFooterAdapter
            }
        }
    }

    override fun getShowType(): Int = _showType

    /**
     * Uses the user's selected city; without a selection, latitude and longitude fall back to 0.0.
     */
    override fun getLat(): Double{
        val createUserSelect = UserSelectLaLongInstance.createUserSelect()
        return createUserSelect?.cityLatitude ?: 0.0
    }

    override fun getLon(): Double {
        val createUserSelect = UserSelectLaLongInstance.createUserSelect()
        return createUserSelect?.cityLongitude ?: 0.0
    }

    /**
     * These getters return constants, so only show type, location, first-level id and page change
     * between requests.
     */
    override fun getOrder(): String  = ""

    override fun getMaxPrice(): Int  = -1

    override fun getMinPrice(): Int = -1

    override fun getGender(): Int  = -1

    override fun getCatalogFirstId(): Int = _catalogFirstId

    override fun getCatalogSecondId():Int = -1

    override fun getPn(): Int = _pn

    /**
     * Page 1 scrolls to the top and replaces the list, passing null through as is. Later pages
     * append, and a null result becomes an empty list. Reviews are requested again after every
     * page.
     */
    override fun onGetCatalogSecondProjectListSuccess(
        result: List<CatalogSecondProjectBean>?,
        total: Int
    ) {
        _total = total
        if (getPn() == 1) {
            mRecyclerView?.smoothScrollToPosition(0)
            mAdapter.setList(result)
        }else{
            mAdapter.addData(result ?: emptyList())
        }
        mHomePresenter?.httpGetHomePageReviewList()
    }

    /**
     * Tech results are ignored by this fragment.
     */
    override fun onGetCatalogSecondTechListSuccess(result: MutableList<CatalogSecondTechBean>?, total: Int) {

    }

    /**
     * Fills the horizontal footer list created in createFooterView.
     */
    override fun onGetHomePageReviewList(result: List<HomePageReviewBean>?) {
        mFooterAdapter.setList(result)
    }

    /**
     * The remaining HomeContract callbacks and the loading hooks do nothing here.
     */
    override fun onGetHomeBanner(list: List<HomeBannerBean>?) {

    }

    override fun onGetHomeDiscountBannerList(list: List<HomeDiscountBannerBean>?) {

    }

    override fun onGetHomePageSpellGroupList(list: List<HomePageSpellGroupBean>?) {

    }

    override fun onGetHomePageSeckillList() {

    }

    override fun onGetPageActivityList(list: List<HomeDiscountBannerBean>?) {

    }

    override fun onGetNavigationCategory(list: List<NavigationCategoryBean>?) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Opens the details screen for the given project id, using the fragment's current context.
     */
    private fun jumpProjectDetails(projectId:Int) {
        ServiceProjectDetailsAct.start(context, projectId = projectId)
    }
}
