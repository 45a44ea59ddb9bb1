/*
 * Shows one service project's details and lets the user pick a shop, a technician and time, and a
 * SKU, then add to cart, book, or share. The activity is created through ARouter with a required
 * project id. createLater builds the banner, lists and click handlers, then posts a details
 * request to the presenter. onGetServiceProjectDetailsSuccess stores the returned bean in
 * mServiceProjectBean and fills the screen. Choices made later in the shop picker, staff picker
 * and SKU dialog are kept in the underscore fields and in the bean's selectShop. The order and
 * cart actions read them from there.
 */
package com.obdevel.user.ui.service

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.Space

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.draggable.library.extension.ImageViewerHelper
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.app.BaseApplication
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.dialogs.ShareDialogFragment
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.ui.order.confirm.ConfirmOrderExtras
import com.obdevel.common.utils.QQShareUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.utils.WxShareUtils
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.common.view.AGVideo
import com.obdevel.user.R
import com.obdevel.user.adapter.EvaluateListAdapter
import com.obdevel.user.api.ProjectComment
import com.obdevel.user.api.ProjectCommodityBean
import com.obdevel.user.api.ProjectShop
import com.obdevel.user.api.ProjectSku
import com.obdevel.user.api.ProjectTech
import com.obdevel.user.api.ServiceDateStaffBean
import com.obdevel.user.api.ServiceProjectBean
import com.obdevel.user.api.ShopListBean
import com.obdevel.user.dialog.ConfirmProjectDialogFragment
import com.obdevel.user.ui.service.adapter.ProjectDetailsDescriptionAdapter
import com.obdevel.user.ui.service.adapter.ProjectDetailsDescriptionBean
import com.obdevel.user.ui.service.adapter.ServiceDetailsTechListHeadAdapter
import com.obdevel.user.ui.service.adapter.ServiceProjectDetailsBannerAdapter
import com.obdevel.user.ui.service.adapter.ServiceProjectDetailsBannerData
import com.obdevel.user.ui.service.help.ServiceProjectUiHelp
import com.obdevel.user.ui.service.mvp.contract.ServiceProjectDetailsContract
import com.obdevel.user.ui.service.mvp.presenter.ServiceProjectDetailsPresenter
import com.tencent.tauth.Tencent
import com.youth.banner.Banner
import com.youth.banner.indicator.DrawableIndicator
import com.youth.banner.listener.OnPageChangeListener

/**
 * 描述 :   服务详情
 */
@Route(path = "/user/activity/serviceProjectDetails")
class ServiceProjectDetailsAct : BaseMvpActivity<ServiceProjectDetailsContract.View, ServiceProjectDetailsPresenter>(), ServiceProjectDetailsContract.View {
    /**
     * Time the screen finished setting up, in milliseconds. It stays 0 if createLater exits early,
     * so onDestroy's "> 1" check only reports a stay time for a fully opened screen.
     */
    private var _enterTimes = 0L
    private var bannerView: Banner<ServiceProjectDetailsBannerData, ServiceProjectDetailsBannerAdapter>? = null
    /**
     * Set only by the QQ share action so that the next onActivityResult forwards its result to the
     * QQ SDK. onActivityResult clears it after every result.
     */
    private var isShareQQ = false
    /**
     * True when opened from a technician's page. That path must also pass the technician's id and
     * name, which become the preselected staff.
     */
    private var isTechDetailsEnter: Boolean = false

    companion object {
        private const val parameter_project_id = "parameter_project_id"
        private const val parameter_is_tech_details_enter = "parameter_is_tech_details_enter"
        private const val parameter_tech_id = "parameter_tech_id"
        private const val parameter_tech_name = "parameter_tech_name"
        /**
         * Request codes matched in onActivityResult to route picker results to the right handler.
         */
        private const val jump_choose_shop_request_code = 209
        private const val jump_choose_service_staff_request_code = 210

        /**
         * Every parameter has a default, so callers may pass only the project id. createLater
         * closes the screen when the project id stays -1.
         */
        fun start(context: Context?, techId: Int = -1, projectId: Int = -1, isTechDetailsEnter: Boolean = false, techName: String = "") {
            //防止快速点击
            if (FastClickUtil.isFastClick()) return

            ARouter.getInstance()
                    .build("/user/activity/serviceProjectDetails")
                    .withInt(parameter_tech_id, techId)
                    .withString(parameter_tech_name, techName)
                    .withInt(parameter_project_id, projectId)
                    .withBoolean(parameter_is_tech_details_enter, isTechDetailsEnter)
                    .navigation(context)
        }
    }

    /**
     * Current SKU selection. -1 means none. It is replaced by updateSkuUi and addCartSku and sent
     * to the staff picker and the SKU dialog.
     */
    private var _skuId: Int = -1
    private var _skuNumber: Int = -1

    /**
     * Commodity picked in the SKU dialog. It is passed back to the dialog on its next opening so
     * the choice is kept.
     */
    private var _commodityId: Int = -1
    private var _commodityNumber: Int = -1
    /**
     * Preselected or picked technician and service time, passed to the confirm-order screen. The
     * defaults -1 and "" mean nothing was chosen.
     */
    private var _selectStaffId = -1
    private var _selectStaffName = ""
    private var _selectServiceDate: Long = -1
    /**
     * Cart badge count, always kept in 0..99 after each update.
     */
    private var _cartNumber = -1

    /**
     * Last loaded details. It is null until the first request succeeds, and the SKU dialog refuses
     * to open while it is null.
     */
    private var mServiceProjectBean: ServiceProjectBean? = null

    /**
     * 项目描述页面
     */
    private val mProjectDetailsDescriptionAdapter: ProjectDetailsDescriptionAdapter by lazy { ProjectDetailsDescriptionAdapter() }
    
    /**
     * 顶部标头的技师列表
     */
    private val mServiceDetailsTechListHeadAdapter: ServiceDetailsTechListHeadAdapter by lazy { ServiceDetailsTechListHeadAdapter() }

    /**
     * UI帮助类
     */
    private val mUiHelp: ServiceProjectUiHelp by lazy { ServiceProjectUiHelp(this@ServiceProjectDetailsAct) }

    /**
     * Resolves picker results. A QQ share in progress gets the raw result first. resultCode -1 is
     * Activity.RESULT_OK, so cancelled pickers change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isShareQQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareUiListener)
        }
        isShareQQ = false
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            jump_choose_shop_request_code -> {
                if (resultCode == -1)
                    resultChooseShopData(data)
            }
            jump_choose_service_staff_request_code -> {
                if (resultCode == -1)
                    resultChooseServiceStaffData(data)
            }
        }
    }

    /**
     * Applies the shop the user picked and then reloads the details. updateShop writes the shop
     * into the current bean first, so getShopId already returns the new id when the request runs.
     */
    private fun resultChooseShopData(data: Intent?) {
        val bundle = data?.extras ?: return
        val bean = bundle.getParcelable<ShopListBean>("data") ?: return
        updateShop(ProjectShop(bean.id,bean.name))

        // Posting to the root view queues the request instead of running it inside the result
        // callback.
        findViewById<RelativeLayout>(R.id.root_service_project_details).post {
            mPresenter?.httpGetServiceProjectDetails()
        }
    }

    private fun resultChooseServiceStaffData(data: Intent?) {
        val bundle = data?.extras ?: return
        val date = bundle.getLong("date", -1L)
        // A missing "date" extra gives -1, and the time label is updated before the technician
        // check. So the label changes even when no technician came back, while the staff fields
        // below change only when one did.
        updateRecentlyTime(TimeUtils.getDateTimerToString(date,"yyyy-MM-dd HH:mm"), true)

        val bean = bundle.getParcelable<ServiceDateStaffBean.Tech>("data") ?: return
        _selectStaffId = bean.techId
        _selectStaffName = bean.nickName ?: ""
        _selectServiceDate = date

        // The header list is replaced by a single entry for the picked technician. headPic fills
        // both of the last two constructor slots.
        val techList = ArrayList<ProjectTech>()
        techList.add(ProjectTech(
                bean.age,
                bean.distance,
                bean.gender,
                bean.orderNum,
                bean.profile,
                bean.score,
                bean.techId,
                bean.techName,
                bean.nickName,
                bean.headPic,
                bean.headPic))
        mServiceDetailsTechListHeadAdapter.setList(techList)
    }

    override fun createPresenter(): ServiceProjectDetailsPresenter = ServiceProjectDetailsPresenter()

    /**
     * Returns -1 when no user is logged in.
     */
    override fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1

    /**
     * Reports the stay time in whole seconds, for example 95 400 ms becomes 95, together with the
     * project id.
     */
    override fun onDestroy() {
        if (_enterTimes > 1) {
            val times = System.currentTimeMillis() - _enterTimes;
            val application = application
            if (application is BaseApplication) {
                application.behaviorBuriedPoint(2, times / 1000, getProjectId(), 1);
            }
        }
        super.onDestroy()
    }

    override fun setStatusBarColor() {
        // A translucent status bar lets the banner draw under it. createLater compensates by
        // sizing the spacer view to the status bar height.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // The spacer takes the status bar height so the toolbar sits below the translucent status
        // bar.
        findViewById<Space>(R.id.space_view_service_project_details_navigation)?.layoutParams?.apply {
            height = AppConfig.BarHelp.getStatusBarHeight()
        }
        // No project id means nothing can be loaded, so the screen closes right away.
        if (getProjectId() == -1) {
            LogUtils.e("请传入 projectId")
            finish()
            return
        }

        // The technician preset from the intent becomes the staff sent to the confirm-order screen
        // if the user never opens the staff picker.
        _selectStaffName = intent.extras?.getString(parameter_tech_name,"") ?: ""
        _selectStaffId = intent.extras?.getInt(parameter_tech_id,-1) ?: -1

        //技师详情进入标识和技师id和名称预设
        isTechDetailsEnter = intent.extras?.getBoolean(parameter_is_tech_details_enter, false) ?: false
        if (isTechDetailsEnter && _selectStaffId != -1 && _selectStaffName.isEmpty()) {
            LogUtils.e("从技师详情进入服务详情必需传入 techId 与 techName")
            finish()
            return
        }
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_service_project_details)
                , "服务详情"
                , ContextCompat.getColor(this@ServiceProjectDetailsAct, R.color.color_text_333333)
                , R.mipmap.iv_back_black
                , false
                , true)

        // The setup order matters. Adapters and listeners are attached before the posted request
        // can deliver data into them.
        initBanner()
        initRecyclerView()
        initEvent()
        setupDefault()

        findViewById<RelativeLayout>(R.id.root_service_project_details).post {
            mPresenter?.httpGetServiceProjectDetails()
        }
        // Set last, so an early finish above leaves it at 0 and onDestroy skips the report.
        _enterTimes = System.currentTimeMillis()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_service_project_details

    /**
     * 获取区域名
     */
    override fun getDistrictName(): String = UserSelectLaLongInstance.createUserSelect()?.district ?: "渝北区"

    override fun getLat(): Double = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0

    override fun getLon(): Double = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0

    /**
     * Read from the intent on every call, not cached.
     */
    override fun getProjectId(): Int = intent.extras?.getInt(parameter_project_id, -1) ?: -1

    /**
     * Follows the bean's selectShop, which updateShop mutates when the user picks a shop. It is -1
     * before details load.
     */
    override fun getShopId(): Int = mServiceProjectBean?.selectShop?.id ?: -1

    override fun getSkuId(): Int = _skuId

    override fun getQuantity(): Int = _skuNumber

    /**
     * Keeps the bean for later actions (dialog, order, share, shop id), then renders it.
     */
    override fun onGetServiceProjectDetailsSuccess(bean: ServiceProjectBean?) {
        mServiceProjectBean = bean

        updateHttpServiceProjectUi(bean)
    }


    /**
     * Adds the number just added to the badge and clamps the sum to 0..99. For example, 98 plus 3
     * shows 99, and 0 plus -1 (no SKU count) shows 0.
     */
    override fun onAddMemberCartSuccess() {
        showMsg("添加购物车成功")
        var number = _cartNumber + _skuNumber
        if (number > 99) number = 99
        if (number < 0) number = 0
        findViewById<AppCompatTextView>(R.id.iv_view_service_project_details_bottom_pop_num).text = "$number"
        _cartNumber = number
    }

    /**
     * 初始化 Banner
     */
    private fun initBanner() {
        // Binds the indicator and adapter and reports the position change to the "n/total" label.
        val indicator = findViewById<DrawableIndicator>(R.id.indicator_banner_service_project_details)
        bannerView = findViewById(R.id.banner_service_project_details)
        bannerView?.apply {
            // Ties the banner to the activity lifecycle through the Banner library's observer.
            addBannerLifecycleObserver(this@ServiceProjectDetailsAct)
            setAdapter(mBannerAdapter, true)
            setIndicator(indicator, false)

            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    setBannerScrollNumber(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
        /**
         * 主要用于轮播图点击事件
         */
        bannerView?.setOnBannerListener { data, _ ->
            LogUtils.e("data=$data")
            //防止快速点击
            if (FastClickUtil.isFastClick()) return@setOnBannerListener
            //创建一个局部变量来接收图片列表
            val list = ArrayList<String>()
            //遍历原图集合，将非视频的图片地址添加至局部变量
            mBannerAdapter.getDataList().forEach { if (!it.isVideo() && (it.photo?.length ?: 0) > 0) list.add(it.photo ?: "") }

            // The viewer always starts at the first collected image.
            if (list.isEmpty()) return@setOnBannerListener
            ImageViewerHelper.showImages(this, list, 0, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any video started from the banner when the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When the video player consumes the back press, for example to leave full screen, the
        // activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * All content lists disable nested scrolling so they scroll with the page instead of on their
     * own.
     */
    private fun initRecyclerView() {
        initTechListRecyclerView()
        initEvaluateListRecyclerView()
        findViewById<RecyclerView>(R.id.rv_view_service_project_details_content_service_details_description)?.apply {
            adapter = mProjectDetailsDescriptionAdapter
            isNestedScrollingEnabled = false
        }
    }

    private fun initTechListRecyclerView() {
        /**
         * 顶部标头的技师列表
         */
        findViewById<RecyclerView>(R.id.rv_view_service_project_details_content_column_tech_list)?.apply {
            adapter = mServiceDetailsTechListHeadAdapter
            isNestedScrollingEnabled = false
        }
    }

    /**
     * 加载评价
     */
    private val mEvaluateListAdapter: EvaluateListAdapter by lazy { EvaluateListAdapter(false) }
    /**
     * Comments are stacked vertically with a 15dp decoration between items. An empty list shows
     * the dedicated empty layout set below.
     */
    private fun initEvaluateListRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_view_service_project_content_evaluate)?.apply {
            val spaceDimen = resources.getDimension(R.dimen.dp_15)
            layoutManager = LinearLayoutManager(this@ServiceProjectDetailsAct, RecyclerView.VERTICAL, false)
            addItemDecoration(CMMainLinearItemDecoration(spaceDimen.toInt()))

            adapter = mEvaluateListAdapter
            isNestedScrollingEnabled = false
        }
        mEvaluateListAdapter.setEmptyView(R.layout.view_empty_tech_details_evaluate)
    }

    /**
     * Both "choose spec" and "reserve now" open the SKU dialog in booking mode, while the
     * add-to-cart button opens it in cart mode. The dialog's button callback branches on that
     * flag.
     */
    private fun initEvent() {
        findViewById<View>(R.id.btn_view_service_project_details_content_column_choose_sku_switch).setOnClickListener { showSubscribeDialogFragment(false) }
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_reservation).setOnClickListener { showSubscribeDialogFragment(false) }
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_add_car).setOnClickListener { showSubscribeDialogFragment(true) }
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_customer_service)?.apply {
            setOnClickListener {
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                jumpCustomerService()
            }
        }

        // A transparent cover over the comment area makes the whole block open the full comment
        // list.
        findViewById<View>(R.id.v_view_service_project_content_evaluate_click_cover)?.apply {
            setOnClickListener {
                LogUtils.e("查看更多评价!")
                jumpEvaluateList()
            }
        }

        findViewById<View>(R.id.iv_view_service_project_details_navigation)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            showShareDialog()
        }
        findViewById<View>(R.id.btn_view_service_project_details_content_column_tech_list)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            jumpChooseServiceStaff()
        }

        findViewById<View>(R.id.btn_view_service_project_details_content_column_shop)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            jumpChooseShop()
        }
        /**
         * 跳转购物车
         */
        findViewById<AppCompatImageView>(R.id.iv_view_service_project_details_bottom_pop_bg)?.apply {
            setOnClickListener {
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                jumpCarTab()
            }
        }
    }

    /**
     * Sets the on-sale button state and backgrounds before any data arrives.
     * updateHttpServiceProjectUi later resets the three buttons' visibility from the loaded state.
     */
    private fun setupDefault() {
        /**
         * 下架隐藏
         */
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_down).visibility = View.GONE
        /**
         * 上架显示
         */
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_add_car).visibility = View.VISIBLE
        /**
         * 上架显示
         */
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_reservation).visibility = View.VISIBLE
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_customer_service)?.apply {
            val normalColor = ContextCompat.getColor(context, R.color.color_EEEEEE)
            // Backgrounds are drawn in code with rounded corners in the button's fill color
            // instead of coming from XML.
            background = CodeGradientDrawable.Builder(context)
                    .corner(Corner.Builder(context).radius(6f))
                    .size(45, 0, 45)
                    .solidColor(CodeColorStateList.valueOf(normalColor))
                    .build()
        }
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_add_car)?.apply {
            val normalColor = ContextCompat.getColor(context, R.color.color_FCAF61)
            background = CodeGradientDrawable.Builder(context)
                    .corner(Corner.Builder(context).radii(10f, 0, 0f, 0, 0f, 0, 10f))
                    .solidColor(CodeColorStateList.valueOf(normalColor))
                    .build()
        }
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_reservation)?.apply {
            val normalColor = ContextCompat.getColor(context, R.color.color_FF5A00)
            background = CodeGradientDrawable.Builder(context)
                    .corner(Corner.Builder(context).radii(0f, 0, 10f, 0, 10f))
                    .solidColor(CodeColorStateList.valueOf(normalColor))
                    .build()
        }
        mUiHelp.setTechDetailsToProjectDetailsUi(isTechDetailsEnter)
    }

    /**
     * 标识轮播图滚动到多少张了
     */
    private fun setBannerScrollNumber(position: Int) {
        /**
         * 轮播图滚动到第几张的标识
         */
        val text = "${position + 1}/${bannerView?.getRealCount() ?: 0}"
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_head_banner_number)?.text = text
    }

    /**
     * 视频播放状态监听，控制轮播的暂停与开始
     */
    private val onVideoPlayChangeListener: AGVideo.OnVideoPlayChangeListener by lazy {
        // Pauses banner auto-scroll while a video plays so the page does not slide away, and
        // resumes it when playback ends or fails.
        object : AGVideo.OnVideoPlayChangeListener {
            override fun onVideoStart() {
                bannerView?.stop()
                LogUtils.e("视频开始播放 banner暂停轮播")
            }

            override fun onVideoCompletion(isError: Boolean) {
                bannerView?.start()
                LogUtils.e("视频结束或暂停播放 banner开始轮播")
            }
        }
    }

    /**
     * 轮播图适配器
     */
    private val mBannerAdapter: ServiceProjectDetailsBannerAdapter by lazy { ServiceProjectDetailsBannerAdapter(this, onVideoPlayChangeListener) }

    /**
     * Fills the screen from a details response. A null bean shows empty text, zero counts and
     * hides every bottom action button.
     */
    private fun updateHttpServiceProjectUi(bean: ServiceProjectBean?) {
        /**
         * 服务单数
         */
        val orderNumber = (bean?.orderNum ?: 0) + (bean?.virtualSales ?: 0)
        val orderNumberText = "服务" + (if (orderNumber <= 0) 0 else orderNumber) + "单"

        /**
         * 轮播图片与折扣
         */
        val photo = bean?.mainImage ?: ""
        val discountRate = bean?.discountRate ?: 0.0F
        // The discount label exists only for a positive rate, and its emptiness also decides
        // whether the discount row is shown.
        val discountRateText = if (discountRate > 0f) ValueUtil.discountRateTransition2(discountRate) else ""
        /**
         * 轮播图，视频排在最前
         */
        val pictures = ArrayList<ServiceProjectDetailsBannerData>()
        if (photo.isNotEmpty()) pictures.add(ServiceProjectDetailsBannerData(photo))
        // Extra media comes as one comma-separated string. Empty pieces are dropped, and entries
        // recognized as video go to the front. For example, main "a", extras "v,b" with v a video
        // gives [v, a, b].
        bean?.minorImages?.split(",")?.forEach {
            if (it.isNotEmpty()) {
                val data = ServiceProjectDetailsBannerData(it)
                if (data.isVideo()) pictures.add(0, data) else pictures.add(data)
            }
        }
        // The start position is set before the data is handed to the banner.
        if (pictures.isNotEmpty()) bannerView?.setStartPosition(1)
        bannerView?.setDatas(pictures)
        // Resets the counter label to the first page for the new data.
        setBannerScrollNumber(0)

        updateRecentlyTime(bean?.recentlyTime)
        updateShop(bean?.selectShop)

        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_project_info_order_number).text = orderNumberText
        mServiceDetailsTechListHeadAdapter.setList(bean?.techList)

        // The comment list holds at most the single comment in the response. Without one, the
        // empty view shows.
        val list = ArrayList<ProjectComment>()
        bean?.comment?.apply { list.add(this) }
        mEvaluateListAdapter.setList(list)

        /**
         * 服务描述
         */
        val serviceDetailsDescriptionList = ArrayList<ProjectDetailsDescriptionBean>()
        // Description images also come comma-separated. Blank entries are skipped, so an empty
        // string gives an empty list.
        bean?.descImage?.apply {
            split(",").forEach { if (it.isNotEmpty()) serviceDetailsDescriptionList.add(ProjectDetailsDescriptionBean(it, true)) }
        }
        mProjectDetailsDescriptionAdapter.setList(serviceDetailsDescriptionList)

        /**
         * 服务名
         */
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_project_info_name).text = bean?.projectName ?: ""
        /**
         * 折扣描述 隐藏
         */
        findViewById<View>(R.id.root_view_service_project_details_content_project_info_discount_rate).visibility = if (discountRateText.isNotEmpty()) View.VISIBLE else View.GONE
        /**
         * 折扣描述
         */
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_project_info_discount_rate).text = discountRateText
        /**
         * 下架
         */
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_down).visibility = if (bean?.state == 0) View.VISIBLE else View.GONE
        /**
         * 上架
         */
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_add_car).visibility = if (bean?.state == 1) View.VISIBLE else View.GONE
        /**
         * 上架
         */
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_reservation).visibility = if (bean?.state == 1) View.VISIBLE else View.GONE
        // The badge is clamped to 0..99, for example 150 shows 99. The result seeds _cartNumber
        // for later add-to-cart increments.
        var cartNumber = bean?.cartNumber ?: 0
        if (cartNumber > 99) cartNumber = 99
        if (cartNumber < 0) cartNumber = 0
        findViewById<AppCompatTextView>(R.id.iv_view_service_project_details_bottom_pop_num).text = "$cartNumber"
        _cartNumber = cartNumber

        // Replaces the current SKU selection with the one the response marks as selected.
        updateSkuUi(bean?.selectSku)
        /**
         * 最低价
         */
        val orderCount = bean?.orderCount ?: -1
        // Users with at most one order (or an unknown count, which defaults to -1) see the
        // newcomer price. For example, orderCount 1 uses minimumNewcomerDiscount and orderCount 2
        // uses lowestDiscountPrice.
        val price = if (1 >= orderCount) bean?.minimumNewcomerDiscount else bean?.lowestDiscountPrice
        /**
         * 服务价比
         */
        mUiHelp.updateServiceSectionPrice(price, bean?.theLowestPrice)
        /**
         * 服务说明 (UI显示)
         */
        mUiHelp.updateOrderBizCodeTechViewVisibility(bean, isTechDetailsEnter)
    }

    /**
     * 更新最近可约时间
     */
    private fun updateRecentlyTime(recentlyTime: String?, isChooseServiceDate: Boolean = false) {
        // Both prefixes are five characters long, so the span always covers exactly the time part.
        // For example, a 5-character time in a 10-character text is colored from index 5 to 10. A
        // null or empty time clears the label.
        val colorId = ContextCompat.getColor(this, R.color.color_text_F14849)
        val defaultText = if (isChooseServiceDate) "服务时间 " else "最近可约 "
        val text = recentlyTime ?: ""
        val recentlyText: CharSequence = if (text.isNotEmpty()) {
            val content = "$defaultText$text"
            SpannableString(content).apply { setSpan(ForegroundColorSpan(colorId), content.length - text.length, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        } else {
            ""
        }
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_column_tech_list_recently_time).text = recentlyText
    }

    /**
     * 更新店铺
     */
    private fun updateShop(shop: ProjectShop?) {
        // Writes the shop into the loaded bean as well as the label, which keeps getShopId and the
        // order screen's shop in step. Before details load, only the label changes.
        mServiceProjectBean?.selectShop = shop
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_column_shop).text = shop?.name ?: ""
    }

    /**
     * 更新sku
     */
    private fun updateSkuUi(sku: ProjectSku?) {
        // Missing SKU values reset the selection to -1, and the name label becomes empty.
        _skuId = sku?.skuId ?: -1
        _skuNumber = sku?.selectNumber ?: -1
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_column_choose_sku_name)?.text = sku?.skuName
    }

    /**
     * 加载购物车Sku
     *
     * @param bean Sku详情
     */
    fun addCartSku(bean: ProjectSku?) {
        // Guests are sent to the login screen and nothing is added.
        if (!LoginResultHelp.isUserLogin()) {
            ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
            return
        }
        // The SKU from the dialog replaces the current selection before the cart request.
        // onAddMemberCartSuccess then adds _skuNumber to the badge.
        _skuId = bean?.skuId ?: -1
        _skuNumber = bean?.selectNumber ?: -1
        findViewById<RelativeLayout>(R.id.root_service_project_details).post {
            mPresenter?.httpAddMemberCart()
        }
    }

    /**
     * 跳转客服
     */
    private fun jumpCustomerService() {
        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }

    /**
     * 跳转评价列表
     */
    private fun jumpEvaluateList() {
        //防止快速点击
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/user/activity/evaluateList")
                .withInt("parameter_project_id", getProjectId())
                .navigation(this)
    }

    /**
     * 跳转选择门店
     */
    private fun jumpChooseShop() {
        // Opened for a result. The picked shop arrives in resultChooseShopData.
        ARouter.getInstance().build("/user/activity/chooseShop")
                .withInt("parameter_project_id", getProjectId())
                .navigation(this, jump_choose_shop_request_code)
    }

    /**
     * 跳转选择技师
     */
    private fun jumpChooseServiceStaff() {
        // Sends the current SKU and location for the staff list. The pick arrives in
        // resultChooseServiceStaffData.
        ARouter.getInstance().build("/user/activity/chooseServiceStaff")
                .withInt("parameter_sku_id", _skuId)
                .withDouble("parameter_lat", getLat())
                .withDouble("parameter_lon", getLon())
                .navigation(this, jump_choose_service_staff_request_code)
    }

    /**
     * 跳转购物车
     */
    private fun jumpCarTab() {
        // Opens the main screen with only the cart flag set.
        jumpMainHome(false, false, false, false, true)
    }

    private fun jumpMainHome(isGoHome: Boolean = false, isGoDropIn: Boolean = false, isGoOrder: Boolean = false, isGoMine: Boolean = false, isGoCar: Boolean = false) {
        ARouter.getInstance().build("/user/activity/main")
                .withBoolean("isGoHome", isGoHome)
                .withBoolean("isGoDropIn", isGoDropIn)
                .withBoolean("isGoOrder", isGoOrder)
                .withBoolean("isGoMine", isGoMine)
                .withBoolean("isGoCar", isGoCar)
                .navigation(this)
    }

    /**
     * Passed both to the share call and to the result forwarding in onActivityResult. Only
     * completion is overridden, with no action.
     */
    private val mQQShareUiListener: QQShareUtils.ShareUiListener by lazy {
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {}
        }
    }

    /**
     * 立即预约
     */
    fun jumpConfirmOrder(project: ServiceProjectBean?, sku: ProjectSku?, commodity: ProjectCommodityBean?, isSubscribe: Boolean) {
        // Guests are sent to login before any order data is built.
        if (!LoginResultHelp.isUserLogin()) {
            ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
            return
        }

        // Each of the SKU and commodity lists holds zero or one item, depending on whether the
        // dialog returned one. The shop comes from the project's selectShop, and the staff comes
        // from the preset or picked fields, which stay -1 or "" when nothing was chosen.
        val confirmOrderProject = ConfirmOrderExtras.Project(project?.projectName)
        val confirmOrderSkuList = ArrayList<ConfirmOrderExtras.Sku>()
        sku?.let { confirmOrderSkuList.add(ConfirmOrderExtras.Sku(it.photoPath, it.price, it.skuId, it.skuName, it.selectNumber, it.times, it.unit)) }
        val confirmOrderCommodityList = ArrayList<ConfirmOrderExtras.Commodity>()
        commodity?.let { confirmOrderCommodityList.add(ConfirmOrderExtras.Commodity(it.brandName, it.itemId, it.itemName, it.photoPath, it.price, it.specification, it.unitName, it.selectNumber)) }
        /**
         * 业务code
         */
        val bizCode = project?.bizCode
        val shop = ConfirmOrderExtras.Shop(project?.selectShop?.id, project?.selectShop?.name)
        val confirmOrder = ConfirmOrderExtras(bizCode, confirmOrderProject, shop, confirmOrderSkuList, confirmOrderCommodityList, isSubscribe)
        confirmOrder.serviceStaff = ConfirmOrderExtras.ServiceStaff(_selectStaffId, _selectStaffName, _selectServiceDate)
        ARouter.getInstance()
                .build("/user/activity/confirm_order")
                .withParcelable("parameter_bean", confirmOrder)
                .navigation(this)
    }

    /**
     * 展示选择规格弹窗
     */
    private fun showSubscribeDialogFragment(isAddCart: Boolean) {
        //防止快速点击
        if (FastClickUtil.isFastClick()) return
        if (mServiceProjectBean == null) {
            showError("未获取到服务详情")
            return
        }
        /**
         * 空bean提示并返回，此处已确定服务详情不为空。
         */
        if (mServiceProjectBean == null) return
        // The dialog takes a list, so the single loaded project is wrapped in one. The current SKU
        // and commodity selections are passed so it opens with them preselected. SKU picks flow
        // back through updateSkuUi and commodity picks into the underscore fields.
        val projectBeans = listOf(mServiceProjectBean!!)
        ConfirmProjectDialogFragment.showDialog(
                supportFragmentManager,
                projectBeans,
                isAddCart,
                mServiceProjectBean!!.projectId,
                _skuId,
                _skuNumber,
                _commodityId,
                _commodityNumber,
                clickBtnListener = { project, sku, commodity, isSubscribe ->
                    if (isAddCart) {
                        addCartSku(sku)
                    } else {
                        jumpConfirmOrder(project, sku, commodity, isSubscribe)
                    }
                },
                clickCommodityListener = {
                    _commodityId = it?.itemId ?: -1
                    _commodityNumber = it?.selectNumber ?: -1
                },
                clickSkuListener = { updateSkuUi(it) }
        )
    }

    /**
     * 展示分享弹窗
     */
    private fun showShareDialog() {
        // A fixed fallback icon is used when the project has no main image.
        var imageUrl = mServiceProjectBean?.mainImage ?: ""
        if (imageUrl.isEmpty()) imageUrl = "http://app.brand.example/qqshare.png"
        val shareDialog = ShareDialogFragment()
        shareDialog.listener = object : ShareDialogFragment.OnDialogShareListener {
            override fun onWeChat() {
                //网页类型的获取icon
                WxShareUtils.getShareBitmap(this@ServiceProjectDetailsAct, imageUrl) {
                    wxShareWebPage(it)
                }
            }

            override fun onWeChatPyq() {
                //网页类型的获取icon
                WxShareUtils.getShareBitmap(this@ServiceProjectDetailsAct, imageUrl) {
                    pyqShareWebPage(it)
                }
            }

            override fun onQQ() {
                /**
                 * 失败时需要此值来进行判断
                 */
                isShareQQ = true
                qqWebShare(imageUrl)
            }
        }

        shareDialog.show(supportFragmentManager, "javaClass")
    }

    /**
     * QQ分享网页
     * @param imageUrl icon
     */
    private fun qqWebShare(imageUrl: String) {
        // All three share methods send the same title, summary and link. They differ only in the
        // target channel.
        val webUrl = "https://m.brand.example/agreement/download"
        val title = "示例品牌·品质好服务"
        val summary = "我发现了一个很好的服务，快来看看吧！\u00a0(๑•\u0300ㅂ•\u0301)و✧"
        QQShareUtils.shareQQ(this, title, summary, webUrl, imageUrl, mQQShareUiListener)
    }


    /**
     * 聊天页微信分享网页
     * @param icon icon Bitmap
     */
    private fun wxShareWebPage(icon: Bitmap?) {
        val webUrl = "https://m.brand.example/agreement/download"
        val title = "示例品牌·品质好服务"
        val summary = "我发现了一个很好的服务，快来看看吧！\u00a0(๑•\u0300ㅂ•\u0301)و✧"
        // 0 为微信会话
        WxShareUtils.shareWeb(this, 0, webUrl, title, summary, icon)
    }

    /**
     * 朋友圈分享网页
     * @param icon icon Bitmap
     */
    private fun pyqShareWebPage(icon: Bitmap?) {
        val webUrl = "https://m.brand.example/agreement/download"
        val title = "示例品牌·品质好服务"
        val summary = "我发现了一个很好的服务，快来看看吧！\u00a0(๑•\u0300ㅂ•\u0301)و✧"
        // 1 为微信朋友圈
        WxShareUtils.shareWeb(this, 1, webUrl, title, summary, icon)
    }
}
