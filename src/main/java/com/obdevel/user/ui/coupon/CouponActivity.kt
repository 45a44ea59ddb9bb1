/*
 * Shows the member's coupons in one of two modes chosen by a launch extra. In choose mode it lists
 * the coupons passed in, marks the one whose id was passed, disables refresh and hides the
 * exchange input, and a tap returns the coupon as the activity result. Otherwise it loads pages
 * through the presenter, which reports back via onGetCouponListSuccess and the loading callbacks,
 * and a tap routes to technician, booking or project screens. _page, _pagePending and _total are
 * shared by the refresh listener, the load-more listener and the list callback to track which page
 * is requested next and when paging stops.
 */
package com.obdevel.user.ui.coupon

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.view.SearchEditView
import com.obdevel.user.R
import com.obdevel.user.api.CouponListBean
import com.obdevel.user.ui.coupon.adapter.CouponAdapter
import com.obdevel.user.ui.coupon.mvp.contract.CouponContract
import com.obdevel.user.ui.coupon.mvp.presenter.CouponPresenter
import com.obdevel.user.ui.service.ServiceProjectDetailsAct

/**
 * 优惠券
 */
@Route(path = "/user/activity/coupon")
class CouponActivity : BaseMvpActivity<CouponContract.View, CouponPresenter>(), CouponContract.View {

    /**
     * Intent extra keys for launching this screen and for reading its result.
     */
    object Config {
        const val parameter_type: String = "parameter_type"
        const val parameter_coupon_list: String = "parameter_coupon_list"
        const val parameter_select_coupon_id: String = "parameter_select_coupon_id"
        const val parameter_order_limit_fee: String = "parameter_order_limit_fee"
        const val parameter_catalog_first_id: String = "parameter_catalog_first_id"
        const val parameter_catalog_second_id: String = "parameter_catalog_second_id"
        const val parameter_project_id: String = "parameter_project_id"
        const val parameter_tech_id: String = "parameter_tech_id"

        const val result_data: String = "result_data"
    }

    /** 是否可选 */
    private val isChoose: Boolean by lazy {
        intent.extras?.getBoolean(Config.parameter_type, false) ?: false
    }

    /** 优惠券列表 */
    private val _parameterCouponList: ArrayList<CouponListBean>? by lazy {
        intent.extras?.getParcelableArrayList(Config.parameter_coupon_list)
    }

    /** 选中的优惠券id */
    private val _selectCouponId: Int by lazy {
        // -1 means no coupon is preselected, so every item's isSelect stays false unless a
        // memberCouponId equals -1.
        intent.extras?.getInt(Config.parameter_select_coupon_id, -1) ?: -1
    }

    private var _page: Int = 1
    /**
     * Set when a next page is requested and cleared only when a list arrives, so a repeated
     * load-more before then re-requests the same page instead of skipping one.
     */
    private var _pagePending = false
    /**
     * Starts at -1 so a load-more before any result fails the size check and ends paging.
     */
    private var _total: Int = -1

    private val mAdapter: CouponAdapter by lazy { CouponAdapter() }

    override fun createPresenter(): CouponPresenter {
        return CouponPresenter()
    }

    override fun setStatusBarColor() {
        //设置状态栏全透明
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        //设置深色状态栏
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_coupon
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_coupon),
            "优惠券",
            ContextCompat.getColor(this@CouponActivity, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this@CouponActivity, R.color.color_F9F9F9),
        )
        findViewById<ConstraintLayout>(R.id.root_coupon_input)?.let {
            it.layoutParams.height = AppConfig.BarHelp.getActionBarHeight()
        }
        findViewById<SearchEditView>(R.id.et_coupon)?.apply {
            hint = "请输入兑换码"
            this.setIconVisibility(false)
        }
        initSwipeRefreshLayout()
        initRecycler()

        mAdapter.setOnViewClickListener { _, item ->
            if (isChoose) {
                finishResult(item)
            } else {
                // Routing order: a non-empty projectList wins, then an empty catalogThirdName
                // opens the booking tab, otherwise the third-level catalog id opens project
                // details.
                if (item.projectList.orEmpty().isNotEmpty()) {
                    // 项目
                    jumpTechDetails(item)
                } else if (item.catalogThirdName.orEmpty().isEmpty()) {
                    jumpMainDropIn(item)
                } else {
                    jumpProjectDetails(item.catalogThirdId)
                }
            }
        }

        if (isChoose) {
            findViewById<ConstraintLayout>(R.id.root_coupon_input)?.visibility = View.GONE
            // The total equals the passed list size, so load-more always ends at once in this
            // mode.
            _total = _parameterCouponList?.size ?: 0
            _parameterCouponList?.forEach {
                it.isSelect = it.memberCouponId == _selectCouponId
            }
            mAdapter.setList(_parameterCouponList)
        } else {
            findViewById<ConstraintLayout>(R.id.root_coupon_input)?.visibility = View.VISIBLE
            // Posting defers the first page-1 load to the view's message queue instead of running
            // it inside createLater.
            findViewById<SwipeRefreshLayout>(R.id.srl_coupon).post { mOnRefreshListener.onRefresh() }
        }
        // Pull-to-refresh is off in choose mode, where the list comes only from the intent.
        findViewById<SwipeRefreshLayout>(R.id.srl_coupon)?.isEnabled = !isChoose

        initEvent()
        UMUtils.postUmCustomEvent(this@CouponActivity, "Coupon")
    }

    private fun getWord(): String {
        return findViewById<SearchEditView>(R.id.et_coupon)?.text ?: ""
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_coupon_sure).setOnClickListener {
            hideSoftKeyboard()
            val word = getWord()
            // An empty word is still sent; the list reloads from page 1 only on
            // onExchanegCouponeSuccess.
            mPresenter?.httpExchangeCoupon(word)
        }
    }

    // 关闭键盘
    private fun hideSoftKeyboard() {
        findViewById<SearchEditView>(R.id.et_coupon)?.hideSoftKeyboard()
    }

    /**
     * Exposes the page to request through the view contract; also decides whether results replace
     * or append.
     */
    override fun getPn(): Int {
        return _page
    }

    /**
     * 获取优惠券列表
     * @param t List<CouponListBean>?
     * @param total Int
     */
    override fun onGetCouponListSuccess(t: List<CouponListBean>?, total: Int) {
        _total = total
        _pagePending = false

        val list = arrayListOf<CouponListBean>()
        t?.forEach {
            // Marks the preselected coupon on each page, so a page-1 reload keeps the mark.
            it.isSelect = it.memberCouponId == _selectCouponId
            list.add(it)
        }
        // Page 1 replaces the list, as after a refresh or an exchange; later pages append.
        if (getPn() == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list)
        }
    }

    /**
     * 兑换优惠券
     */
    override fun onExchanegCouponeSuccess() {
        // Resets to page 1 so the refreshed list replaces the old one and shows the new coupon.
        _page = 1
        mPresenter?.httpGetCouponList()
    }

    override fun showLoading() {
        // The spinner is shown only for page-1 loads; later pages use the adapter's load-more
        // footer.
        if (getPn() == 1 && !findViewById<SwipeRefreshLayout>(R.id.srl_coupon).isRefreshing)
            findViewById<SwipeRefreshLayout>(R.id.srl_coupon).isRefreshing = true
    }

    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_coupon).isRefreshing)
            findViewById<SwipeRefreshLayout>(R.id.srl_coupon).isRefreshing = false
        // Runs on every hide so the load-more footer leaves its loading state even after a page-1
        // load.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_coupon).run {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _page = 1
            mPresenter?.httpGetCouponList()
        }
    }

    private fun initRecycler() {
        val manager = LinearLayoutManager(this@CouponActivity, RecyclerView.VERTICAL, false)
        val itemDecoration = CMMainLinearItemDecoration(this@CouponActivity.resources.getDimension(R.dimen.dp_10).toInt()).apply {
            setLeftEdgeSpacing(this@CouponActivity.resources.getDimension(R.dimen.dp_15).toInt())
            setRightEdgeSpacing(this@CouponActivity.resources.getDimension(R.dimen.dp_15).toInt())
            setBottomEdgeSpacing(this@CouponActivity.resources.getDimension(R.dimen.dp_15).toInt())
        }
        findViewById<RecyclerView>(R.id.rv_coupon).run {
            addItemDecoration(itemDecoration)
            layoutManager = manager
            adapter = mAdapter
        }
        mAdapter.setEmptyView(R.layout.view_empty_coupon)

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example with _total 25 and 10 items loaded, the page goes from 1 to 2 and is
            // requested; with 25 items the footer shows the end.
            if (mAdapter.data.size < _total) {
                // The page is advanced only once per outstanding request.
                if (!_pagePending) _page++
                _pagePending = true
                mPresenter?.httpGetCouponList()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }

    }

    // 返回值
    private fun finishResult(couponListBean: CouponListBean) {
        val intent = Intent()
        intent.putExtra(Config.result_data, couponListBean)
        setResult(RESULT_OK, intent)
        finish()
    }

    // 跳转预约
    private fun jumpMainDropIn(item: CouponListBean) {
        val jump = ARouter.getInstance()
            .build("/user/activity/main")
            .withBoolean("isGoDropIn", true)
            .withBoolean("isCouponJump", true)
        // The first id is sent only if the first catalog name is present, and the second id only
        // if both names are present.
        val catalogFirstName = item.catalogFirstName.orEmpty()
        val catalogSecondName = item.catalogSecondName.orEmpty()
        if (catalogFirstName.isNotEmpty()) {
            jump.withInt("catalogFirstId", item.catalogFirstId)
            // 分类的id
            if (catalogSecondName.isNotEmpty()) {
                jump.withInt("catalogSecondId", item.catalogSecondId)
            }
        }
        jump.navigation(this@CouponActivity)
    }

    /**
     * 跳转项目
     * @param projectId Int
     */
    private fun jumpProjectDetails(projectId: Int) {
        ServiceProjectDetailsAct.start(this, projectId = projectId)
    }

    /**
     * 跳转技师
     * @param item CouponListBean
     */
    private fun jumpTechDetails(item: CouponListBean) {
        ARouter.getInstance()
            .build("/user/activity/techDetails")
            .withInt(Config.parameter_tech_id, item.projectList?.firstOrNull()?.techId ?: -1)
            .navigation(this)
    }
}
