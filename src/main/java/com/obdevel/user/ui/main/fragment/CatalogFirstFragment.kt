/*
 * Shows first-level service catalogs as a selectable left RecyclerView beside a vertical
 * ViewPager2 built from the same list, with a scroll helper linking the two sides. createLater
 * sets up the toolbar, the list, the pager and the right-side scroll listener, then posts a
 * catalog request for the user's selected district. The result reaches onGetCatalogListSuccess,
 * which fills both adapters. A selection asked for through switchCatalogFirstSelectId before any
 * data exists is held in _switchCatalogFirstId and applied when the list arrives. A city switch
 * event repeats the request.
 */
package com.obdevel.user.ui.main.fragment

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.event.SwitchCitySuccess
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.user.R
import com.obdevel.user.api.CatalogListBean
import com.obdevel.user.mvp.contract.CatalogListContract
import com.obdevel.user.mvp.presenter.CatalogListPresenter
import com.obdevel.user.ui.catalog.CatalogSecondActivity
import com.obdevel.user.ui.catalog.adapter.CatalogFirstRightViewPagerAdapter
import com.obdevel.user.ui.main.fragment.adapter.CatalogFirstLeftAdapter
import com.obdevel.user.ui.main.fragment.help.CatalogFirstFragmentScrollHelp

import org.greenrobot.eventbus.Subscribe

/**
 * class: 一级分类
 *
 * 技术要点 --> ViewPager2和RecyclerView联动、RecyclerView联动、RecyclerView动画
 */
@Route(path = "/user/fragment/catalogFirst")
class CatalogFirstFragment : BaseMvpFragment<CatalogListContract.View, CatalogListPresenter>(), CatalogListContract.View {

    /**
     * Called by the base class to build the presenter that httpGetCatalogList uses through
     * mPresenter.
     */
    override fun createPresenter(): CatalogListPresenter {
        return CatalogListPresenter()
    }

    /**
     * Lazy, so it captures mRootView on first use in initEvent; it must not be touched before
     * createLater has run.
     */
    private val _helpScroll by lazy { CatalogFirstFragmentScrollHelp(mRootView) }    // 帮助类

    private val mLeftAdapter by lazy { CatalogFirstLeftAdapter() }                  // 左侧 recyclerview 适配器

    private val mRightAdapter by lazy { CatalogFirstRightViewPagerAdapter(this) }

    /**
     * Pending first-level id to select, where -1 means none; it survives only while the list is
     * still empty and is consumed by onGetCatalogListSuccess.
     */
    private var _switchCatalogFirstId = -1

    /**
     * 切换 左侧单选效果
     * @param catalogFirstId 一级分类 id
     */
    fun switchCatalogFirstSelectId(catalogFirstId: Int) {
        _switchCatalogFirstId = catalogFirstId
        // With no data yet, return early and keep the id so onGetCatalogListSuccess can apply it
        // once the list arrives.
        if (mLeftAdapter.data.isEmpty()) return
        // Linear search for the first row whose catalogFirstId matches; for example, ids [3, 7, 9]
        // with a request for 7 give index 1.
        var index = -1
        for (i in 0 until mLeftAdapter.data.size) {
            val item = mLeftAdapter.getItem(i)
            if (catalogFirstId == item.catalogFirstId) {
                index = i
                break
            }
        }
        // An id that is not in the list leaves the current selection unchanged.
        if (index != -1) {
            mLeftAdapter.setSelectPosition(index)
            _helpScroll.setLeftClick(true, index)
            _helpScroll.rvLeftSmoothScrollToPosition(index)
        }
        // Cleared after one attempt, found or not, so a stale id is not applied again on a later
        // reload.
        _switchCatalogFirstId = -1
    }

    override fun createLater(view: View) {
        setToolbarNavigationTitle(
            toolbar = this.view?.findViewById<ToolbarNavigationView>(R.id.toolbar_catalog_first),
            title = "服务分类",
            titleColor = ContextCompat.getColor(view.context, R.color.color_text_333333),
            isShowBack = false,
            backgroundColor = ContextCompat.getColor(view.context, android.R.color.white),
            isShowLine = true,
            bottomLineColor = ContextCompat.getColor(view.context, R.color.color_EEEEEE)
        )
        // The list, the pager and the scroll listener are wired before the request is made, so the
        // response has adapters to fill.
        initRecyclerView()
        initViewPager()
        initEvent()
        httpGetCatalogList()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_catalog_first
    }

    override fun onGetCatalogListSuccess(list: List<CatalogListBean>?) {
        mLeftAdapter.setList(list)
        updateViewPagerData(list)
        // 是否需要更新单选状态 ？
        if (_switchCatalogFirstId != -1) {
            var index = -1
            for (i in 0 until mLeftAdapter.data.size) {
                val item = mLeftAdapter.getItem(i)
                if (_switchCatalogFirstId == item.catalogFirstId) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                mLeftAdapter.setSelectPosition(index)
                _helpScroll.setLeftClick(true, index)
                _helpScroll.rvLeftSmoothScrollToPosition(index)
            }
            _switchCatalogFirstId = -1
        } else {
            // With no pending id, a non-empty list has row 0 passed to the helper as not clicked,
            // while a null or empty list leaves the helper untouched.
            if (list == null || list.isEmpty()) return
            _helpScroll.setLeftClick(false, 0)
        }
    }

    /**
     * 初始化 左侧 recyclerview
     */
    private fun initRecyclerView() {
        val topSpacing = resources.getDimension(R.dimen.dp_10).toInt()
        // The first item gets dp_10 of spacing above it, and the last gets spacing equal to the
        // bottom tool bar height dimension.
        val bottomSpacing = resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt()
        view?.findViewById<RecyclerView>(R.id.rv_catalog_first_left)?.let {
            // 设置分割线
            it.addItemDecoration(CMMainLinearItemDecoration(0).apply {
                setFirstSpacing(topSpacing)
                setLastSpacing(bottomSpacing)
                setTopSpacing(true)
            })
            // 绑定适配器
            it.adapter = mLeftAdapter
            // 设置动画时长
            it.itemAnimator?.changeDuration = 0
        }

        // 设置点击事件
        mLeftAdapter.setOnItemClickListener { _, _, position ->
            mLeftAdapter.setSelectPosition(position)
            // Tells the helper which row was chosen and that the choice came from a click.
            _helpScroll.setLeftClick(true, position)
        }

    }

    /**
     * 初始化 ViewPager
     */
    private fun initViewPager() {
        view?.findViewById<ViewPager2>(R.id.vp_catalog_first_right)?.let {
            it.adapter = mRightAdapter
            // Vertical paging, so the right side pages up and down alongside the left list.
            it.orientation = ViewPager2.ORIENTATION_VERTICAL
        }
    }

    /**
     * 设置事件
     */
    private fun initEvent() {
        // 右侧 recyclerview 监听事件
        _helpScroll.setListenerRvRightOnScroll {
            // The helper reports a position from right-side scrolling, and the left selection
            // follows it.
            mLeftAdapter.setSelectPosition(it)
        }
    }

    /**
     * 请求服务分类 -> 左侧
     */
    private fun httpGetCatalogList() {
        view?.findViewById<ConstraintLayout>(R.id.root_catalog_first)?.let {
            // Posting defers the request to the root view's message queue, so it runs after
            // createLater returns.
            it.post {
                // Falls back to a fixed district name when there is no user selection or it has no
                // district.
                val districtName = UserSelectLaLongInstance.createUserSelect()?.district ?: "渝北区"
                mPresenter?.httpGetCatalogList(districtName)
            }
        }
    }

    /**
     * 更新 ViewPager2 FragmentStateAdapter 数据
     * @param list 服务分类 数据
     */
    private fun updateViewPagerData(list: List<CatalogListBean>?) {
        view?.findViewById<ViewPager2>(R.id.vp_catalog_first_right)?.let {
            val maxSize = list?.size ?: 0
            mRightAdapter.updateData(list)
            // ViewPager2 rejects a limit of 0, so 0 or 1 items still use 1; otherwise size - 1
            // keeps every page alive, so 6 catalogs give 5.
            it.offscreenPageLimit = if (maxSize > 1) maxSize - 1 else 1
        }
    }

    /**
     * 跳转 二级分类 activity
     * @param showType 分类 样式
     * @param catalogFirstId 一级分类id
     * @param catalogSecondId 二级分类id
     * @param catalogSecondName 二级分类名称
     */
    private fun jumpClassSecondList(showType: Int, catalogFirstId: Int, catalogSecondId: Int, catalogSecondName: String) {
        CatalogSecondActivity.start(
            context,
            showType,
            catalogFirstId,
            catalogSecondId,
            catalogSecondName
        )
    }

    /**
     * Registered because useEventBus returns true; a city switch reloads the list for the new
     * district.
     */
    @Subscribe
    fun onSwitchCitySuccess(e: SwitchCitySuccess) {
        httpGetCatalogList()
    }

    override fun useEventBus(): Boolean {
        return true
    }

}
