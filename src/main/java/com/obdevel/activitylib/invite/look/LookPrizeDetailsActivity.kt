/*
 * Shows the signed-in member's prizes from invited friends as a paged list. createLater sets up
 * the list and its load-more listener, then asks the presenter for page 1. The presenter reads the
 * page number back through getPn and answers through onGetLookPrizeDetailsSuccess. _pn and _total
 * are the state shared between these calls. The listener raises _pn before each further request,
 * and the success callback stores the server's total, which the next load-more compares with the
 * rows already shown.
 */
package com.obdevel.activitylib.invite.look

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.LookPrizeDetailsBean
import com.obdevel.activitylib.invite.look.adapter.LookPrizeDetailsAdapter
import com.obdevel.activitylib.invite.look.mvp.LookPrizeDetailsContract
import com.obdevel.activitylib.invite.look.mvp.LookPrizeDetailsPresenter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration

/**
 * des 邀请好友-查看奖品详情：每位注册的好友带来的奖品
 */
@Route(path = "/activity/activity/look_prize_details")
class LookPrizeDetailsActivity : BaseMvpActivity<LookPrizeDetailsContract.View, LookPrizeDetailsPresenter>(), LookPrizeDetailsContract.View {

    private val mAdapter by lazy { LookPrizeDetailsAdapter() }
    /**
     * Page number the presenter reads through getPn. It starts at 1 and only the load-more
     * listener raises it.
     */
    private var _pn = 1
    /**
     * Total row count from the last successful response. It stays 0 until a response arrives, so a
     * load-more before then ends loading instead of asking for page 2.
     */
    private var _total = 0

    override fun createPresenter() = LookPrizeDetailsPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null) //状态栏
        StatusBarUtil.setLightMode(this) //设置白色状态栏样式
    }

    override fun afterLayoutRes() = R.layout.activity_look_prize_details

    override fun createLater() {
        setToolbarNavigationTitle( //标题
            findViewById<ToolbarNavigationView>(R.id.toolbar_look_prize_details), "奖品详情",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        findViewById<RecyclerView>(R.id.rv_look_prize_details)?.apply {
            addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt()).apply {
                setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setTopSpacing(true)
            })
            layoutManager = LinearLayoutManager(this@LookPrizeDetailsActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Requests another page only while the server reports more rows than are loaded. With
            // a total of 45 and pages of 20, it requests page 2 after 20 rows and page 3 after 40.
            // After 45 rows it calls loadMoreEnd.
            if (_total > mAdapter.data.size) {
                // _pn is raised before the request because the presenter reads the page number
                // through getPn while it builds the request.
                _pn += 1
                mPresenter?.httpGetLookPrizeDetails()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        mPresenter?.httpGetLookPrizeDetails()
    }

    override fun getPn() = _pn //当前加载页面

    override fun onGetLookPrizeDetailsSuccess(list: MutableList<LookPrizeDetailsBean.Record>?, total: Int) {
        _total = total
        // Page 1 replaces whatever the adapter holds, and later pages append. A null later page
        // appends nothing, but loadMoreComplete still runs.
        if (_pn == 1) mAdapter.setList(list) else mAdapter.addData(list ?: mutableListOf())
        mAdapter.loadMoreModule.loadMoreComplete()
    }
}
