/*
 * Lists every discounted project: createLater sets the toolbar, binds the adapter, wires item
 * clicks to the project detail route and then asks the presenter for data, whose success callback
 * replaces the whole list. The class is open; a subclass changes title and the success callback to
 * show a shorter list. The location getters answer the contract with the user's selected city.
 */
package com.obdevel.activitylib.discount

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.activitylib.R
import com.obdevel.activitylib.discount.adapter.DiscountAdapter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.user.api.HomeDiscountActivityBean
import com.obdevel.user.ui.main.mvp.contract.HomeActivityListContract
import com.obdevel.user.ui.main.mvp.presenter.HomeActivityListPresenter

/**
 * des 折扣列表：所有折扣项目，点击进入项目详情
 */
@Route(path = "/activity/activity/discount_list")
open class DiscountListActivity : BaseMvpActivity<HomeActivityListContract.View, HomeActivityListPresenter>(), HomeActivityListContract.View {

    protected val mAdapter by lazy { DiscountAdapter() }

    /**
     * Read in createLater, after construction, so a subclass's override is already in place when
     * the toolbar is set.
     */
    open val title = "折扣列表"

    override fun afterLayoutRes(): Int = R.layout.activity_discount

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): HomeActivityListPresenter = HomeActivityListPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_discount),
            title,
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        findViewById<RecyclerView>(R.id.rv_discount).apply {
            layoutManager = LinearLayoutManager(this@DiscountListActivity)
            adapter = mAdapter
        }
        // The item is looked up by position at click time, so it matches the list currently shown.
        mAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/user/activity/serviceProjectDetails")
                .withInt("parameter_project_id", mAdapter.getItem(position).id)
                .navigation(this)
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        // Requested last, once the adapter and empty view are bound, so the reply always has a
        // list to fill.
        mPresenter?.httpGetHomeDiscountActivity()
    }

    override fun onGetHomeDiscountActivitySuccess(list: List<HomeDiscountActivityBean>?) {
        mAdapter.setList(list)
    }

    /**
     * Both coordinates fall back to 0.0 when no city has been selected.
     */
    override fun getLatitude(): Double = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0

    override fun getLongitude(): Double = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
}
