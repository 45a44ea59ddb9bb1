/*
 * Shows the user home screen as one vertical list and reloads its sections whenever the page is
 * refreshed. A pull-down or the delayed auto refresh calls httpGetHomeBanner, and each success
 * callback then stores its section in the adapter and requests the next one, in order: banner,
 * navigation, page activity, discount banner, spell group, seckill and catalog list. The refresh
 * indicator is finished by the catalog callback, by an empty district, or by showError. A second
 * presenter serves the catalog list and follows the view lifecycle: created with the main
 * presenter, attached after layout, detached when the view is destroyed. A city-switch event
 * updates the city label and starts a new load.
 */
package com.obdevel.user.ui.main.fragment

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.common.decoration.manager.TopLayoutManager
import com.obdevel.common.event.SwitchCitySuccess
import com.obdevel.common.ui.city.SwitchAddressActivity
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.user.R
import com.obdevel.user.api.CatalogListBean
import com.obdevel.user.api.HomeDiscountBannerBean
import com.obdevel.user.api.HomePageReviewBean
import com.obdevel.user.api.HomePageSpellGroupBean
import com.obdevel.user.api.NavigationCategoryBean
import com.obdevel.user.mvp.contract.CatalogListContract
import com.obdevel.user.mvp.presenter.CatalogListPresenter
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.fragment.adapter.HomeAdapter
import com.obdevel.user.ui.main.fragment.adapter.HomeAdapterBean
import com.obdevel.user.ui.main.fragment.adapter.HomeHeadCatalogFirstAdapter
import com.obdevel.user.ui.main.fragment.help.HomeFragmentSyncScrollHelper
import com.obdevel.user.ui.main.mvp.contract.HomeContract
import com.obdevel.user.ui.main.mvp.presenter.HomePresenter
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import com.obdevel.user.view.ParentRecyclerView

import org.greenrobot.eventbus.Subscribe

@Route(path = "/user/fragment/home")
class HomeFragment : BaseMvpFragment<HomeContract.View, HomePresenter>(), HomeContract.View, CatalogListContract.View {

    /**
     * Nullable so that calls arriving after onDestroyView become no-ops through the safe calls.
     */
    private var mCatalogListPresenter: CatalogListPresenter? = null

    /**
     * Lazy, so context is first read when initRecyclerView assigns it, after the view exists;
     * updateCityTextView also uses it to jump to the top.
     */
    private val mTopLayoutManager by lazy {
        TopLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    private val mAdapter by lazy {
        HomeAdapter(this)
    }


    /**
     * The catalog presenter is built here so that it already exists when afterLayout attaches it.
     */
    override fun createPresenter(): HomePresenter {
        mCatalogListPresenter = CatalogListPresenter()
        return HomePresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mCatalogListPresenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mCatalogListPresenter?.detachView()
        mCatalogListPresenter = null
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * The order matters: the scroll helper is wired first, then the listeners, then the
     * placeholder rows, so that the delayed autoRefresh finds everything in place. The alpha
     * callback passes true while the value is below 0.5, for example true at 0.3 and false at 0.5.
     * It casts the host, so this fragment must live in UserMainActivity.
     */
    override fun createLater(view: View) {
        HomeFragmentSyncScrollHelper(view).apply {
            initLayout()
            syncRecyclerViewScroll()
            syncRefreshPullDown(
                this@HomeFragment.view?.findViewById<SmartRefreshLayout>(R.id.srl_home)!!
            )
            syncRecyclerViewScrollToAlphaListener = {
                (activity as UserMainActivity).setHomeScrollNavAlpha(it < 0.5F)
            }
        }

        initSmartRefreshLayout()
        initRecyclerView()
        initEvent()
        setupDefault()

        // autoRefresh fires the listener from initSmartRefreshLayout, which starts the request
        // chain at the banner.
        this.view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.postDelayed(
            {
                this.view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.autoRefresh()
            }, 150
        )

        UMUtils.postUmCustomEvent(context, "HomePage")
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_home
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    /**
     * Last step of the chain. A fixed entry with showType 2 and id -1 is inserted at index 0 ahead
     * of the server entries, so three server catalogs become four rows, and a null list yields
     * only the fixed entry. The refresh is then marked successful.
     */
    override fun onGetCatalogListSuccess(list: List<CatalogListBean>?) {
        val datas = mutableListOf<HomeHeadCatalogFirstAdapter.Bean>()
        list?.map {
            datas.add(
                HomeHeadCatalogFirstAdapter.Bean(
                    it.showType,
                    it.catalogFirstId,
                    it.abbreviation,
                    it.catalogFirstName
                )
            )
        }
        datas.add(
            0, HomeHeadCatalogFirstAdapter.Bean(
                2,
                -1,
                "全部",
                "精选服务",
                false
            )
        )
        if (datas.isNotEmpty()) {
            mAdapter.updateHomeContent(datas)
        }
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh(true)
    }

    /**
     * Each later request is issued only from the previous success callback here, so the sections
     * load one after another, never in parallel.
     */
    override fun onGetHomeBanner(list: List<HomeBannerBean>?) {
        mAdapter.updateBanner(list)
        mPresenter?.httpGetNavigationCategory()
    }

    override fun onGetNavigationCategory(list: List<NavigationCategoryBean>?) {
        mAdapter.updateNavigationCategory(list)
        mPresenter?.httpGetPageActivityList()
    }

    override fun onGetPageActivityList(list: List<HomeDiscountBannerBean>?) {
        mAdapter.updateHomePageActivityBeanDataList(list)
        mPresenter?.httpGetHomeDiscountBannerList()
    }

    /**
     * The district comes from the user's selection, with a fixed default when the selection or its
     * district is null. An empty district ends the refresh here, which skips the spell group,
     * seckill and catalog requests.
     */
    override fun onGetHomeDiscountBannerList(list: List<HomeDiscountBannerBean>?) {
        mAdapter.updateHomeDiscountBannerBeanDataList(list)
        val cityName = UserSelectLaLongInstance.createUserSelect()?.district ?: "渝北区"
        if (cityName.isEmpty()) {
            view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh(true)
        } else {
            mPresenter?.httpGetHomePageSpellGroupList(cityName)
        }
    }

    override fun onGetHomePageSpellGroupList(list: List<HomePageSpellGroupBean>?) {
        mAdapter.updateHomePageSpellGroupBeanDataList(list)
        mPresenter?.httpGetHomePageSeckillList()
    }

    /**
     * Receives no data. It only goes on to the catalog list, applying the same district rule as
     * the discount banner step.
     */
    override fun onGetHomePageSeckillList() {
        val cityName = UserSelectLaLongInstance.createUserSelect()?.district ?: "渝北区"
        if (cityName.isEmpty()) {
            view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh(true)
        } else {
            mCatalogListPresenter?.httpGetCatalogList(cityName)
        }
    }

    override fun onGetHomePageReviewList(list: List<HomePageReviewBean>?) {
    }

    /**
     * Passing false stops the spinner and marks the refresh as failed, so the pull-down can be
     * tried again.
     */
    override fun showError(error: String) {
        super.showError(error)
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.finishRefresh(false)
    }

    private fun initSmartRefreshLayout() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.setOnRefreshListener {
            mPresenter?.httpGetHomeBanner()
        }
    }

    /**
     * A zero change duration means in-place row updates from the update methods don't play a
     * cross-fade.
     */
    private fun initRecyclerView() {
        view?.findViewById<ParentRecyclerView>(R.id.rv_home)?.apply {
            itemAnimator?.changeDuration = 0L
            layoutManager = mTopLayoutManager
            adapter = mAdapter
        }
        // Navigation type 1 opens a service project detail by navigationId. Every other type hands
        // the id to the host activity's switchDropIn.
        mAdapter.setClickNavigationCategoryMenuItemListener {
            if (it.navigationType == 1) {
                // 跳转服务项目
                ServiceProjectDetailsAct.start(null, 0, it.navigationId, false, "")
            } else {
                // 跳转code分类
                (activity as UserMainActivity).switchDropIn(it.navigationId)
            }
        }
    }

    private fun initEvent() {
        view?.findViewById<View>(R.id.btn_user_home_city)?.setOnClickListener {
            SwitchAddressActivity.startSwitchAddress(context)
        }
        view?.findViewById<View>(R.id.btn_user_home_search)?.setOnClickListener {
            jumpSearch()
        }
    }

    /**
     * Six placeholder rows in a fixed order, the catalog feed last. The adapter's update methods
     * fill them in later.
     */
    private fun setupDefault() {
        updateCityTextView()
        val bannerBean = HomeAdapterBean(838849)
        val navigationMenuBean = HomeAdapterBean(838850)
        val pageActivityBean = HomeAdapterBean(838851)
        val discountBannerBean =
            HomeAdapterBean(838852)
        val spellGroupBean =
            HomeAdapterBean(838853)
        val beans = mutableListOf<HomeAdapterBean>(
            bannerBean, navigationMenuBean, pageActivityBean, discountBannerBean, spellGroupBean,
            HomeAdapterBean(13421584)
        )
        mAdapter.setList(beans)
        // The cache size equals the row count, six here, so every section view can stay cached
        // when scrolled off screen.
        view!!.findViewById<ParentRecyclerView>(R.id.rv_home).setItemViewCacheSize(mAdapter.data.size)
    }

    /**
     * Called from setupDefault and on a city switch. The check is posted so that it runs after the
     * current frame. It scrolls to the top and refreshes only when banner data already exists and
     * no refresh is running. On first setup the banner is still empty, so only the label changes.
     */
    fun updateCityTextView() {
        val city = UserSelectLaLongInstance.createUserSelect()?.cityName ?: ""
        view?.findViewById<AppCompatTextView>(R.id.tv_user_home_city)?.text = city
        view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.post {
            if (mAdapter.isEmptyBannerDataList().not()
                && view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.isRefreshing?.not() == true
            ) {
                mTopLayoutManager.scrollToPosition(0)
                view?.findViewById<SmartRefreshLayout>(R.id.srl_home)?.autoRefresh()
            }
        }
    }

    private fun jumpSearch() {
        ARouter.getInstance().build("/user/activity/search").navigation(context)
    }


    /**
     * A successful city switch refreshes the label and, through updateCityTextView, reloads the
     * sections once banner data has already loaded.
     */
    @Subscribe
    fun onSwitchCitySuccess(event: SwitchCitySuccess) {
        updateCityTextView()
    }
}
