/*
 * Shows one technician's detail page. It reads the technician id from the launch intent, asks the
 * main presenter for details, and fills a header view (photo banner, name, score, distance, chosen
 * project and shop, follow button) and the adapter's body rows from the response. The follow and
 * qualification presenters are created inside createPresenter, attached in afterLayout and
 * detached in onDestroy. A first response without a shop triggers one silent reload, and choosing
 * a shop or a real login-state change triggers another. Booking goes through a project dialog
 * whose callbacks write the chosen project, sku and commodity back into shared fields before
 * routing to order confirmation.
 */
package com.obdevel.user.ui.tech

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.draggable.library.extension.ImageViewerHelper
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.app.BaseApplication
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.decoration.manager.SmoothScrollLayoutManager
import com.obdevel.common.dialogs.ShareDialogFragment
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.ui.order.confirm.ConfirmOrderExtras
import com.obdevel.common.utils.QQShareUtils
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.utils.WxShareUtils
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.common.view.ExtendShrinkLinearView
import com.obdevel.user.R
import com.obdevel.user.api.ProjectCommodityBean
import com.obdevel.user.api.ProjectShop
import com.obdevel.user.api.ProjectSku
import com.obdevel.user.api.ProjectTechPhoto
import com.obdevel.user.api.QualificationCertificateBean
import com.obdevel.user.api.ServiceProjectBean
import com.obdevel.user.api.ShopListBean
import com.obdevel.user.api.TechDetailsBean
import com.obdevel.user.comparator.TechDetailsProjectSkuPriceToMaxComparator
import com.obdevel.user.dialog.ConfirmProjectDialogFragment
import com.obdevel.user.mvp.contract.FollowContract
import com.obdevel.user.mvp.presenter.FollowPresenter
import com.obdevel.user.ui.tech.adapter.TechDetailsAdapter
import com.obdevel.user.ui.tech.help.TechDetailsScrollUtils
import com.obdevel.user.ui.tech.help.TechDetailsUiHelp
import com.obdevel.user.ui.tech.mvp.contract.QualificationCertificateContract
import com.obdevel.user.ui.tech.mvp.contract.TechDetailsContract
import com.obdevel.user.ui.tech.mvp.presenter.QualificationCertificatePresenter
import com.obdevel.user.ui.tech.mvp.presenter.TechDetailsPresenter
import com.tencent.tauth.Tencent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils

import org.greenrobot.eventbus.Subscribe

import java.util.ArrayList

/**
 * Route path other screens use to open this activity; callers put the technician id under
 * parameter_tech_id, and without it the activity closes in createLater.
 */
@Route(path = "/user/activity/techDetails")
class TechDetailsActivity : BaseMvpActivity<TechDetailsContract.View, TechDetailsPresenter>()
    , TechDetailsContract.View
    , FollowContract.View
    , QualificationCertificateContract.View {

    // Created on first use; initRecycler adds the inflated head view as its header, and each
    // successful load replaces its body rows through TechDetailsUiHelp.
    private val mAdapter by lazy {
        TechDetailsAdapter()
    }

    private val mSmoothScrollLayoutManager by lazy {
        SmoothScrollLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    // Created in createPresenter next to the main presenter, attached in afterLayout and set to
    // null in onDestroy, so every call goes through ?. and does nothing outside that window.
    private var mFollowPresenter: FollowPresenter? = null
    private var mQualificationCertificatePresenter: QualificationCertificatePresenter? = null

    // Looked up inside the head view by initBanner; stays null if that view has no banner, and
    // then banner data, counter totals and photo clicks are skipped.
    private var bannerView: Banner<ProjectTechPhoto, TDBannerAdapter>? = null
    private val mBannerAdapter: TDBannerAdapter by lazy {
        TDBannerAdapter(this, ArrayList())
    }
    // Character budget passed to ValueUtil.techNickNameTransition; setTechNameValue lowers it by
    // one each time the name is wider than its width Space, and nothing raises it again, so a
    // reload starts from the reduced value.
    private var techNameMaxShowLength = 20
    // Inflated once in createHeadViews; most setters look their views up inside it, so they change
    // nothing until initRecycler has run.
    private var mRvHeadRootView: View? = null
    // 网络获取的技师数据
    private var _detailsBean: TechDetailsBean? = null
    // Set only when a QQ share starts, so onActivityResult hands exactly the next result to the
    // Tencent SDK and then clears it.
    private var isShareQQ: Boolean = false
    private var mTechDetailsScrollUtils: TechDetailsScrollUtils? = null
    // Cached in createLater and updated by onMemberLoginStateEvent; clickFollow and
    // jumpConfirmOrder read it to decide whether to open login instead.
    private var isLoginState: Boolean = false
    // Set to true when a login-state event forces a reload.
    private var isUpdateLoginState: Boolean = false
    // Millisecond timestamp taken as the last step of createLater; it stays 0 when the activity
    // exits early for a missing id, so onDestroy's check skips the dwell report then.
    private var _enterTimes = 0L
    // Commodity id and quantity picked in the project dialog, -1 when none; they are fed into the
    // next dialog so the earlier pick is shown again.
    private var _commodityId = -1
    private var _commodityNumber = -1
    // Allows only one silent reload after the first response; without it, responses that keep
    // lacking a shop would reload without end.
    private var _isQuietReloadDone = false
    // Builds the two secondary presenters as a side effect so they exist before afterLayout
    // attaches them; only the returned presenter is handed to the base class.
    override fun createPresenter(): TechDetailsPresenter {
        mFollowPresenter = FollowPresenter()
        mQualificationCertificatePresenter = QualificationCertificatePresenter()
        return TechDetailsPresenter()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_tech_details

    // Lets content draw under a transparent status bar (the navigation Space later takes its
    // height) and switches the bar's icons to the light-mode style.
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mFollowPresenter?.attachView(this)
        mQualificationCertificatePresenter?.attachView(this)
    }

    // Dwell time is reported in whole seconds: entering at 1_000_000 ms and leaving at 1_065_400
    // ms gives c = 65_400 and 65 after integer division. The report needs a BaseApplication; the
    // secondary presenters are detached after super.onDestroy.
    override fun onDestroy() {
        if (_enterTimes > 1) {
            val c = System.currentTimeMillis() - _enterTimes
            application?.apply {
                if (this is BaseApplication) {
                    behaviorBuriedPoint(2, c / 1000, getTechId(), 2)
                }
            }
        }
        mTechDetailsScrollUtils = null
        super.onDestroy()
        mFollowPresenter?.detachView()
        mFollowPresenter = null
        mQualificationCertificatePresenter?.detachView()
        mQualificationCertificatePresenter = null
    }

    // Runs after layout. Every request is keyed on the technician id, so without one the activity
    // finishes at once. Order matters: initRecycler inflates the head view that initEvent wires,
    // and login state is read before the first request is queued.
    override fun createLater() {
        if (getTechId() == -1) {
            finish()
            return
        }

        // Gives the Space the status bar height so the toolbar sits below the translucent bar.
        findViewById<Space>(R.id.space_view_tech_details_navigation)?.layoutParams?.height =
            AppConfig.BarHelp.getStatusBarHeight()
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_tech_details),
            "技师详情",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            isShowLine = true
        )

        initRecycler()
        initEvent()
        setupDefaultOperationUi()
        isLoginState = LoginResultHelp.isUserLogin()
        refreshHttpTechDetails(true)
        UMUtils.postUmCustomEvent(this, "TechnicianDetails")
        _enterTimes = System.currentTimeMillis()
    }

    // Posts the request through the root view, so it runs after the current callback returns;
    // isShowLoading is passed through so silent reloads can skip the loading state.
    private fun refreshHttpTechDetails(isShowLoading: Boolean) {
        findViewById<ConstraintLayout>(R.id.root_tech_details).post {
            mPresenter?.httpGetTechDetails(isShowLoading)
        }
    }

    //-------------------------------- getValue ----------------------------------
    override fun getLat(): Double {
        // Coordinates come from the user's selected city, not from a device fix; 0.0 when no
        // selection exists, and getLon does the same.
        return UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
    }

    override fun getLon(): Double {
        return UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
    }

    // -1 when the extra is missing, which createLater treats as fatal.
    override fun getTechId(): Int {
        return intent.extras?.getInt(parameter_tech_id, -1) ?: -1
    }

    // -1 until a response or a shop choice has set selectShop; onGetTechnicianDetailsSuccess reads
    // -1 as the first load.
    override fun getShopId(): Int {
        return _detailsBean?.selectShop?.id ?: -1
    }

    //-------------------------------- TechDetails callback ----------------------------------
    override fun onGetTechnicianDetailsSuccess(bean: TechDetailsBean?) {
        // Worked out before _detailsBean is replaced, because getShopId reads the old bean. First
        // response: old bean null, shop -1, flag false, so isFirst is true and one silent reload
        // is queued; the reload's response finds the flag true and stops.
        val isFirst = getShopId() == -1 && !_isQuietReloadDone
        _detailsBean = bean
        setTechInfoValue(bean)
        if (isFirst) {
            _isQuietReloadDone = true
            refreshHttpTechDetails(false)
        }
        // The body rows are rebuilt from the bean and handed back through the callback, replacing
        // the adapter's whole list.
        TechDetailsUiHelp.formatTechDetailsUiDataList(bean) {
            mAdapter.setList(it)
        }
    }

    // Copies the nullable list; a null or empty result shows an error instead of opening the
    // preview.
    override fun onGetPhotoListSuccess(data: List<QualificationCertificateBean>?) {
        val list = arrayListOf<QualificationCertificateBean>()
        data?.forEach {
            list.add(it)
        }
        if (list.isEmpty()) {
            showError("该技师尚未上传资质证件")
            return
        }
        QualificationCertificatePreviewAct.show(this, list)
    }

    // Id handed to the follow contract; -1 until details have loaded.
    override val businessId: Int get() {
        return _detailsBean?.techId ?: -1
    }

    // Writes the new state into the bean so the next clickFollow toggles from it, then refreshes
    // the button.
    override fun onFollowSuccess(isFollow: Boolean) {
        val msg = if (isFollow) "关注成功" else "已取消"
        _detailsBean?.followState = if (isFollow) 1 else 0
        showMsg(msg)
        updateFollowBtn(if (isFollow) 1 else 0)
    }

    //-------------------------------- initRecycler ----------------------------------
    private fun initHeadViews() {
        // Sets up the collapsible description: collapsed to one line, with an expand label and the
        // bottom extend layout.
        mRvHeadRootView?.apply {
            findViewById<ExtendShrinkLinearView?>(R.id.extend_shrink_view_tech_details_content_head_describe)?.apply {
                setTextColor(R.color.color_text_999999)
                setTextSize(resources.getDimension(R.dimen.sp_10).toInt())
                setMaxLine(1)
                setShrinkStr("展开")
                setShrinkStrColor(R.color.color_text_FA493E)
                setShrinkTextSize(resources.getDimension(R.dimen.sp_10).toInt())
                setExtendViewResId(R.layout.view_extend_shrink_bottom)
            }
        }
    }

    // 初始化banner
    private fun initBanner() {
        // Needs the head view to be inflated first. The banner is bound to the activity's
        // lifecycle, and every page change rewrites the photo counter.
        bannerView = mRvHeadRootView?.findViewById(R.id.banner_view_tech_details_content_head)
        bannerView?.apply {
            addBannerLifecycleObserver(this@TechDetailsActivity)
            setAdapter(mBannerAdapter)
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    setBannerScrollNumber(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

    // The header is made and added before the RecyclerView is set up, so the decoration's
    // headCount sees it; rows are spaced 10dp apart.
    private fun initRecycler() {
        createHeadViews()
        mRvHeadRootView?.apply {
            mAdapter.addHeaderView(this)
        }
        findViewById<RecyclerView>(R.id.rv_tech_details_content)?.apply {
            val spaceSize = resources.getDimension(R.dimen.dp_10).toInt()
            val decoration = CMMainLinearItemDecoration(spaceSize)
            // Header row count for the decoration, 0 when the adapter has no header layout.
            decoration.headCount = (mAdapter.headerLayout?.childCount ?: 0)
            addItemDecoration(decoration)
            layoutManager = mSmoothScrollLayoutManager
            adapter = mAdapter
        }
        mAdapter.setOnCLickSubscribeListener {
            // 技师详情其他服务项目立即预约
            showSubscribeDialogFragment(it)
        }
    }

    // Inflated with no parent because the view becomes an adapter header, which is why the lint
    // warning is suppressed.
    @SuppressLint("InflateParams")
    private fun createHeadViews() {
        mRvHeadRootView = LayoutInflater.from(this)
            .inflate(R.layout.view_tech_details_content_head, null, false)
        initHeadViews()
        initBanner()
    }

    // Both booking buttons open the dialog for the current project. A banner click gathers the
    // non-empty photo paths and opens the viewer at the clicked position, ignoring rapid repeat
    // taps.
    private fun initEvent() {
        findViewById<View?>(R.id.btn_view_tech_details_bottom_operation_immediately_reservation)?.setOnClickListener {
            // 技师详情底部立即预约
            showSubscribeDialogFragment(_detailsBean?.selectProject)
        }
        // 技师详情底部客服
        findViewById<View>(R.id.btn_view_tech_details_bottom_operation_customer_service).setOnClickListener {
            jumpCustomerServiceStaff()
        }

        mRvHeadRootView?.apply {
            // 技师详情关注
            findViewById<View?>(R.id.btn_view_tech_details_content_head_follow)?.setOnClickListener {
                clickFollow()
            }
            //技师详情选择项目
            findViewById<View?>(R.id.root_view_tech_details_content_head_select_project)?.setOnClickListener {
                showSubscribeDialogFragment(_detailsBean?.selectProject)
            }
            //技师详情选择商户
            findViewById<View?>(R.id.root_view_tech_details_content_head_select_shop)?.setOnClickListener {
                jumpChooseShop()
            }
        }

        // 分享按钮
        findViewById<View>(R.id.btn_tech_details_share).setOnClickListener {
            showShareDialog()
        }

        bannerView?.setOnBannerListener { data, position ->
            LogUtils.d("data=${data}")
            if (FastClickUtil.isFastClick()) {
                return@setOnBannerListener
            }
            val list = mutableListOf<String>()
            for (value in mBannerAdapter.getDataList()) {
                val str = value.photoPath ?: ""
                if (str.length > 0) {
                    list.add(str)
                }
            }
            // No photo has a usable path, so there is nothing to preview.
            if (list.isEmpty()) {
                return@setOnBannerListener
            }
            ImageViewerHelper.showImages(this@TechDetailsActivity, list, position, true)
        }
    }

    // Draws rounded backgrounds in code, radius 6: a grey 45x45 customer-service button and a red
    // 307x32 booking button.
    private fun setupDefaultOperationUi() {
        findViewById<View?>(R.id.btn_view_tech_details_bottom_operation_customer_service)?.apply {
            val solidColor = ContextCompat.getColor(context, R.color.color_EEEEEE)
            background = CodeGradientDrawable.Builder(context)
                .corner(Corner.Builder(context).radius(6f))
                .size(width = 45, height = 45)
                .solidColor(CodeColorStateList.valueOf(solidColor))
                .build()
        }
        findViewById<View?>(R.id.btn_view_tech_details_bottom_operation_immediately_reservation)?.apply {
            val solidColor = ContextCompat.getColor(context, R.color.color_F14849)
            background = CodeGradientDrawable.Builder(context)
                .corner(Corner.Builder(context).radius(6f))
                .size(width = 307, height = 32)
                .solidColor(CodeColorStateList.valueOf(solidColor))
                .build()
        }
    }

    // Counter is one-based over the banner's real count: index 0 with three photos shows 1/3, and
    // without a banner the total is 0.
    private fun setBannerScrollNumber(index: Int) {
        val text = "${index + 1}/${bannerView?.realCount ?: 0}"
        mRvHeadRootView?.findViewById<AppCompatTextView?>(R.id.tv_view_tech_details_content_head_banner_number)?.text =
            text
    }

    private fun setTechDescribeExtendShrinkText(describe: String) {
        mRvHeadRootView?.findViewById<ExtendShrinkLinearView?>(R.id.extend_shrink_view_tech_details_content_head_describe)
            ?.apply {
                setTextString(describe)
            }
    }

    // Sets the trimmed name, then after layout compares the text width with the Space's width. If
    // the text is wider, the budget drops by one and the method posts again, so each retry
    // measures the newly laid-out text: a budget of 20 that overflows tries 19, then 18, until it
    // fits.
    private fun setTechNameValue(nickName: String?) {
        mRvHeadRootView?.apply {
            post {
                val maxWidth =
                    findViewById<Space?>(R.id.space_view_tech_details_content_head_tech_name_max_width)?.width
                        ?: 0
                findViewById<AppCompatTextView?>(R.id.tv_view_tech_details_content_head_tech_name)?.apply {
                    text = ValueUtil.techNickNameTransition(nickName, techNameMaxShowLength)
                    if (maxWidth < this.width) {
                        techNameMaxShowLength--
                        setTechNameValue(nickName)
                    }
                }
            }
        }
    }

    // Fills the header from the response. Order count adds real and virtual sales, so 12 orders
    // plus 30 virtual ones shows 42; distance is converted from metres to km and treated as 0.0
    // when missing.
    private fun setTechInfoValue(bean: TechDetailsBean?) {
        // 最近可预约
        val recentTime = "${bean?.recentlyTime}可约"
        // 距离
        val distance = "${ValueUtil.distanceMToKm(bean?.distance ?: 0.0)}km"
        // 服务单数
        val serviceNumber = "服务${(bean?.orderNum ?: 0) + (bean?.virtualSales ?: 0)}单"

        mRvHeadRootView?.apply {
            findViewById<AppCompatTextView?>(R.id.tv_view_tech_details_content_head_recently_date)?.text =
                recentTime
            findViewById<AppCompatTextView?>(R.id.tv_view_tech_details_content_head_order_number)?.text =
                serviceNumber
            findViewById<AppCompatTextView?>(R.id.tv_view_tech_details_content_head_distance)?.text =
                distance
        }

        // setTechInfoScoreTextValue reads _detailsBean rather than this argument, so it relies on
        // the caller having stored the bean first.
        setTechNameValue(bean?.nickName)
        setTechInfoScoreTextValue()
        setTechDescribeExtendShrinkText(bean?.profile ?: "")
        updateSelectProject(bean?.selectProject)
        updateSelectShop(bean?.selectShop)
        updateFollowBtn(bean?.followState ?: -1)
        val list = mutableListOf<ProjectTechPhoto>()
        bean?.photoList?.forEach {
            list.add(it)
        }
        // A start position is set only when photos exist, and the list is still passed on when
        // empty so old photos are cleared.
        if (!list.isEmpty()) {
            bannerView?.setStartPosition(1)
        }
        bannerView?.setDatas(list)
        // New data always resets the counter to the first page.
        setBannerScrollNumber(0)
    }

    // The whole score string is sized first, then the number part gets 16dp and the last three
    // characters get the normal typeface. If the conversion returned 4.9, the text 4.9分 has length
    // 4, so the size span covers 4 and the typeface span covers .9分. Text shorter than three
    // characters would give setSpan a negative index.
    private fun setTechInfoScoreTextValue() {
        val score = ValueUtil.niceRatingBarScoreTransition(_detailsBean?.score) + "分"
        val string = SpannableString(score)
        string.setSpan(AbsoluteSizeSpan(dp16), 0, score.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(TypefaceSpan(resources.getString(R.string.font_typeface_normal)),
            score.length - 3,
            score.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mRvHeadRootView?.findViewById<AppCompatTextView?>(R.id.tv_view_tech_details_content_head_tech_score)?.apply {
            // Sets the view's base size in pixels from dp13; the spans then override it for their
            // ranges.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dp13.toFloat())
            text = string
        }
    }

    // Sorts a copy of the project's skus with the comparator and shows the first sku name after
    // the project name, joined by " - ", or the project name alone if there is none. It also
    // stores the project in the bean, so later bookings and shop choices see it.
    private fun updateSelectProject(project: ServiceProjectBean?) {
        val list = mutableListOf<ProjectSku>()
        list.addAll(project?.skuList ?: mutableListOf())
        list.sortWith(TechDetailsProjectSkuPriceToMaxComparator())
        _detailsBean?.selectProject = project
        val projectName = project?.projectName ?: ""
        val skuName = list.firstOrNull()?.skuName ?: ""
        val text = if (skuName.isNotEmpty()) {
            "$projectName - $skuName"
        } else {
            "$projectName$skuName"
        }
        mRvHeadRootView?.findViewById<AppCompatTextView?>(R.id.tv_view_tech_details_content_head_select_project)?.text =
            text
    }

    // Stores the shop in the bean, so getShopId and the order extras use it.
    private fun updateSelectShop(shop: ProjectShop?) {
        _detailsBean?.selectShop = shop
        mRvHeadRootView?.findViewById<AppCompatTextView?>(R.id.tv_view_tech_details_content_head_select_shop)?.text =
            shop?.name ?: ""
    }

    // Only state 1 selects the button; -1 from a missing bean shows it as not followed.
    private fun updateFollowBtn(followState: Int) {
        val isFollow = (followState == 1)
        findViewById<AppCompatImageView?>(R.id.btn_view_tech_details_content_head_follow)?.isSelected =
            isFollow
    }
    //-------------------------------- clickEvent ----------------------------------

    private fun clickFollow() {
        // Checks in order: repeated tap, login (opens login instead), loaded details. Then it asks
        // for the opposite of the current follow state.
        if (FastClickUtil.isFastClick()) {
            return
        }
        if (!isLoginState) {
            jumpLogin()
            return
        }

        val detailsBean = _detailsBean
        if (detailsBean == null) {
            showError("技师详情信息未获取到")
            return
        }
        val followState = detailsBean.followState
        mFollowPresenter?.httpFollow(followState != 1)
    }

    // Uses the technician photo as the share image and falls back to a fixed image when there is
    // none. QQ sets isShareQQ so the SDK result is forwarded in onActivityResult.
    private fun showShareDialog() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        val dialogFragment = ShareDialogFragment()
        var imageUrl = _detailsBean?.techPhoto ?: ""
        if (imageUrl.isEmpty()) {
            imageUrl = "http://app.share-images.example/qqshare.png"
        }
        dialogFragment.listener = object : ShareDialogFragment.OnDialogShareListener {
            override fun onWeChat() {
                // Both WeChat options load the bitmap first and share inside its callback; they
                // differ only in the second argument.
                WxShareUtils.getShareBitmap(this@TechDetailsActivity, imageUrl) { bitmap ->
                    WxShareUtils.shareWeb(
                        this@TechDetailsActivity,
                        0,
                        "https://m.service-app.example/agreement/download",
                        "悦享服务·温暖到户",
                        "我发现了一个很好的服务，快来看看吧！\u00a0(\u0e51\u2022\u0300\u3142\u2022\u0301)\u0648\u2727",
                        bitmap
                    )
                }

            }

            override fun onWeChatPyq() {

                WxShareUtils.getShareBitmap(this@TechDetailsActivity, imageUrl) { bitmap ->
                    WxShareUtils.shareWeb(
                        this@TechDetailsActivity,
                        1,
                        "https://m.service-app.example/agreement/download",
                        "悦享服务·温暖到户",
                        "我发现了一个很好的服务，快来看看吧！\u00a0(\u0e51\u2022\u0300\u3142\u2022\u0301)\u0648\u2727",
                        bitmap
                    )
                }
            }

            override fun onQQ() {
                isShareQQ = true
                QQShareUtils.shareQQ(
                    this@TechDetailsActivity,
                    "悦享服务·温暖到户",
                    "我发现了一个很好的服务，快来看看吧！\u00a0(\u0e51\u2022\u0300\u3142\u2022\u0301)\u0648\u2727",
                    "https://m.service-app.example/agreement/download",
                    imageUrl,
                    mQQShareUiListener
                )
            }
        }
        dialogFragment.show(supportFragmentManager, "javaClass")
    }

    // Needs loaded details. The dialog is seeded with all projects, the chosen project id (-1 if
    // none), the earlier sku and quantity, and the stored commodity pick. Project changes refresh
    // the header, a sku choice is stored on the selected project, a commodity choice goes to the
    // two fields, and confirming routes to jumpConfirmOrder.
    private fun showSubscribeDialogFragment(selectProject: ServiceProjectBean?) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        if (_detailsBean == null) {
            showError("未获取到项目信息")
            return
        }
        val selectProjectId = selectProject?.projectId ?: -1
        if (_detailsBean != null) {
            ConfirmProjectDialogFragment.showDialog(
                supportFragmentManager,
                _detailsBean?.projectList,
                false,
                selectProjectId,
                _detailsBean?.selectProject?.selectSku?.skuId,
                _detailsBean?.selectProject?.selectSku?.selectNumber,
                _commodityId,
                _commodityNumber,
                {
                    updateSelectProject(it)
                },
                {
                    _detailsBean?.selectProject?.selectSku = it
                },
                {
                    _commodityId = it?.itemId ?: -1
                    _commodityNumber = it?.selectNumber ?: -1
                },
                { pj, sku, cd, isSubscribe ->
                    jumpConfirmOrder(pj, sku, cd, isSubscribe)
                }
            )
        }
    }

    //-------------------------------- route ----------------------------------
    private fun jumpChooseShop() {
        // Passes the current project id, -1 when none; the chosen shop returns through
        // onActivityResult under jump_choose_shop_request_code.
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter.getInstance().build("/user/activity/chooseShop")
            .withInt(
                "parameter_project_id",
                _detailsBean?.selectProject?.projectId ?: -1
            ).navigation(this, jump_choose_shop_request_code)
    }

    private fun jumpCustomerServiceStaff() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }

    // Navigates without an activity context, so no result comes back here; the new state arrives
    // later as a login event.
    private fun jumpLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation()
    }

    private fun jumpConfirmOrder(
        project: ServiceProjectBean?,
        sku: ProjectSku?,
        commodity: ProjectCommodityBean?,
        isSubscribe: Boolean
    ) {
        // Checks for a repeated tap and login first. Then it builds a parcelable with the project
        // name, at most one sku and one commodity, and the bean's shop, with the technician preset
        // as the service staff.
        if (FastClickUtil.isFastClick()) {
            return
        }
        if (!isLoginState) {
            ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
            return
        }

        val t = ConfirmOrderExtras.Project(project?.projectName)
        val skuList = mutableListOf<ConfirmOrderExtras.Sku>()
        // A null sku or commodity leaves its list empty instead of adding a null entry.
        sku?.let {
            skuList.add(
                ConfirmOrderExtras.Sku(
                    photoPath = it.photoPath,
                    price = it.price,
                    skuId = it.skuId,
                    skuName = it.skuName,
                    quantity = it.selectNumber,
                    times = it.times,
                    unit = it.unit
                )
            )
        }
        val commodityList = mutableListOf<ConfirmOrderExtras.Commodity>()
        commodity?.apply {
            commodityList.add(
                ConfirmOrderExtras.Commodity(
                    brandName = brandName,
                    itemId = itemId,
                    itemName = itemName,
                    photoPath = photoPath,
                    price = price,
                    specification = specification,
                    unitName = unitName,
                    number = selectNumber
                )
            )
        }

        val confirmOrderExtras = ConfirmOrderExtras(
            bizCode = project?.bizCode,
            project = t,
            shop = ConfirmOrderExtras.Shop(
                id = _detailsBean?.selectShop?.id,
                name = _detailsBean?.selectShop?.name
            ),
            skuList = skuList,
            commodityList = commodityList,
            isSubscribe = isSubscribe,
            isTechDetailsEnter = true
        )
        // The technician is preset as the service staff. No service time is picked yet (-1).
        confirmOrderExtras.serviceStaff = ConfirmOrderExtras.ServiceStaff(
            id = _detailsBean?.techId,
            name = _detailsBean?.techName,
            serviceTime = -1
        )
        ARouter.getInstance().build("/user/activity/confirm_order")
            .withParcelable("parameter_bean", confirmOrderExtras).navigation(this)
    }

    //-------------------------------- event ----------------------------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The QQ result is forwarded only while a share is pending, and the flag is cleared on
        // every result. A shop choice is applied only on RESULT_OK.
        if (isShareQQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareUiListener)
        }
        isShareQQ = false
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            jump_choose_shop_request_code -> {
                if (resultCode == Activity.RESULT_OK) {
                    resultChooseShopData(data)
                }
            }
        }
    }

    // 返回选择的商户数据
    private fun resultChooseShopData(data: Intent?) {
        // The shop is stored in the bean before the reload is queued, so the posted request runs
        // with the new shop in place. A result without a shop changes nothing.
        data?.extras?.apply {
            val shop = getParcelable<ShopListBean?>("data")
            if (shop != null) {
                updateSelectShop(ProjectShop(shop.id, shop.name))
                refreshHttpTechDetails(true)
            }
        }
    }


    // Reloads only on a real change: cached logged in and a logout event are equal (true == true),
    // so it reloads; cached logged in and a login event (true vs false) do not. The cache is
    // updated either way.
    @Subscribe
    fun onMemberLoginStateEvent(eventBean: MemberLoginStateEvent) {
        if (isLoginState == eventBean.isLogout()) {
            isUpdateLoginState = true
            refreshHttpTechDetails(true)
        }
        isLoginState = !eventBean.isLogout()
    }

    // Turns on EventBus delivery for this activity, which onMemberLoginStateEvent needs.
    override fun useEventBus(): Boolean = true
    companion object {
        const val parameter_tech_id = "parameter_tech_id"
        /**
         * Request code that onActivityResult matches to handle the chosen shop.
         */
        private const val jump_choose_shop_request_code = 0x1D

    }

    //-------------------------------- adapter ----------------------------------
    private class TDBannerAdapter(val context: Context?, data: MutableList<ProjectTechPhoto>) :
        BannerAdapter<ProjectTechPhoto, RecyclerView.ViewHolder>(data) {

        /**
         * Gives the banner click handler the adapter's backing list, so the previewed paths match
         * what the banner shows.
         */
        fun getDataList(): MutableList<ProjectTechPhoto> {
            return mDatas
        }
        /**
         * With no parent, the item is inflated from the stored context; otherwise BannerUtils
         * builds it inside the parent. Both paths use the same item layout.
         */
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val holder = if (parent == null) {
                ImageViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.banner_item_type_image_tech_details,
                        parent,
                        false
                    )
                )
            } else {
                ImageViewHolder(
                    BannerUtils.getView(
                        parent,
                        R.layout.banner_item_type_image_tech_details
                    )
                )
            }
            return holder
        }

        override fun onBindView(
            holder: RecyclerView.ViewHolder?,
            data: ProjectTechPhoto?,
            position: Int,
            size: Int
        ) {
            (holder as ImageViewHolder).setValue(data)
        }

        /**
         * Loads the photo with glideLoader, passing an empty path when the photo or its path is
         * null.
         */
        private class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            fun setValue(photoInfoBean: ProjectTechPhoto?) {
                val photoPath = if (photoInfoBean == null || photoInfoBean.photoPath == null) {
                    ""
                } else {
                    photoInfoBean.photoPath
                }
                val imgView =
                    itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image_tech_details)
                imgView.glideLoader(view = itemView, url = photoPath)
            }
        }
    }

    //-------------------------------- share listener ----------------------------------
    private val mQQShareUiListener by lazy {
        // Created on first use and shared by shareQQ and onActivityResultData, so both see the
        // same listener; completion does nothing.
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {

            }
        }
    }
    // Dimension values converted to whole pixels by truncation, used by the score text.
    private val dp16 by lazy {
        resources.getDimension(R.dimen.dp_16).toInt()
    }
    private val dp13 by lazy {
        resources.getDimension(R.dimen.dp_15).toInt()
    }
}
