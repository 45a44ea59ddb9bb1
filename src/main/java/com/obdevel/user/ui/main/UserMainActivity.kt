/*
 * Hosts the client's main screen: a bottom toolbar that swaps five route-resolved fragments in one
 * container, plus overlay banners for logged-out users and a lottery entry. createLater sets up
 * the overlays and toolbar, selects the home tab, and then either asks for runtime permissions
 * once or goes straight to initViews, which starts continuous AMap location and shows startup
 * dialogs. Three presenters feed callbacks into the activity: UserInfoPresenter comes from the
 * base class, while the version and newcomer-gift presenters are created in createPresenter,
 * attached in afterLayout and detached in onDestroy. The version check on each resume can open an
 * update screen or fetch the newcomer gift list for logged-out users. Intent extras and EventBus
 * login events steer tabs, banners and dialog flags.
 */
package com.obdevel.user.ui.main

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.activitylib.dialog.LotteryActivityDialog
import com.obdevel.baselib.api.ApkVersionHelp
import com.obdevel.baselib.api.DetectionAppVersionBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.app.BaseApplication
import com.obdevel.baselib.ui.BaseFragment
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.activity.NewcomerSpreeSingle
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.mvp.contract.AppVersionContract
import com.obdevel.common.api.mvp.presenter.AppVersionPresenter
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.event.StartLocationEvent
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.location.LocationUtil
import com.obdevel.user.R
import com.obdevel.user.activity.NewcomerSpreeDialogFragment
import com.obdevel.user.activity.NotLoginNewcomerSpreeDialogFragment
import com.obdevel.user.activity.mvp.NotLoginNewcomerSpreeContract
import com.obdevel.user.activity.mvp.NotLoginNewcomerSpreePresenter
import com.obdevel.user.api.NotLoginNewcomerSpreeBean
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.bus.UpdateUserInfoEventSuccess
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter
import com.obdevel.user.ui.main.fragment.CarFragment
import com.obdevel.user.ui.main.fragment.CatalogFirstFragment
import com.obdevel.user.ui.main.fragment.HomeFragment
import com.obdevel.user.ui.main.fragment.UserMineFragment
import com.obdevel.user.ui.message.MessageManagerFragment
import com.obdevel.common.view.CMBottomToolBarView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @desc 客户端首页
 */
@Route(path = "/user/activity/main")
class UserMainActivity : BaseMvpActivity<UserInfoContract.View, UserInfoPresenter>(), UserInfoContract.View, AppVersionContract.View, NotLoginNewcomerSpreeContract.View {
    /**
     * Set only by switchFragment, and one of the three conditions that show the not-logged-in tip.
     */
    private var isHomeFragmentShow: Boolean = false
    /**
     * Each fragment is resolved through its ARouter path and cast on first access, and that one
     * instance is reused afterwards. The cast throws if a path resolves to a different type.
     */
    private val mHomeFragment: HomeFragment by lazy { (ARouter.getInstance().build("/user/fragment/home").navigation() as HomeFragment) }
    private val mCatalogFirstFragment: CatalogFirstFragment by lazy { (ARouter.getInstance().build("/user/fragment/catalogFirst").navigation() as CatalogFirstFragment) }
    private val mMessageManagerFragment: MessageManagerFragment by lazy { (ARouter.getInstance().build("/user/fragment/messageManagerFragment").navigation() as MessageManagerFragment) }
    private val mMineFragment: UserMineFragment by lazy { (ARouter.getInstance().build("/user/fragment/mine").navigation() as UserMineFragment) }
    private val mCarFragment: CarFragment by lazy { (ARouter.getInstance().build("/user/fragment/car").navigation() as CarFragment) }

    /**
     * Assigned in createPresenter and attached in afterLayout. onDestroy detaches it and sets it
     * to null, so later calls through ?. do nothing.
     */
    private var mAppVersionPresenter: AppVersionPresenter? = null

    /**
     * Has the same lifecycle as mAppVersionPresenter. Its list result arrives in
     * onGetNewcomerSpreeList.
     */
    private var mNotLoginNewcomerSpreePresenter: NotLoginNewcomerSpreePresenter? = null

    /**
     * Stays null until initToolbar runs, so every switch* call made before that returns early.
     */
    private var mCmToolbar: CMBottomToolBarView? = null

    /**
     * Only a false argument is stored, and a true argument leaves _homeScrollNavAlpha as it was.
     * The not-logged-in tip is recomputed in both cases.
     */
    fun setHomeScrollNavAlpha(isNavAlpha: Boolean) {
        if (!isNavAlpha) {
            _homeScrollNavAlpha = isNavAlpha
        }
        updateNotLoginTipViewVisibility()
    }

    fun switchHome() {
        // A missing toolbar or a label that is not on the toolbar gives -1, and then nothing
        // happens.
        val position = mCmToolbar?.getLabelResPosition(R.string.user_tool_bar_item_home_label) ?: -1
        if (position == -1) {
            return
        }
        mCmToolbar?.setClickPosition(position)
    }

    /**
     * The default of -1 is passed straight on to CatalogFirstFragment.switchCatalogFirstSelectId.
     */
    fun switchDropIn(catalogFirstId: Int = -1) {
        val position = mCmToolbar?.getLabelResPosition(R.string.user_tool_bar_item_all_service_label) ?: -1
        if (position == -1) {
            return
        }
        mCmToolbar?.setClickPosition(position)
        // Runs after the tab is selected. The lazy property creates the fragment here if no
        // earlier access has done so.
        mCatalogFirstFragment.switchCatalogFirstSelectId(catalogFirstId)
    }

    fun jumpOrderList(state: Int) {
        // onNewIntent passes 2 when isGoOrderStateWaitPay is set and 1 otherwise.
        ARouter.getInstance().build("/user/activity/orderList").withInt("parameter_state", state).navigation(this)
    }

    private fun switchMine() {
        val position = mCmToolbar?.getLabelResPosition(R.string.user_tool_bar_item_mine_label) ?: -1
        if (position == -1) {
            return
        }
        mCmToolbar?.setClickPosition(position)
    }

    private fun switchCar() {
        val position = mCmToolbar?.getLabelResPosition(R.string.user_tool_bar_item_car_label) ?: -1
        if (position == -1) {
            return
        }
        mCmToolbar?.setClickPosition(position)
    }

    /**
     * Each extra is checked on its own, so one intent can do several things in this fixed order:
     * order details, home, drop-in, order list, car, mine. When several tab switches are set, the
     * last one wins; with isGoHome and isGoMine both true, the mine tab ends up selected.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent, missing extras or a missing key all fall back to the default, so no
        // branch fires.
        val orderNo = intent?.extras?.getString("orderNo", "") ?: ""
        if (orderNo.isNotEmpty()) {
            ARouter.getInstance().build("/user/activity/orderDetails").withString("parameter_order_no", orderNo).navigation(this)
        }
        val isGoHome = intent?.extras?.getBoolean("isGoHome", false) ?: false
        if (isGoHome) {
            switchHome()
        }
        val isGoDropIn = intent?.extras?.getBoolean("isGoDropIn", false) ?: false
        if (isGoDropIn) {
            val isCouponJump = intent?.extras?.getBoolean("isCouponJump", false) ?: false
            // Only coupon jumps forward catalogFirstId, which is -1 when absent. Other drop-in
            // jumps use the default id.
            if(isCouponJump){
                val catalogFirstId = intent?.extras?.getInt("catalogFirstId",-1)?:-1
                val catalogSecondId = intent?.extras?.getInt("catalogSecondId",-1)?:-1
                switchDropIn(catalogFirstId)
            }else {
                switchDropIn()
            }
        }
        val isGoOrder = intent?.extras?.getBoolean("isGoOrder", false) ?: false
        if (isGoOrder) {
            val isGoOrderStateWaitPay = intent?.extras?.getBoolean("isGoOrderStateWaitPay", false) ?: false
            // For example, isGoOrder=true with isGoOrderStateWaitPay=true opens the order list
            // with parameter_state 2.
            jumpOrderList(if (isGoOrderStateWaitPay) 2 else 1)
        }
        val isGoCar = intent?.extras?.getBoolean("isGoCar", false) ?: false
        if (isGoCar) {
            switchCar()
        }
        val isGoMine = intent?.extras?.getBoolean("isGoMine", false) ?: false
        if (isGoMine) {
            switchMine()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the gift dialog can appear again whenever the activity returns
        // to view while the singleton reports isDialog.
        val newcomerSpreeSingle: NewcomerSpreeSingle? = NewcomerSpreeSingle.createNewcomerSpreeSingle()
        if (newcomerSpreeSingle != null && newcomerSpreeSingle.isDialog) {
            NewcomerSpreeDialogFragment.show(supportFragmentManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Presenters are detached before their references are cleared, so late responses do not
        // reach a destroyed view.
        mAppVersionPresenter?.detachView()
        mAppVersionPresenter = null
        mNotLoginNewcomerSpreePresenter?.detachView()
        mNotLoginNewcomerSpreePresenter = null
        // Location updates are stopped before the client is destroyed, and the field is cleared so
        // onStartLocationEvent becomes a no-op.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    override fun onResume() {
        super.onResume()
        // User info is refreshed only when logged in. The version check runs on every resume, and
        // its result decides the update screen or the gift fetch.
        if(LoginResultHelp.isUserLogin()){
            mPresenter?.httpGetUserInfo(false)
        }
        mAppVersionPresenter?.httpAppVersion()
    }

    override fun onBackPressed() {
        // Replaces the default finish with the utility's press-again-to-leave behaviour. The text
        // is the hint shown after the first press.
        ClickUtils.back2HomeFriendly("再次点击返回桌面")
    }

    override fun useEventBus(): Boolean {
        // Makes the base class register this activity on EventBus, which the two @Subscribe
        // handlers below need.
        return true
    }

    override fun createPresenter(): UserInfoPresenter {
        // The two extra presenters are built here so they already exist when afterLayout attaches
        // them.
        mAppVersionPresenter = AppVersionPresenter()
        mNotLoginNewcomerSpreePresenter = NotLoginNewcomerSpreePresenter()
        return UserInfoPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        // Attaching here, after the layout, lets presenter callbacks safely look up views.
        mAppVersionPresenter?.attachView(this)
        mNotLoginNewcomerSpreePresenter?.attachView(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_main

    override fun setStatusBarColor() {
        // The status bar is made translucent with alpha 0 and light mode is set. switchFragment
        // sets light mode again on each tab change.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // The toolbar must be initialised before switchHome, which looks up the home position
        // through mCmToolbar.
        initSuspensionViews()
        initToolbar()
        switchHome()

        // 下面从本地中获取
        val isApplyPermission = SPUtils.getInstance().getBoolean("is_first_open_app_apply_permissions", false)

        // is_first_open_app_permissions is written before the request starts, and the apply flag
        // is written when it finishes. Either flag skips the request, so the permission prompt
        // runs at most once even if the first attempt is interrupted.
        val isFirstOpenAppPermissions = SPUtils.getInstance().getBoolean("is_first_open_app_permissions", false)
        if (isApplyPermission || isFirstOpenAppPermissions) {
            initViews()
        } else {
            applyPermissions()

        }
    }

    /**
     * Returns early for updateLevel 3 or when budlid equals the installed version code. A budlid
     * above 1130001 opens the update screen. Otherwise, a logged-out user gets the newcomer gift
     * list fetched, and a null budlid counts as 0 and takes that path.
     */
    override fun onAppVersionSuccess(bean: DetectionAppVersionBean?) {
        if (bean != null) {
            if (bean.updateLevel == 3) {
                return
            }
            if (bean.budlid == ApkVersionHelp.getVersionCode()) {
                return
            }

            val budlid: Int = bean.budlid?.toInt() ?: 0
            if (1130001 < budlid) {
                if (bean.budlid == ApkVersionHelp.getVersionCode()) {
                    return
                }
                // The bean is passed as a Parcelable, and the screen opens with fade transitions.
                ARouter.getInstance().build("/app/activity/updateApkVersion")
                        .withParcelable("DetectionAppVersionBean", bean)
                        .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        .navigation(this)
            } else if (!LoginResultHelp.isUserLogin()) {
                // The fetch is posted to the root view and the flag is read inside the runnable,
                // so the flag's value when it runs decides whether a gift list already shown
                // blocks another fetch.
                findViewById<ConstraintLayout>(R.id.root_main)?.post {
                    if (_isNotLoginNewcomerSpreeDialog) {
                        return@post
                    }
                    mNotLoginNewcomerSpreePresenter?.httpGetNewcomerSpreeList()
                }
            }
        }
    }

    /**
     * Intentionally empty, as are the statistics callback below; they only satisfy
     * UserInfoContract.View.
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {

    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {

    }

    override fun onGetNewcomerSpreeList(list: List<NotLoginNewcomerSpreeBean>?) {
        // The dialog is shown even for a null or empty list. The flag is set only for a non-empty
        // list, so an empty result lets the next version check fetch again.
        NotLoginNewcomerSpreeDialogFragment.show(supportFragmentManager, list)
        if (list?.isNotEmpty() == true) {
            _isNotLoginNewcomerSpreeDialog = true
        }
    }

    private fun initSuspensionViews() {
        val msg = "欢迎来到${resources.getString(R.string.app_name)}"
        findViewById<AppCompatTextView>(R.id.tv_main_not_login_tip_content_label)?.text = msg
        findViewById<AppCompatTextView>(R.id.tv_main_not_login_tip_content_des)?.text = "赶快去登录找家庭服务吧～"

        // A listener that only logs, which consumes taps on the tip overlay so they do not reach
        // the content beneath it.
        findViewById<ConstraintLayout>(R.id.root_main_not_login_tip)?.setOnClickListener {
            LogUtils.e("点击事件拦截")
        }
        findViewById<AppCompatTextView>(R.id.btn_main_not_login_tip_header_login)?.setOnClickListener {
            jumpLogin()
        }

        // Marks the banner as closed and then hides it.
        findViewById<AppCompatImageView>(R.id.btn_main_home_lottery_close)?.setOnClickListener {
            _isClickLotteryClose = true
            updateLotteryTipViewVisibility()
        }
        findViewById<ConstraintLayout>(R.id.root_main_home_lottery)?.setOnClickListener {
            jumpActivityLottery()
        }
    }

    // 初始化底部导航栏
    private fun initToolbar() {
        mCmToolbar = findViewById<CMBottomToolBarView>(R.id.cm_bottom_tool_bar_main)
        // The item listener returns false after redirecting a logged-out user to login from the
        // message or car tab, and true after any switch. Each matched label also posts its
        // analytics event name.
        mCmToolbar?.setOnClickItemListenerReturn { position, label ->
            var event = ""
            if (label == resources.getString(R.string.user_tool_bar_item_home_label)) {
                switchFragment(mHomeFragment)
                event = "Page"
            } else if (label == resources.getString(R.string.user_tool_bar_item_all_service_label)) {
                switchFragment(mCatalogFirstFragment)
                event = "Door"
            } else if (label == resources.getString(R.string.user_tool_bar_item_message_label)) {
                if (!LoginResultHelp.isUserLogin()){
                    jumpLogin()
                    return@setOnClickItemListenerReturn false
                }
                switchFragment(mMessageManagerFragment)
                event = "Order"
            } else if (label == resources.getString(R.string.user_tool_bar_item_car_label)) {
                if (!LoginResultHelp.isUserLogin()){
                    jumpLogin()
                    return@setOnClickItemListenerReturn false
                }
                switchFragment(mCarFragment)
                event = "Car"
            } else if (label == resources.getString(R.string.user_tool_bar_item_mine_label)) {
                switchFragment(mMineFragment)
                event = "My"
            }
            UMUtils.postUmCustomEvent(this,event)
            return@setOnClickItemListenerReturn true
        }
    }

    private fun updateNotLoginTipViewVisibility() {
        val notLoginTipView = findViewById<ConstraintLayout>(R.id.root_main_not_login_tip)
        // The tip is visible only when the home tab is shown, _homeScrollNavAlpha is true and no
        // user is logged in. Any other combination makes it GONE.
        notLoginTipView?.visibility = if (isHomeFragmentShow && _homeScrollNavAlpha && !LoginResultHelp.isUserLogin()) View.VISIBLE else View.GONE
    }

    private fun updateLotteryTipViewVisibility() {
        val lotteryTipView = findViewById<ConstraintLayout>(R.id.root_main_home_lottery)
        // This method ends with the lottery banner hidden, whatever the state of
        // _isClickLotteryClose.
        lotteryTipView?.visibility = View.GONE
    }

    private fun applyPermissions() {
        val array = listOf("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE")

        // Written before the request, so a process killed mid-request still counts as having
        // asked.
        SPUtils.getInstance().put("is_first_open_app_permissions", true)

        // initViews runs whatever the grant outcome, and the completion flag is recorded first.
        val requestCallback = RequestCallback { allGranted, grantedList, deniedList ->
            SPUtils.getInstance().put("is_first_open_app_apply_permissions", true)
            initViews()
        }
        // Shows the reason dialog with the denied permissions before the system prompt, because
        // explainReasonBeforeRequest is set.
        val requestReason = ExplainReasonCallback { scope, deniedList ->
            scope.showRequestReasonDialog(deniedList,
                    "为给予您更好的服务体验，安禾优选需要申请手机号码、设备标识码、地址信息及手机存储权限; 拒绝后不影响您的正常使用",
                    "同意", "拒绝")
        }

        // Posted to the root view, so PermissionX starts after the first layout pass.
        findViewById<ConstraintLayout>(R.id.root_main)?.post {
            PermissionX.init(this)
                    .permissions(array)
                    .explainReasonBeforeRequest()
                    .onExplainRequestReason(requestReason)
                    .request(requestCallback)
        }
    }

    /**
     * 启动App 以后 做的操作
     */
    private fun initViews() {

        // A stored "0" means the user declined the GPS prompt before, and it is not shown again.
        // "1", or no stored value, allows it whenever location is off.
        val cache: String = getData("isShowLocation")
        if (LocationUtil.isLocationEnabled(this) == false && cache != "0") {
            LocationUtil.toOpenGPS(this) {
                LogUtils.e("是否前往设置定位服务 [${it}]")
                if (it) {
                    saveData("isShowLocation", "1")
                } else {
                    saveData("isShowLocation", "0")
                }
            }
        }
        // Location starts whether or not GPS is on. The prompt callback only records the choice.
        setUpMap()
        if (LoginResultHelp.isUserLogin()) {
            val updateUserInfoEventSuccess = UpdateUserInfoEventSuccess()
            // Lets subscribers refresh user data once at startup for a logged-in user.
            EventBus.getDefault().post(updateUserInfoEventSuccess)
        }

        val application = application
        if (application is BaseApplication) {
            // Runs only when the Application is a BaseApplication, and the value 1 is passed to
            // channelBuriedPoint.
            application.channelBuriedPoint(1)
        }

        // The lottery dialog is offered on each startup path that reaches initViews.
        LotteryActivityDialog.show(supportFragmentManager)
    }

    /**
     * 是否首次定位后刷新城市
     */
    internal var mIsFirstUpdateCity = true

    /**
     * 搜索定位
     */
    private var mLocationClient: AMapLocationClient? = null


    /**
     * Only the first failure, while this is still 0, refreshes the city text. Later failures only
     * increment the counter.
     */
    internal var mLocationErrorCount = 0

    private var mLocationOption: AMapLocationClientOption? = null


    private fun setUpMap() {
        try {
            // Continuous high-accuracy location with address lookup and mock locations disabled.
            // The interval is 1000 × 60 × 2 = 120000 ms, so an update comes every two minutes.
            mLocationOption = AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                isNeedAddress = true// 设置是否返回地址信息（默认返回地址信息
                isOnceLocation = false//设置是否只定位一次,默认为false
                isMockEnable = false  //设置是否允许模拟位置
                interval = 1000L * 60 * 2

            }
            // If this constructor throws SecurityException, mLocationClient stays null and the
            // finally block skips the start.
            mLocationClient = AMapLocationClient(this)
        } catch (e: SecurityException) {
            LogUtils.eTag("UserMainActivity", e.printStackTrace().toString())
        } finally {
            // The finally block runs after both success and failure, and it starts location only
            // when a client exists. The loading indicator is hidden by the listener's first
            // callback.
            mLocationClient?.let {
                it.setLocationOption(mLocationOption)
                it.setLocationListener(mAMapLocationListener)
                showLoading()
                it.startLocation()
            }
        }
    }

    /**
     * amap 监听
     */
    private val mAMapLocationListener = AMapLocationListener { aMapLocation ->
        hideLoading()
        // The success lambda refreshes the home city text only on the first fix and then clears
        // mIsFirstUpdateCity. The failure lambda refreshes only on the first error.
        LocationUtil.mapLocationListener(aMapLocation, true, { aMapLocation, latitude, longitude ->
            // 刷新首页城市
            if (mIsFirstUpdateCity) {
                mHomeFragment.updateCityTextView()
                mIsFirstUpdateCity = false
            }
        }, {
            if (mLocationErrorCount == 0) {
                mHomeFragment.updateCityTextView()
            }
            mLocationErrorCount++
        })

    }

    /**
     * 保存一个数据到SP里面
     */

    fun saveData(key: String, info: String) {
        // Each key is stored in its own SharedPreferences file named after the key. apply writes
        // asynchronously.
        val sp = getSharedPreferences(key, Context.MODE_PRIVATE)
        //获取编辑SP的对象
        val edit = sp.edit()
        //操作SP---添加数据的
        edit.putString(key, info)
        //提交
        edit.apply()
    }

    /**
     * 得到一个SP里面存入的数据
     *
     * @param key
     * @return
     */
    fun getData(key: String): String {
        val sp = getSharedPreferences(key, Context.MODE_PRIVATE)
        // Reads from the file named after the key and returns the stored string, or the default
        // when none exists.
        return "${sp.getString(key, "")}"
    }

    /**
     *
     * 清除一个SP里面存入的数据
     *
     * @param key
     */
    fun clearData(key: String) {
        // Clears the whole file named by the key. saveData keeps only that key in the file.
        getSharedPreferences(key, Context.MODE_PRIVATE).edit().clear().apply()
    }

    /**
     * Hides only fragments that are added and visible. The transaction is committed asynchronously
     * and queued ahead of switchFragment's show transaction.
     */
    private fun hiedAllFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        if (mHomeFragment.isAdded && mHomeFragment.isVisible) transaction.hide(mHomeFragment)
        if (mCatalogFirstFragment.isAdded && mCatalogFirstFragment.isVisible) transaction.hide(mCatalogFirstFragment)
        if (mMessageManagerFragment.isAdded && mMessageManagerFragment.isVisible) transaction.hide(mMessageManagerFragment)
        if (mCarFragment.isAdded && mCarFragment.isVisible) transaction.hide(mCarFragment)
        if (mMineFragment.isAdded && mMineFragment.isVisible) transaction.hide(mMineFragment)
        transaction.commitAllowingStateLoss()
    }

    private fun switchFragment(fragment: BaseFragment) {
        // Reselecting the visible tab does nothing, so setValue and the banner updates are
        // skipped.
        if (fragment.isVisible) {
            println("fragment.isVisible true")
            return
        }
        hiedAllFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (!fragment.isAdded) {
            // On first use the fragment is added with its class name as the tag, and on later uses
            // it is only shown, so its state is kept.
            transaction.add(R.id.fl_main_content, fragment, fragment.javaClass.name)
        } else {
            transaction.show(fragment)
        }
        // The commit is synchronous, so the fragment is attached before setValue and the
        // visibility updates run.
        transaction.commitNowAllowingStateLoss()
        fragment.setValue()
        // The not-logged-in tip depends on this flag, so it is set before the tip is recomputed.
        isHomeFragmentShow = fragment == mHomeFragment
        StatusBarUtil.setLightMode(this)
        updateNotLoginTipViewVisibility()
        updateLotteryTipViewVisibility()

    }

    // 跳转登录界面
    private fun jumpLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
    }

    // 前往万元抽奖界面
    private fun jumpActivityLottery(){
        // Repeated taps inside the fast-click window are ignored.
        if(FastClickUtil.isFastClick()){
            return
        }
        if(!LoginResultHelp.isUserLogin()){
            jumpLogin()
        }else{
            // memberId falls back to -1 when no user object is available.
            val url = "https://m.shop.example/activity/lottery?memberId=${LoginResultHelp.getUser()?.memberId ?: -1}"
            ARouter.getInstance().build("/app/activity/web").withString("title","万元抽奖").withString("url",url).navigation()
        }
    }

    /**
     * Set by the banner's close button and reset on every login state change.
     */
    private var _isClickLotteryClose: Boolean = false
    /**
     * Set true once a non-empty gift list has been shown, and reset only on logout.
     */
    private var _isNotLoginNewcomerSpreeDialog: Boolean = false
    /**
     * Starts true, so the not-logged-in tip can appear before any scroll report arrives.
     */
    private var _homeScrollNavAlpha = true

    /**
     * EventBus
     */
    @Subscribe
    fun onStartLocationEvent(e: StartLocationEvent) {
        // Restarts location updates. This does nothing before setUpMap has created a client or
        // after onDestroy.
        mLocationClient?.startLocation()
    }

    /**
     * EventBus
     */
    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        // After logout the gift list may be fetched again. Every login state change resets the
        // lottery close flag and recomputes both banners.
        if (e.isLogout) {
            _isNotLoginNewcomerSpreeDialog = false
        }
        _isClickLotteryClose = false
        updateNotLoginTipViewVisibility()
        updateLotteryTipViewVisibility()
    }
}
