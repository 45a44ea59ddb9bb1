/*
 * Shows the money-off activities page by page. createLater sends the first request; each reply
 * stores the total, passes the server time to the adapter and replaces or appends rows by page
 * number. Product taps inside an activity come back through childListener with both positions and
 * open that project's detail page.
 */
package com.obdevel.activitylib.full

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.FullReductionListBean
import com.obdevel.activitylib.full.adapter.FullReductionListAdapter
import com.obdevel.activitylib.full.adapter.OnFullReductionListListener
import com.obdevel.activitylib.full.mvp.FullReductionListContract
import com.obdevel.activitylib.full.mvp.FullReductionListPresenter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView

/**
 * des 满减活动列表：每个活动的状态（未开始 / 距结束 / 已结束）和活动商品，点击商品进入项目详情
 */
@Route(path = "/activity/activity/full_reduction_list")
class FullReductionListActivity : BaseMvpActivity<FullReductionListContract.View, FullReductionListPresenter>(), FullReductionListContract.View {

    private val mAdapter by lazy { FullReductionListAdapter() }
    /**
     * Page of the latest request; 1 means the reply replaces the list.
     */
    private var _pn = 1
    /**
     * Total from the last reply, 0 until the first one, so no page loads before it.
     */
    private var _total = 0

    override fun afterLayoutRes(): Int = R.layout.activity_full_reduction_list

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): FullReductionListPresenter = FullReductionListPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_full_reduction_list),
            "满减活动",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        findViewById<RecyclerView>(R.id.rv_full_reduction_list).apply {
            layoutManager = LinearLayoutManager(this@FullReductionListActivity)
            adapter = mAdapter
        }
        mAdapter.childListener = object : OnFullReductionListListener {
            override fun onChildClick(superPosition: Int, childPosition: Int) {
                // The tap is dropped when the activity has no product list or the child position
                // is out of range.
                val child = mAdapter.getItem(superPosition).zoneProjectGoodList?.getOrNull(childPosition) ?: return
                ARouter.getInstance().build("/user/activity/serviceProjectDetails")
                    .withInt("parameter_project_id", child.projectId)
                    .navigation(this@FullReductionListActivity)
            }
        }
        // Asks for the next page while fewer rows are loaded than the reported total: total 30
        // with 20 rows requests page 2, and with 30 rows loading ends.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if (_total > mAdapter.data.size) {
                _pn += 1
                mPresenter?.httpGetFullReductionList()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        mPresenter?.httpGetFullReductionList()
    }

    override fun getPn(): Int = _pn

    override fun onGetFullReductionListSuccess(list: MutableList<FullReductionListBean>?, total: Int, curHttpTime: Long) {
        _total = total
        // Each reply overwrites the time with the server time of that page's response, in
        // milliseconds.
        mAdapter.curHttpTime = curHttpTime
        // Page 1 replaces the rows and later pages append; a null later page adds nothing.
        if (_pn == 1) mAdapter.setList(list) else mAdapter.addData(list ?: mutableListOf())
        mAdapter.loadMoreModule.loadMoreComplete()
    }
}
