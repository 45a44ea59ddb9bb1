/*
 * Lists technicians page by page using the user module's tech-list presenter, and opens a
 * technician's details when a row is tapped. The activity implements that presenter's view. It
 * supplies the page number, a catalog id of -1, and the coordinates of the user's selected city,
 * then receives rows and a total. _pn and _total are shared between the load-more listener and the
 * success callback, so paging ends once loaded rows reach the total.
 */
package com.obdevel.activitylib.tech

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.activitylib.R
import com.obdevel.activitylib.tech.adapter.GoodTechAdapter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.user.api.TechListBean
import com.obdevel.user.ui.tech.mvp.contract.TechListContract
import com.obdevel.user.ui.tech.mvp.presenter.TechListPresenter

/**
 * des 好技师：分页的技师列表，点击进入技师详情
 */
@Route(path = "/activity/activity/good_tech")
class GoodTechActivity : BaseMvpActivity<TechListContract.View, TechListPresenter>(), TechListContract.View {

    private val mAdapter by lazy { GoodTechAdapter() }
    /**
     * Page number handed to the presenter through getPn. It starts at 1 and the load-more listener
     * raises it.
     */
    private var _pn = 1
    /**
     * Total from the latest success callback; it stays 0 until the first one.
     */
    private var _total = 0

    override fun afterLayoutRes(): Int = R.layout.activity_good_tech

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): TechListPresenter = TechListPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_good_tech),
            "好技师",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        // Uses findViewById without a null check, so the layout must contain rv_good_tech.
        findViewById<RecyclerView>(R.id.rv_good_tech).apply {
            layoutManager = LinearLayoutManager(this@GoodTechActivity)
            adapter = mAdapter
        }
        // Routes to technician details and passes the tapped row's techId under parameter_tech_id.
        mAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/user/activity/techDetails")
                .withInt("parameter_tech_id", mAdapter.getItem(position).techId)
                .navigation(this)
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with a total of 30, page 2 is requested after 20 rows, and load-more ends
            // after 30.
            if (_total > mAdapter.data.size) {
                _pn += 1
                mPresenter?.httpGetTechList()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        mPresenter?.httpGetTechList()
    }

    /**
     * Returns -1 for every request.
     */
    override fun getCatalogFirstId(): Int = -1

    /**
     * Coordinates come from the user's selected city. With no selection, latitude and longitude
     * fall back to 0.0.
     */
    override fun getLat(): Double = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0

    override fun getLon(): Double = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0

    override fun getPn(): Int = _pn

    override fun onGetTechListSuccess(list: MutableList<TechListBean>?, total: Int) {
        _total = total
        // Page 1 resets the list and later pages append, with a null page appending nothing.
        if (_pn == 1) mAdapter.setList(list) else mAdapter.addData(list ?: mutableListOf())
        mAdapter.loadMoreModule.loadMoreComplete()
    }
}
