/*
 * Loads the money-off screen in two steps. The info request comes first; its reply stores the
 * activity id, gives the threshold and cut amounts to both project adapters, fills the recommended
 * strip and the catalog tags, selects the first tag and requests page one of projects. Tag taps
 * and scrolling to the bottom reuse that project request, which reads activity id, selected
 * catalog, location and page from this screen through the contract getters; a page-one reply
 * replaces the list and later pages append.
 */
package com.obdevel.activitylib.full

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.MoneyOffInfoBean
import com.obdevel.activitylib.api.MoneyOffInfoProjectBean
import com.obdevel.activitylib.full.adapter.FullReductionAdapter
import com.obdevel.activitylib.full.adapter.FullReductionTopAdapter
import com.obdevel.activitylib.full.adapter.TagFullReductionAdapter
import com.obdevel.activitylib.full.mvp.FullReductionContract
import com.obdevel.activitylib.full.mvp.FullReductionPresenter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.utils.location.UserSelectLaLongInstance

/**
 * des 满减活动：推荐服务，按一级类目分页的活动项目，点击进入项目详情
 */
@Route(path = "/activity/activity/full_reduction")
class FullReductionActivity : BaseMvpActivity<FullReductionContract.View, FullReductionPresenter>(), FullReductionContract.View {

    private val mTopAdapter by lazy { FullReductionTopAdapter() }
    private val mTagAdapter by lazy { TagFullReductionAdapter() }
    private val mAdapter by lazy { FullReductionAdapter() }
    /**
     * Stays -1 until the info reply arrives; the project request reads it, which is why the reply
     * sets it before making the first project request.
     */
    private var _activityId = -1
    /**
     * Page of the latest project request; 1 means the reply replaces the rows.
     */
    private var _pn = 1
    /**
     * Total from the last project reply, compared with the loaded rows to decide whether to load
     * more.
     */
    private var _total = 0

    override fun afterLayoutRes(): Int = R.layout.activity_full_reduction

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): FullReductionPresenter = FullReductionPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_full_reduction),
            "满减活动",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        findViewById<RecyclerView>(R.id.rv_full_reduction_top).apply {
            layoutManager = LinearLayoutManager(this@FullReductionActivity, RecyclerView.HORIZONTAL, false)
            adapter = mTopAdapter
        }
        findViewById<RecyclerView>(R.id.rv_full_reduction_tag).apply {
            layoutManager = LinearLayoutManager(this@FullReductionActivity, RecyclerView.HORIZONTAL, false)
            adapter = mTagAdapter
        }
        findViewById<RecyclerView>(R.id.rv_full_reduction).apply {
            layoutManager = LinearLayoutManager(this@FullReductionActivity)
            adapter = mAdapter
        }
        mTopAdapter.setOnItemClickListener { _, _, position ->
            openProject(mTopAdapter.getItem(position).projectId)
        }
        // A new catalog starts over at page 1, so its reply replaces the current rows instead of
        // appending to them.
        mTagAdapter.setOnItemClickListener { _, _, position ->
            mTagAdapter.setSelectPosition(position)
            _pn = 1
            mPresenter?.httpGetMoneyOffProject()
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            openProject(mAdapter.getItem(position).projectId)
        }
        // E.g. total 45 with 40 rows loaded asks for the next page, and with 45 loaded it ends
        // loading. _total is 0 before the first reply, so nothing loads until then.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if (_total > mAdapter.data.size) {
                _pn += 1
                mPresenter?.httpGetMoneyOffProject()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        mPresenter?.httpGetMoneyOffInfo()
    }

    private fun openProject(projectId: Int) {
        ARouter.getInstance().build("/user/activity/serviceProjectDetails")
            .withInt("parameter_project_id", projectId)
            .navigation(this)
    }

    override fun getActivityId(): Int = _activityId

    /**
     * -1 when no tag is selected; the presenter then leaves catalogFirstId out, so projects of all
     * catalogs are requested.
     */
    override fun getCatalogFirstId(): Int = mTagAdapter.selectBean?.catalogFirstId ?: -1

    override fun getLat(): Double = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0

    override fun getLon(): Double = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0

    override fun getPn(): Int = _pn

    override fun onGetMoneyOffInfoSuccess(data: MoneyOffInfoBean?) {
        // A null reply leaves the screen as it was and sends no project request.
        data ?: return
        _activityId = data.activityId
        // both adapters read the amounts at bind time, so they are set before the lists
        mTopAdapter.fullAmount = data.fullAmount
        mTopAdapter.cutAmount = data.cutAmount
        mAdapter.fullAmount = data.fullAmount
        mAdapter.cutAmount = data.cutAmount
        mTopAdapter.setList(data.goodProjectList)
        mTagAdapter.setList(data.catalogList)
        // Only a non-empty tag list gets a selection; with no tags, getCatalogFirstId returns -1.
        if (mTagAdapter.data.isNotEmpty()) mTagAdapter.setSelectPosition(0)
        _pn = 1
        mPresenter?.httpGetMoneyOffProject()
    }

    override fun onGetMoneyOffProjectSuccess(list: MutableList<MoneyOffInfoProjectBean.ProjectBean>?, total: Int) {
        _total = total
        // Page 1 replaces the rows and later pages append; a null later page appends nothing but
        // still completes loading.
        if (_pn == 1) mAdapter.setList(list) else mAdapter.addData(list ?: mutableListOf())
        mAdapter.loadMoreModule.loadMoreComplete()
    }
}
