/*
 * Renders the home banner row: it sizes a spacer above the carousel to clear the system bars, then
 * feeds the row's banner beans to the carousel. One lazily built carousel adapter is shared by
 * every view holder. onViewHolderCreated attaches that adapter and ties the carousel to the
 * fragment's lifecycle before convert binds data. Taps are routed by each bean's uri: two keywords
 * open native screens with an id parsed from the bean's name, and the rest go to a web page chosen
 * in jumpWeb.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.widget.Space
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.common.utils.UMUtils
import com.obdevel.user.R
import com.obdevel.user.ui.main.fragment.HomeFragment
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class HomeAdapterBannerProvider(private val fragment: HomeFragment) :
    BaseItemProvider<HomeAdapterBean>() {

    /**
     * Holds the carousel of the most recently created holder, and initBannerView resets that
     * carousel rather than one looked up from the holder being bound.
     */
    private var bannerView: Banner<HomeBannerBean, HomeBannerAdapter>? = null

    /** 点击banner监听事件 */
    private val onBannerListener: OnBannerListener<HomeBannerBean> by lazy {
        // For the native targets the bean's name carries the numeric id, and a null name gives -1.
        OnBannerListener { data, position ->
            LogUtils.e("点击banner", data)
            when (data.uri) {
                "service" -> jumpServiceDetails(data.name?.toInt() ?: -1)
                "category" -> jumpMainHome(data.name?.toInt() ?: -1)
                else -> jumpWeb(data)
            }
        }
    }

    /** banner对应的adapter */
    private val bannerAdapter: HomeBannerAdapter by lazy {
        //banner适配器
        val bottomMargin = context.resources.getDimension(R.dimen.dp_5).toInt()
        // Starts empty and is filled by initBannerView on each bind; because it is lazy, context
        // is first read when onViewHolderCreated attaches it.
        val adapter = HomeBannerAdapter(context, ArrayList(), bottomMargin)
        adapter.setOnBannerListener(onBannerListener)
        adapter
    }
    private val dp28 by lazy { context.resources.getDimension(R.dimen.dp_28).toInt() }
    private val dp5 by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }

    /**
     * Must equal the type that HomeAdapter searches for when it updates or checks the banner row.
     */
    override val itemViewType: Int
        get() = 838849
    override val layoutId: Int
        get() = R.layout.view_home_header_banner

    /**
     * 跳转服务的详情
     * @param projectId 服务id
     */
    private fun jumpServiceDetails(projectId: Int) {
        ARouter.getInstance().build("/user/activity/serviceProjectDetails")
            .withInt("parameter_project_id", projectId)
            .withBoolean("parameter_is_tech_details_enter", false)
            .navigation(context)
    }

    /**
     * 跳转到一级标题
     * @param catalogFirstId 一级标题id
     */
    private fun jumpMainHome(catalogFirstId: Int) {
        val postcard = ARouter.getInstance()
            .build("/user/activity/main")
            .withBoolean("isGoDropIn", true)
            .withBoolean("isCouponJump", true)
        // The catalog id rides on the same postcard as the two boolean flags set above.
        postcard.withInt("catalogFirstId",catalogFirstId)
        postcard.navigation(context)
    }

    private fun jumpWeb(data: HomeBannerBean) {
        // Only an empty uri stops here; a null uri carries on to the keyword branch below.
        if (data.uri?.isEmpty() == true) return
        var currentUrl = ""
        // With no logged-in user the id becomes -1 and then an empty string, so the query ends up
        // with memberId holding no value.
        var currentMemberId = (LoginResultHelp.user?.memberId ?: -1).toString()
        if (currentMemberId == "-1") currentMemberId = ""
        UMUtils.postUmCustomEvent(context, "banner1-bannerN")
        // uriType 1 means the uri is itself the page to open, titled with the bean's name.
        if (data.uriType == 1) {
            ARouter.getInstance()
                .build("/app/activity/web")
                .withString("title", data.name)
                .withString("url", data.uri)
                .navigation(context)
        } else {
            // Otherwise uri is a keyword for a fixed activity page, and the shared pages take an
            // activityId: discount 4, summer 2, qualityShow 1, washShow 3, newPeople 5.
            when (data.uri) {
                "discount", "summer" -> {
                    val activity = if (data.uri == "summer") 2 else 4
                    currentUrl =
                        "https://m.webapp.example/newActivity/typeActivity?activityId=$activity&memberId=$currentMemberId"
                }

                "purchase" -> {
                    currentUrl =
                        "https://m.webapp.example/newActivity/singleActitity?memberId=$currentMemberId"
                }

                "qualityShow", "washShow" -> {
                    val activity = if (data.uri == "qualityShow") 1 else 3
                    currentUrl =
                        "https://m.webapp.example/newActivity/porjectActivity?activityId=$activity&memberId=$currentMemberId"
                }

                "weak" -> {
                    currentUrl =
                        "https://m.webapp.example/newActivity/weakCurrent?memberId=$currentMemberId"
                }

                "newPeople" -> {
                    currentUrl =
                        "https://m.webapp.example/newActivity/newComer?activityId=5&memberId=$currentMemberId"
                }

                "invite" -> {
                    currentUrl =
                        "https://m.webapp.example/newActivity/invite?memberId=$currentMemberId"
                }
            }
            // Any other keyword leaves currentUrl as set before the when, and the web route is
            // still opened with it.
            ARouter.getInstance()
                .build("/app/activity/web")
                .withString("title", data.name)
                .withString("url", currentUrl)
                .navigation(context)
        }
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onViewHolderCreated(viewHolder, viewType)
        bannerView =
            viewHolder.getViewOrNull(R.id.banner_view_user_home_header_banner)
        bannerView?.addBannerLifecycleObserver(fragment)
        // Every holder gets the same adapter instance, so data set on one bind shows in whichever
        // carousel holds it.
        bannerView?.setAdapter(bannerAdapter)
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        helper.getViewOrNull<Space>(R.id.space_view_user_home_header_action_bar)?.apply {
            // Pushes the carousel below the status and action bars plus fixed padding; for
            // example, with dp28 at 84 px, dp5 at 15 px, a 72 px status bar and a 168 px action
            // bar, the spacer is 339 px tall.
            val marginHeight = dp28 + dp5 + ((AppConfig.BarHelp.statusBarHeight + AppConfig.BarHelp.actionBarHeight))
            layoutParams.height = marginHeight
        }
        initBannerView(item)
    }

    private fun initBannerView(item: HomeAdapterBean) {
        val dataList = item.bannerDataList ?: ArrayList()
        if (dataList.isEmpty()) {
            // An empty list gets one placeholder bean so the carousel still has a page; when the
            // row's list was empty rather than null, the placeholder is added to that list itself.
            dataList.add(HomeBannerBean("banner is empty","banner is empty",""))
        }
        // Every bind, including the rebind after updateBanner, sends the carousel back to its
        // first page before the data is swapped.
        bannerView?.setCurrentItem(0)
        bannerAdapter.setDatas(dataList)
    }
}
