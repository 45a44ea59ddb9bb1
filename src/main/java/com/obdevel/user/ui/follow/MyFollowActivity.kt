/*
 * Lists the technicians the user follows, paged on scroll. Tapping a row opens the technician's
 * details, and the row's child button cancels the follow. Two presenters are used:
 * MyFollowPresenter loads the list, reading lat, lon and pn from this activity, and
 * FollowPresenter sends the cancel, reading businessId. The second presenter is made beside the
 * first, attached after layout and detached on destroy. A FollowUpdateEventSuccess received on the
 * event bus reloads the list from page 1.
 */
package com.obdevel.user.ui.follow

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.user.R
import com.obdevel.user.api.MyFollowBean
import com.obdevel.user.bus.FollowUpdateEventSuccess
import com.obdevel.user.mvp.contract.FollowContract
import com.obdevel.user.mvp.presenter.FollowPresenter
import com.obdevel.user.ui.follow.adapter.MyFollowAdapter
import com.obdevel.user.ui.follow.mvp.MyFollowContract
import com.obdevel.user.ui.follow.mvp.MyFollowPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的关注（技师）
 */
@Route(path = "/user/activity/myFollow")
class MyFollowActivity : BaseMvpActivity<MyFollowContract.View, MyFollowPresenter>(),
    MyFollowContract.View,
    FollowContract.View {

    /**
     * Second presenter, held here beside the base class's one. It is null after onDestroy.
     */
    private var mFollowPresenter: FollowPresenter? = null

    private val mAdapter by lazy { MyFollowAdapter() }

    private var _pn = 1
    /**
     * Total from the last list response, compared with the shown row count to decide whether more
     * pages exist.
     */
    private var _total = 0

    // 正在取消关注的技师
    private var _cancelTechId = -1

    override fun createPresenter(): MyFollowPresenter {
        // The follow presenter is made here with the main presenter and attached later in
        // afterLayout.
        mFollowPresenter = FollowPresenter()
        return MyFollowPresenter()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_my_follow

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mFollowPresenter?.attachView(this)
    }

    override fun onDestroy() {
        // Detached before super.onDestroy, and cleared so no later callback reaches a finished
        // activity.
        mFollowPresenter?.detachView()
        mFollowPresenter = null
        super.onDestroy()
    }

    override fun useEventBus(): Boolean = true

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_my_follow),
            title = "我的关注",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            navigationIcon = R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, android.R.color.white)
        )
        findViewById<RecyclerView>(R.id.rv_my_follow)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        mAdapter.setOnItemClickListener { _, _, position ->
            if (FastClickUtil.isFastClick()) return@setOnItemClickListener
            ARouter.getInstance().build("/user/activity/techDetails")
                .withInt("parameter_tech_id", mAdapter.getItem(position).techId)
                .navigation(this)
        }
        mAdapter.setOnItemChildClickListener { _, _, position ->
            if (FastClickUtil.isFastClick()) return@setOnItemChildClickListener
            // The id is stored before the request because FollowPresenter reads it through
            // businessId. The false argument matches the 已取消 message in onFollowSuccess.
            _cancelTechId = mAdapter.getItem(position).techId
            mFollowPresenter?.httpFollow(false)
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // loadMoreEnd(true) ends paging without a further request.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd(true)
                return@setOnLoadMoreListener
            }
            _pn++
            mPresenter?.httpGetMyFollowList()
        }
        mPresenter?.httpGetMyFollowList()
    }

    /**
     * Latitude of the user-selected city, 0.0 when none is selected; the same holds for lon below.
     */
    override val lat: Double
        get() = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0

    override val lon: Double
        get() = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0

    override val pn: Int
        get() = _pn

    override val businessId: Int
        get() = _cancelTechId

    override fun onGetMyFollowListSuccess(list: MutableList<MyFollowBean>?, total: Int) {
        _total = total
        // Page 1 replaces the rows and later pages append. Example: with a total of 25, a first
        // page of 20 rows calls loadMoreComplete, and 5 more rows reach 25 and end paging.
        if (_pn == 1) {
            mAdapter.setList(list)
        } else {
            list?.let { mAdapter.addData(it) }
        }
        if (mAdapter.data.size >= _total) {
            mAdapter.loadMoreModule.loadMoreEnd(true)
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun onFollowSuccess(isFollow: Boolean) {
        // Only a message is shown here. The list changes when a FollowUpdateEventSuccess arrives.
        showMsg(if (isFollow) "关注成功" else "已取消")
    }

    /**
     * 关注状态变化（本页或技师详情页）后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowUpdateEventSuccess(event: FollowUpdateEventSuccess) {
        // Back to page 1 so the response replaces the rows instead of appending to them.
        _pn = 1
        mPresenter?.httpGetMyFollowList()
    }
}
