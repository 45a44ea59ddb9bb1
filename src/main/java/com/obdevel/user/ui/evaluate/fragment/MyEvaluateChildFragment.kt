/*
 * Shows one filtered set of the user's reviews, with pull-to-refresh and scroll paging. The
 * fragment owns the page number and the server total. refresh resets the page to 1 and asks the
 * presenter to load. The presenter reads the filter and page back through getHasPic and getPn,
 * then calls onGetMyEvaluateListSuccess, which replaces the rows on page 1 and appends them on
 * later pages. hideLoading also stops the swipe spinner.
 */
package com.obdevel.user.ui.evaluate.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.user.R
import com.obdevel.user.api.MyEvaluateChildBean
import com.obdevel.user.ui.evaluate.adapter.MyEvaluateChildAdapter
import com.obdevel.user.ui.evaluate.mvp.contract.MyEvaluateChildContract
import com.obdevel.user.ui.evaluate.mvp.presenter.MyEvaluateChildPresenter

/**
 * 我的评价列表（一页一个评价类型）：parameter_type -1 全部，1 有图
 */
@Route(path = "/user/fragment/myEvaluateChild")
class MyEvaluateChildFragment : BaseMvpFragment<MyEvaluateChildContract.View, MyEvaluateChildPresenter>(), MyEvaluateChildContract.View {

    companion object {
        const val parameter_type = "parameter_type"
    }

    /**
     * Read once from the arguments. A missing bundle or key gives -1, which the model turns into
     * no picture filter.
     */
    private val _type: Int by lazy { arguments?.getInt(parameter_type, -1) ?: -1 }

    private var _page = 1
    /**
     * Total reported by the last response. It starts at 0, so a load-more before any response ends
     * paging at once.
     */
    private var _total = 0

    private val mAdapter by lazy { MyEvaluateChildAdapter() }

    override fun afterLayoutRes(): Int = R.layout.fragment_my_evaluate_child

    override fun createPresenter(): MyEvaluateChildPresenter = MyEvaluateChildPresenter()

    override fun createLater(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_my_evaluate_child).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        mAdapter.setEmptyView(R.layout.view_empty_evaluate_list)
        view.findViewById<SwipeRefreshLayout>(R.id.srl_my_evaluate_child).setOnRefreshListener { refresh() }
        // More pages are fetched while fewer rows than the total are shown.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if (mAdapter.data.size < _total) {
                // The page is raised before the request because the presenter reads it back
                // through getPn while building the call.
                _page++
                mPresenter?.httpGetMyEvaluateList()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        refresh()
    }

    /**
     * Called by the activity each time this page is selected; before the view exists the first
     * load in createLater covers it.
     */
    override fun setValue() {
        if (mPresenter != null) refresh()
    }

    private fun refresh() {
        _page = 1
        mPresenter?.httpGetMyEvaluateList()
    }

    override fun getHasPic(): Int = _type

    override fun getPn(): Int = _page

    override fun onGetMyEvaluateListSuccess(list: List<MyEvaluateChildBean>?, total: Int) {
        _total = total
        // Page 1 replaces the rows, so a refresh drops stale ones, and a null list on a later page
        // adds nothing. Example: with a total of 45 and the presenter's page size of 20, pages 1
        // to 3 show 20, 40 and 45 rows, and the third reaches the total and ends paging.
        if (_page == 1) mAdapter.setList(list) else mAdapter.addData(list ?: emptyList())
        if (mAdapter.data.size >= total) mAdapter.loadMoreModule.loadMoreEnd() else mAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun hideLoading() {
        super.hideLoading()
        // The view? lookup skips this once the fragment's view is gone.
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_my_evaluate_child)?.isRefreshing = false
    }
}
