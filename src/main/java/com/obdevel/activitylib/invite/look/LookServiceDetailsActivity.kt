/*
 * Lists the services a newly invited user can buy at the new-user price, page by page, and opens a
 * service's details when its row is tapped. The flow matches the prize list. createLater wires the
 * list, the click handler and load-more, then requests page 1. The presenter pulls the page number
 * through getPn and pushes rows and the total back through onGetLookServiceDetailsSuccess. _pn and
 * _total carry paging state between those calls, so load-more stops once the loaded row count
 * reaches the reported total.
 */
package com.obdevel.activitylib.invite.look

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.LookServiceDetailsBean
import com.obdevel.activitylib.invite.look.adapter.LookServiceDetailsAdapter
import com.obdevel.activitylib.invite.look.mvp.LookServiceDetailsContract
import com.obdevel.activitylib.invite.look.mvp.LookServiceDetailsPresenter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration

/**
 * des 邀请好友-查看服务优惠详情：被邀请的新用户可享新人价的服务，点击进入项目详情
 */
@Route(path = "/activity/activity/look_service_details")
class LookServiceDetailsActivity : BaseMvpActivity<LookServiceDetailsContract.View, LookServiceDetailsPresenter>(), LookServiceDetailsContract.View {

    private val mAdapter by lazy { LookServiceDetailsAdapter() }
    /**
     * Current page, read by the presenter through getPn. It is 1 for the first request and is
     * raised only by the load-more listener.
     */
    private var _pn = 1
    /**
     * Server-reported total from the latest success callback. It is 0 before the first one.
     */
    private var _total = 0

    override fun createPresenter() = LookServiceDetailsPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null) //状态栏
        StatusBarUtil.setLightMode(this) //设置白色状态栏样式
    }

    override fun afterLayoutRes() = R.layout.activity_look_service_details

    override fun createLater() {
        setToolbarNavigationTitle( //标题
            findViewById<ToolbarNavigationView>(R.id.toolbar_look_service_details), "服务优惠",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        findViewById<RecyclerView>(R.id.rv_look_service_details)?.apply {
            addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt()).apply {
                setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setTopSpacing(true)
            })
            layoutManager = LinearLayoutManager(this@LookServiceDetailsActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        // Routes to the project details screen and passes the tapped row's projectId under
        // parameter_project_id. The position comes from the adapter, so it indexes the adapter's
        // current data.
        mAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/user/activity/serviceProjectDetails")
                .withInt("parameter_project_id", mAdapter.getItem(position).projectId)
                .navigation(this)
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Keeps paging while loaded rows are fewer than the total. For a total of 25 and pages
            // of 20, page 2 is requested after 20 rows, and after 25 rows loading ends.
            if (_total > mAdapter.data.size) {
                _pn += 1
                mPresenter?.httpGetLookServiceDetails()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        mPresenter?.httpGetLookServiceDetails()
    }

    override fun getPn() = _pn //当前加载页面

    override fun onGetLookServiceDetailsSuccess(list: MutableList<LookServiceDetailsBean>?, total: Int) {
        _total = total
        // The first page resets the list and any later page is appended, with null treated as
        // empty. Load-more is marked complete either way.
        if (_pn == 1) mAdapter.setList(list) else mAdapter.addData(list ?: mutableListOf())
        mAdapter.loadMoreModule.loadMoreComplete()
    }
}
