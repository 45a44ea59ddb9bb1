/*
 * Shows the VIP membership page: the user's current membership, three selectable levels with their
 * rights and price, a chosen shop, and a button that creates a VIP order. Loading runs as a chain
 * started in createLater. The shop list reply picks its first entry after sorting, which then
 * requests the VIP config. The config reply clicks the first level button, which requests that
 * level's rights and prices the order. The selected level, shop id and fee live in private fields
 * that the presenters read back through the overridden view properties when the order is created,
 * and the loading indicator stays up until the rights reply or an error sets isHttpFinish.
 */
package com.obdevel.user.ui.vip

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Gradient
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.common.view.NoSpaceTextView
import com.obdevel.user.R
import com.obdevel.user.api.OpenVipConfigBean
import com.obdevel.user.api.OpenVipRightsBean
import com.obdevel.user.api.ShopListBean
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.comparator.ShopDistanceComparator
import com.obdevel.user.comparator.VipLevelToMaxComparator
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter
import com.obdevel.user.ui.shop.mvp.ChooseShopContract
import com.obdevel.user.ui.shop.mvp.ChooseShopPresenter
import com.obdevel.user.ui.vip.adapter.OpenVipRightsAdapter
import com.obdevel.user.ui.vip.mvp.OpenVipContract
import com.obdevel.user.ui.vip.mvp.OpenVipPresenter
import java.util.Collections

/**
 * vip会员页面
 */
@Route(path = "/user/activity/openVip")
class OpenVipActivity : BaseMvpActivity<OpenVipContract.View, OpenVipPresenter>(),
    OpenVipContract.View,
    UserInfoContract.View, ChooseShopContract.View {

    /**
     * Request code 209 links the shop chooser launch to its result in onActivityResult. The three
     * level ids are the button positions and are also compared with the user's configMemberId;
     * updateOpenVipMoney further uses id minus one as an index into the config list.
     */
    companion object {

        private const val jump_choose_shop_request_code = 209

        private const val vip_level_1_id = 1
        private const val vip_level_2_id = 2
        private const val vip_level_3_id = 3

    }

    /**
     * Two side presenters beside the main one. They are created in createPresenter, attached in
     * afterLayout, and detached and cleared in onDestroy, so they are null outside that span and
     * every call goes through ?. to tolerate that.
     */
    private var mUserInfoPresenter: UserInfoPresenter? = null
    private var mChooseShopPresenter: ChooseShopPresenter? = null

    /**
     * Builds the two side presenters before returning the main one, so they already exist when
     * afterLayout attaches them.
     */
    override fun createPresenter(): OpenVipPresenter {
        mUserInfoPresenter = UserInfoPresenter()
        mChooseShopPresenter = ChooseShopPresenter()
        return OpenVipPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mUserInfoPresenter?.attachView(this)
        mChooseShopPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
        mChooseShopPresenter?.detachView()
        mChooseShopPresenter = null
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        //调成黑色状态栏
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * Order matters here: the recycler gets its adapter and the listeners exist before
     * setupDefault runs. The shop list request is posted to the root view, so it runs after this
     * method returns. Its reply starts the shop, config and rights chain.
     */
    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_open_vip),
            "VIP会员",
            ContextCompat.getColor(this, android.R.color.white),
            R.mipmap.iv_back_white,
            false,
            true
        )
        initRecyclerView()
        initEvent()
        setupDefault()
        findViewById<ConstraintLayout?>(R.id.root_open_vip)?.post {
            mChooseShopPresenter?.httpGetShopList()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_open_vip
    }

    /**
     * _vipLevelId stays -1 until a level button is clicked; each clickBtnLevelN first sets it to
     * the button constant and then to an id taken from the config list. _orderFee holds the last
     * price computed by updateOpenVipMoney.
     */
    private var _vipLevelId = -1 //vip等级id
    private var _orderFee = 0 //订单费用
    private val _moneyUnit: String by lazy {
        resources.getString(R.string.money_unit_label)
    }

    /**
     * Always reports -1 to the presenter.
     */
    override val projectId: Int get() {
        return -1
    }

    /**
     * Both coordinates fall back to 0.0 when no city selection is stored.
     */
    override val lon: Double get() {
        return UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
    }

    override val lat: Double get() {
        return UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
    }

    override val vipLevelId get() = _vipLevelId

    override val shopId get() = _shopId

    override val orderFee get() = _orderFee

    /**
     *
     * 开通类型（1-正常会员开通；2-会员续费；3-会员升级）
     * 该字段按照页面会员进行推算
     * 1：当前未开通任何会员
     * 2：当前选中等级等于当前用户VIP等级  续费
     * 3：当前选择等级大于当前用户VIP等级  升级
     */
    override val orderType: Int get() {
        // Example: a user holds level 1 with an unexpired membership. Picking 2 gives 3 (upgrade),
        // and picking 1 gives 2 (renewal). Picking an id below the held one falls to the else
        // branch and reports 1. An expired membership or a missing user always gives 1.
        val memberCurrentId = getMemberCurrentVipLevelId()
        return when {
            !isMemberVipOpen() -> 1
            memberCurrentId == _vipLevelId -> 2
            memberCurrentId < _vipLevelId -> 3
            else -> 1
        }
    }

    /**
     * Ignores hide requests until isHttpFinish is set, so intermediate replies in the loading
     * chain do not dismiss the indicator; after that, calls pass straight through.
     */
    override fun hideLoading() {
        if (isHttpFinish)
            super.hideLoading()
    }

    /**
     * An error in any request ends the chain, so it marks loading as finished and lets the
     * indicator close.
     */
    override fun showError(error: String) {
        super.showError(error)
        httpFinish()
    }

    private fun initRecyclerView() {
        // Spacing is the 5dp dimension truncated to whole pixels; nested scrolling is turned off
        // for this list.
        findViewById<RecyclerView>(R.id.rv_open_vip_rights)?.run {
            val spacingInPixels = resources.getDimension(R.dimen.dp_5).toInt()
            addItemDecoration(CMMainGridItemDecoration(4, spacingInPixels))
            adapter = mVipRightsAdapter
            isNestedScrollingEnabled = false
        }
    }

    /**
     * The level buttons route to clickBtnLevelN. onGetVipConfigSuccess also reaches clickBtnLevel1
     * by calling performClick on the first button.
     */
    private fun initEvent() {
        //选择三个等级
        findViewById<AppCompatTextView>(R.id.btn_open_vip_choose_vip_level_1)?.setOnClickListener { clickBtnLevel1() }
        findViewById<AppCompatTextView>(R.id.btn_open_vip_choose_vip_level_2)?.setOnClickListener { clickBtnLevel2() }
        findViewById<AppCompatTextView>(R.id.btn_open_vip_choose_vip_level_3)?.setOnClickListener { clickBtnLevel3() }

        findViewById<ConstraintLayout?>(R.id.cl_open_vip_choose_shop)?.setOnClickListener { jumpChooseShop() }
        findViewById<AppCompatTextView>(R.id.btn_open_vip_agreement)?.setOnClickListener { jumpWebActivity() }
        //底部按钮  创建订单
        findViewById<AppCompatTextView>(R.id.btn_open_vip_confirm)?.setOnClickListener {
            // FastClickUtil drops rapid repeat taps so one press creates one order request. The
            // presenter reads level, shop, fee and order type back through this view's properties.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            mPresenter?.httpCreateVipOrder()
        }
    }

    //设置默认的vip Ui默认值
    private fun setupDefault() {
        // updateMemberUi runs first, so mBtnChooseVipLevelSelect is initialized before any level
        // click can read it. The bottom bar starts hidden, and only updateOpenVipMoney shows it
        // again.
        updateMemberUi()
        findViewById<LinearLayoutCompat?>(R.id.root_open_vip_bottom)?.visibility = View.GONE
        findViewById<AppCompatTextView?>(R.id.tv_open_vip_choose_shop_name)?.hint = "请选择门店名称"
        findViewById<AppCompatTextView?>(R.id.btn_open_vip_agreement)?.text = "开通前阅读《会员服务协议》"
        findViewById<ConstraintLayout?>(R.id.cl_open_vip_choose_shop)?.run {
            background = CodeGradientDrawable.Builder(context)
                .solidColor(CodeColorStateList.valueOf(Color.WHITE))
                .corner(Corner.Builder(context).radius(8f))
                .build()
        }
        findViewById<AppCompatTextView?>(R.id.btn_open_vip_confirm)?.run {
            background = CodeGradientDrawable.Builder(context)
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_F14849)))
                .corner(Corner.Builder(context).radius(20f))
                .build()
        }
        //顶部背景图按屏幕宽度等比缩放，并加上状态栏高度
        findViewById<AppCompatImageView?>(R.id.iv_open_vip_top_bg)?.run {
            val screenWidth = resources.displayMetrics.widthPixels
            // Worked example: on a 1080-pixel-wide screen with a 60-pixel status bar, the height
            // is (547.2 + 60).toInt() = 607.
            layoutParams.height = (screenWidth * 0.5066666666666667 + AppConfig.BarHelp.getStatusBarHeight()).toInt()
        }
    }

    /**
     * @param btnVipLevelId vip等级id
     */
    private fun httpVipRights(btnVipLevelId: Int) {
        // The rights request starts while _vipLevelId holds the button constant. Each caller then
        // replaces it with an id from the config list before pricing.
        mVipRightsAdapter.cloneItemList()
        _vipLevelId = btnVipLevelId
        mPresenter?.httpGetVipRights()
    }

    /**
     * Replaces the rights list, then inserts a discount item at position 0 built from the matching
     * config's icon and discount. When no config matches, no item is added. Loading is marked
     * finished either way.
     */
    override fun onGetVipRightsSuccess(list: MutableList<OpenVipRightsBean>?) {
        mVipRightsAdapter.setList(list)
        //添加默认折扣vip权益
        getChooseVipConfig()?.run {
            val openVipRightsBean = OpenVipRightsBean(-1, this.icon, -1, "专项折扣")
            openVipRightsBean.discount = discount
            mVipRightsAdapter.addData(0,openVipRightsBean)
        }
        httpFinish()
    }

    /**
     * Filled only by onGetVipConfigSuccess and kept sorted with VipLevelToMaxComparator. The level
     * buttons read it by position (first, index 1, last). getVipName and getChooseVipConfig search
     * it by level, and getMemberCurrentVipPrice searches it by id.
     */
    private val mVipConfigDataList = mutableListOf<OpenVipConfigBean>() //vip配置数据
    //获取vip配置列表
    override fun onGetVipConfigSuccess(list: MutableList<OpenVipConfigBean>?) {
        // Replaces the whole list, and a null reply leaves it empty. performClick runs
        // clickBtnLevel1 at once, so the page reprices with the new data. With an empty list, the
        // buttons get fixed names, _vipLevelId stays 1 and the price is 0.
        mVipConfigDataList.run {
            clear()
            addAll(list ?: emptyList())
        }
        Collections.sort(mVipConfigDataList, VipLevelToMaxComparator())
        findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_1)?.performClick()
    }

    /**
     * -1 until a shop is picked, either as the first shop of the list reply or as the result of
     * the chooser screen.
     */
    private var _shopId = -1
    /**
     * Sorts the received list in place before taking its first entry. A null or empty list leaves
     * the shop unchanged but still requests the config, so the chain continues.
     */
    override fun onGetShopListSuccess(data: List<ShopListBean>?) {
        data?.run {
            //根据距离排序
            Collections.sort(this, ShopDistanceComparator())
        }
        updateSelectShop(data?.firstOrNull())
        mPresenter?.httpGetVipConfig() //获取vip配置信息列表
    }

    /**
     * Navigates to payment only when both data and its orderNo are non-null; otherwise return@run
     * skips the jump.
     */
    override fun onCreateVipOrderSuccess(data: ConfirmOrderCreateSuccessBean?) {
        data?.run {
            jumpPayVipOrder(orderNo ?: return@run)
        }
    }

    /**
     * Stays false until rights arrive or any error occurs, and it is never reset. After the first
     * load finishes, hideLoading is no longer held back.
     */
    private var isHttpFinish = false

    private fun httpFinish() {
        isHttpFinish = true
        hideLoading()
    }

    //会员权益
    private val mVipRightsAdapter: OpenVipRightsAdapter by lazy {
        OpenVipRightsAdapter()
    }

    /**
     * 会员优惠按钮
     */
    private fun updateOpenVipMoney() {
        // _vipLevelId is matched against the constants 1 to 3. Any other value skips every branch,
        // which leaves the name empty and the price 0.
        var money = 0
        var level = ""
        when (_vipLevelId) {
            vip_level_1_id -> {
                // Indexes the list by level minus one, so it relies on mVipConfigDataList being
                // sorted and holding one entry per level; a level without an entry shows no name
                // and a price of 0.
                mVipConfigDataList.getOrNull(vip_level_1_id - 1)?.run {
                    level = name ?: ""
                    money = price
                }
            }

            vip_level_2_id -> {
                mVipConfigDataList.getOrNull(vip_level_2_id - 1)?.run {
                    level = name ?: ""
                    money = price
                }
            }

            vip_level_3_id -> {
                mVipConfigDataList.getOrNull(vip_level_3_id - 1)?.run {
                    level = name ?: ""
                    money = price
                }
            }
        }
        // These are the titles for a first purchase; the member branches below may replace them.
        var moneyTitle = _moneyUnit + ValueUtil.moneyPointsTransition(money) + "/年"
        var openTitle = "确认协议并立即以${ValueUtil.moneyPointsTransition(money)}元开通"

        //判断当前是否为vip会员

        if (isMemberVipOpen()) {
            //判断等级，是否进行升级
            val memberCurrentVipLevelId = getMemberCurrentVipLevelId() //当前用户的vip等级
            // Selected level equals the held level: this is a renewal at full price.
            if (memberCurrentVipLevelId == _vipLevelId) {
                findViewById<LinearLayoutCompat?>(R.id.root_open_vip_bottom)?.visibility = View.VISIBLE
                level = "续费$level"
                openTitle = "确认协议并立即以${ValueUtil.moneyPointsTransition(money)}元续费"
            } else if (memberCurrentVipLevelId < _vipLevelId) {
                findViewById<LinearLayoutCompat?>(R.id.root_open_vip_bottom)?.visibility = View.VISIBLE
                // An upgrade charges the difference. For example, a selected price of 39900 minus
                // a held price of 19900 leaves 20000, shown with a leading +. If the held id is
                // not in the config list, the held price is 0 and the full price is charged.
                val currentMoney = getMemberCurrentVipPrice() //原有的金额
                money -= currentMoney
                level = "升级$level"
                moneyTitle = "+" + _moneyUnit + ValueUtil.moneyPointsTransition(money) + "/年"
                openTitle = "确认协议并立即以${ValueUtil.moneyPointsTransition(money)}元升级"
            } else {
                // Selected level is below the held one: the bottom bar is hidden, but the default
                // titles and full price are still written below.
                findViewById<LinearLayoutCompat?>(R.id.root_open_vip_bottom)?.visibility = View.GONE
            }
        } else {
            findViewById<LinearLayoutCompat?>(R.id.root_open_vip_bottom)?.visibility = View.VISIBLE
            level = "开通$level"
        }
        // _orderFee is what the order request and the payment screen receive, so it must be
        // recomputed after every level change.
        _orderFee = money
        findViewById<AppCompatTextView?>(R.id.tv_open_vip_level)?.text = level
        findViewById<AppCompatTextView?>(R.id.tv_open_vip_money)?.text = moneyTitle
        findViewById<AppCompatTextView?>(R.id.btn_open_vip_confirm)?.text = openTitle
    }

    //更新用户界面
    private fun updateMemberUi() {
        //更新用户界面
        UserInfoResultHelp.getUser()?.run {
            // Everything in this block needs a stored user. updateTopBg and updateBtnBg below
            // still run without one.
            findViewById<AppCompatImageView?>(R.id.iv_open_vip_member_photo)?.glideCircleCropLoader(
                this@OpenVipActivity,
                url = this.photoPath
            )
            // A non-empty nick name comes first, then the real name, then an empty string. Names
            // longer than six characters keep five characters plus two dots, so a seven-character
            // name becomes five characters followed by "..".
            var userName = if (this.nickName.isNullOrEmpty()) this.realName ?: "" else this.nickName ?: ""
            findViewById<NoSpaceTextView?>(R.id.tv_open_vip_member_name)?.let {
                if (userName.length > 6) {
                    userName = userName.substring(0, 5) + ".."
                }
                it.text = userName
            }

            findViewById<NoSpaceTextView?>(R.id.tv_open_vip_member_expire_date)?.let {
                // The expire time is in seconds and is multiplied by 1000 for the formatter, the
                // same conversion isMemberVipOpen uses.
                val value = if (isMemberVipOpen())
                    "到期时间：" + TimeUtils.getDateTimerToString(
                        this.configMemberExpireTime * 1000,
                        "yyyy-MM-dd"
                    )
                else "您当前尚未开通VIP会员"
                it.text = value
            }

            // Ids other than 2 and 3 show the level 1 badge. INVISIBLE rather than GONE keeps the
            // badge's space when the user is not a member.
            findViewById<AppCompatImageView?>(R.id.iv_open_vip_top_member_vip_level)?.apply {
                setImageResource(
                    when (this@run.configMemberId) {
                        2 -> R.mipmap.iv_open_vip_level_2
                        3 -> R.mipmap.iv_open_vip_level_3
                        else -> R.mipmap.iv_open_vip_level_1
                    }
                )
                visibility = if (isMemberVipOpen()) View.VISIBLE else View.INVISIBLE
            }
        }
        updateTopBg() //更新顶部背景
        updateBtnBg()
    }

    //更新顶部 背景图
    private fun updateTopBg() {
        // Without a stored user, or with a member id outside 1 to 3, the top image keeps whatever
        // image it currently shows.
        UserInfoResultHelp.getUser()?.run {
            when {
                !isMemberVipOpen() -> {
                    findViewById<AppCompatImageView?>(R.id.iv_open_vip_top_bg)?.setImageResource(R.mipmap.iv_open_vip_top_level_0)
                }

                configMemberId == vip_level_1_id -> {
                    findViewById<AppCompatImageView?>(R.id.iv_open_vip_top_bg)?.setImageResource(R.mipmap.iv_open_vip_top_level_1)
                }

                configMemberId == vip_level_2_id -> {
                    findViewById<AppCompatImageView?>(R.id.iv_open_vip_top_bg)?.setImageResource(R.mipmap.iv_open_vip_top_level_2)
                }

                configMemberId == vip_level_3_id -> {
                    findViewById<AppCompatImageView?>(R.id.iv_open_vip_top_bg)?.setImageResource(R.mipmap.iv_open_vip_top_level_3)
                }
                else -> {}
            }
        }
    }

    /**
     * Stays 1f until updateBtnBg sees a user, then becomes 0.1 for members and 0.05 otherwise. It
     * is applied to the two unselected level backgrounds.
     */
    private var mBtnChooseVipLevelNormalAlpha = 1f
    /**
     * One white drawable instance is set as the background on both unselected level views.
     */
    private val mBtnChooseVipLevelNormal by lazy {
        CodeGradientDrawable.Builder(this)
            .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.white)))
            .corner(getBtnChooseCorner())
            .build()
    }
    /**
     * Read by every clickBtnLevelN. updateBtnBg gives it the level 1 look first and then sets it
     * from the user's level, so it must be set before any level click.
     */
    private lateinit var mBtnChooseVipLevelSelect: CodeGradientDrawable

    //更新按钮背景
    private fun updateBtnBg() {
        // The first block ensures initialization even when no user is stored. With a user, the
        // selected drawable follows the held level, with level 1 for non-members, and an unmatched
        // id keeps the previous drawable. The selected color therefore follows the user's held
        // level, not the button being clicked.
        if (!::mBtnChooseVipLevelSelect.isInitialized)
            mBtnChooseVipLevelSelect = CodeGradientDrawable.Builder(this)
                .gradient(getBtnChooseSelectGradient(vip_level_1_id))
                .corner(getBtnChooseCorner())
                .build()
        UserInfoResultHelp.getUser()?.run {
            mBtnChooseVipLevelNormalAlpha = if (isMemberVipOpen())
                0.1f
            else
                0.05f
            //未开通时默认第一等级
            if (!isMemberVipOpen())
                mBtnChooseVipLevelSelect = CodeGradientDrawable.Builder(this@OpenVipActivity)
                    .gradient(getBtnChooseSelectGradient(vip_level_1_id))
                    .corner(getBtnChooseCorner())
                    .build()
            else if (configMemberId == vip_level_1_id) {
                mBtnChooseVipLevelSelect = CodeGradientDrawable.Builder(this@OpenVipActivity)
                    .gradient(getBtnChooseSelectGradient(vip_level_1_id))
                    .corner(getBtnChooseCorner())
                    .build()
            } else if (configMemberId == vip_level_2_id) {
                mBtnChooseVipLevelSelect = CodeGradientDrawable.Builder(this@OpenVipActivity)
                    .gradient(getBtnChooseSelectGradient(vip_level_2_id))
                    .corner(getBtnChooseCorner())
                    .build()
            } else if (configMemberId == vip_level_3_id) {
                mBtnChooseVipLevelSelect = CodeGradientDrawable.Builder(this@OpenVipActivity)
                    .gradient(getBtnChooseSelectGradient(vip_level_3_id))
                    .corner(getBtnChooseCorner())
                    .build()
            }
        }
    }

    /**
     * Returns a new builder on each call, so each drawable gets its own corner builder.
     */
    private fun getBtnChooseCorner(): Corner.Builder = Corner.Builder(this).radii(12f, 0, 12f)

    /**
     * Levels 2 and 3 have their own two-color gradients; any other id, including 1, gets the level
     * 1 colors.
     */
    private fun getBtnChooseSelectGradient(vipLevelId: Int): Gradient.Builder =
        when (vipLevelId) {
            vip_level_2_id -> Gradient.Builder(this).gradientColors(
                intArrayOf(
                    ContextCompat.getColor(this, R.color.color_575468),
                    ContextCompat.getColor(this, R.color.color_2C2B35)
                )
            )

            vip_level_3_id -> Gradient.Builder(this).gradientColors(
                intArrayOf(
                    ContextCompat.getColor(this, R.color.color_393936),
                    ContextCompat.getColor(this, R.color.color_272727)
                )
            )

            else -> Gradient.Builder(this).gradientColors(
                intArrayOf(
                    ContextCompat.getColor(this, R.color.color_6D7A86),
                    ContextCompat.getColor(this, R.color.color_272D31)
                )
            )
        }

    //是否是vip用户
    private fun isMemberVipOpen(): Boolean {
        // Membership counts as open only while the expire time, converted from seconds to
        // milliseconds, is later than now. A missing user gives 0 and so false.
        return (UserInfoResultHelp.getUser()?.configMemberExpireTime ?: 0L) * 1000 > System.currentTimeMillis()
    }

    //获取当前拥有的vip等级
    private fun getMemberCurrentVipLevelId(): Int {
        // Returns -1 when no user is stored.
        var alreadyHaveMemberVipId = -1
        UserInfoResultHelp.getUser()?.run { alreadyHaveMemberVipId = this.configMemberId }
        return alreadyHaveMemberVipId
    }

    /**
     * A linear search by config id, not by level. It returns 0 when nothing matches, which makes
     * an upgrade charge the full selected price.
     */
    private fun getMemberCurrentVipPrice(): Int {
        val alreadyHaveMemberVipId = getMemberCurrentVipLevelId()
        var price = 0
        for (index in mVipConfigDataList.indices) {
            val bean = mVipConfigDataList[index]
            if (bean.id == alreadyHaveMemberVipId) {
                price = bean.price
                break
            }
        }
        return price
    }

    /**
     * Matches the config's level field against _vipLevelId and returns null when none match.
     */
    private fun getChooseVipConfig() = mVipConfigDataList.find { it.level == _vipLevelId }

    /**
     * 克隆按钮文本字体
     */
    private fun cloneBtnTextFont() {
        // Resets all three buttons to plain names before setBtnSelectTextFont styles one of them.
        // Index 1 throws when the list has fewer than two entries. The catch then writes fixed
        // names to all three, replacing the first button's text set just before.
        try {
            findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_1)?.text = mVipConfigDataList.firstOrNull()?.name ?: ""
            findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_2)?.text = mVipConfigDataList[1].name ?: ""
            findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_3)?.text = mVipConfigDataList.lastOrNull()?.name ?: ""
        } catch (e: Exception) {
            findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_1)?.text = "星级会员"
            findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_2)?.text = "钻石会员"
            findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_3)?.text = "黑金会员"
        }
    }

    //获取vip名称
    private fun getVipName(vipLevelId: Int): String {
        for (index in mVipConfigDataList.indices) {
            with(mVipConfigDataList[index]) {
                if (this.level == vipLevelId) {
                    return this.name ?: ""
                }
            }
        }
        return ""
    }

    /**
     * 字体加粗
     *
     * @param index 哪个位置的按钮选中了
     */
    private fun setBtnSelectTextFont(index: Int) {
        // The name comes from getVipName, so an unmatched level gives an empty span.
        // AbsoluteSizeSpan with an int takes pixels, so the 15dp dimension is converted first. The
        // typeface family name comes from a string resource.
        val name = getVipName(index)
        val titleFontSize = resources.getDimension(R.dimen.dp_15).toInt()
        val buildWidthSpan = SpannableString(name).apply {
            setSpan(
                TypefaceSpan(resources.getString(R.string.font_typeface_medium)),
                0,
                name.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                AbsoluteSizeSpan(titleFontSize),
                0,
                name.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Index values outside 1 to 3 build the span but apply it to no button.
        when (index) {
            vip_level_1_id -> findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_1)?.text = buildWidthSpan
            vip_level_2_id -> findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_2)?.text = buildWidthSpan
            vip_level_3_id -> findViewById<AppCompatTextView?>(R.id.btn_open_vip_choose_vip_level_3)?.text = buildWidthSpan
        }
    }

    /**
     * 选中第一个等级
     */
    private fun clickBtnLevel1() {
        // The steps run in this order: names reset, selected name styled, backgrounds swapped,
        // rights requested with the constant. Then _vipLevelId is replaced by the first config id,
        // or kept at 1 for an empty list, before pricing.
        cloneBtnTextFont()
        setBtnSelectTextFont(vip_level_1_id)
        findViewById<View?>(R.id.btn_open_vip_choose_vip_level_1_bg)?.run {
            alpha = 1f
            background = mBtnChooseVipLevelSelect
        }
        findViewById<View?>(R.id.btn_open_vip_choose_vip_level_2_bg)?.run {
            alpha = mBtnChooseVipLevelNormalAlpha
            background = mBtnChooseVipLevelNormal
        }
        findViewById<View?>(R.id.btn_open_vip_choose_vip_level_3_bg)?.run {
            alpha = mBtnChooseVipLevelNormalAlpha
            background = mBtnChooseVipLevelNormal
        }
        httpVipRights(vip_level_1_id)
        mVipConfigDataList.firstOrNull()?.run {
            _vipLevelId = this.id
        }
        updateOpenVipMoney()
    }

    private fun clickBtnLevel2() {
        cloneBtnTextFont()
        setBtnSelectTextFont(vip_level_2_id)
        findViewById<View?>(R.id.btn_open_vip_choose_vip_level_1_bg)?.run {
            alpha = mBtnChooseVipLevelNormalAlpha
            background = mBtnChooseVipLevelNormal
        }
        findViewById<View?>(R.id.btn_open_vip_choose_vip_level_2_bg)?.run {
            alpha = 1f
            background = mBtnChooseVipLevelSelect
        }
        findViewById<View?>(R.id.btn_open_vip_choose_vip_level_3_bg)?.run {
            alpha = mBtnChooseVipLevelNormalAlpha
            background = mBtnChooseVipLevelNormal
        }
        httpVipRights(vip_level_2_id)
        // Index 1 throws on lists shorter than two entries, and the constant 2 is used instead.
        _vipLevelId = try {
            mVipConfigDataList[1].id
        } catch (e: Exception) {
            2
        }
        updateOpenVipMoney()
    }

    private fun clickBtnLevel3() {
        cloneBtnTextFont()
        setBtnSelectTextFont(vip_level_3_id)
        findViewById<View?>(R.id.btn_open_vip_choose_vip_level_1_bg)?.run {
            alpha = mBtnChooseVipLevelNormalAlpha
            background = mBtnChooseVipLevelNormal
        }
        findViewById<View?>(R.id.btn_open_vip_choose_vip_level_2_bg)?.run {
            alpha = mBtnChooseVipLevelNormalAlpha
            background = mBtnChooseVipLevelNormal
        }
        findViewById<View?>(R.id.btn_open_vip_choose_vip_level_3_bg)?.run {
            alpha = 1f
            background = mBtnChooseVipLevelSelect
        }
        httpVipRights(vip_level_3_id)
        // Takes the last entry's id, or 3 for an empty list. With fewer than three entries, the
        // last entry can be a lower level than this button.
        _vipLevelId = mVipConfigDataList.lastOrNull()?.id ?: 3
        updateOpenVipMoney()
    }

    private fun jumpWebActivity() {
        // The fast-click guard keeps rapid taps from opening the agreement page twice.
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/app/activity/web")
            .withString("title", "会员服务协议")
            .withString("url", "https://m.vipservice.example/agreement/member")
            .navigation(this)
    }

    /**
     * Launches the shop chooser for a result; the reply comes back in onActivityResult under the
     * same request code.
     */
    private fun jumpChooseShop() {
        ARouter.getInstance()
            .build("/user/activity/chooseShop")
            .navigation(this, jump_choose_shop_request_code)
    }

    private fun jumpPayVipOrder(orderNo: String) {
        // The payee is the shop name text on screen. A hint is not part of text, so this is empty
        // when no shop was picked. The fee is orderFee, the last value from updateOpenVipMoney.
        val shopName = findViewById<AppCompatTextView>(R.id.tv_open_vip_choose_shop_name).text.toString()
        ARouter.getInstance()
            .build("/user/activity/payVipOrder")
            .withString("parameter_order_no", orderNo)
            .withString("parameter_payee", shopName)
            .withInt("parameter_order_fee", orderFee)
            .navigation(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the chooser updates the shop; any other result keeps the current
        // one.
        if (requestCode == jump_choose_shop_request_code && resultCode == Activity.RESULT_OK) {
            chooseShopResult(data)
        }
    }

    private fun chooseShopResult(data: Intent?) {
        // Reads a Parcelable stored under the key "data". A missing extra gives null, which
        // updateSelectShop ignores.
        updateSelectShop(data?.extras?.getParcelable("data"))
    }

    private fun updateSelectShop(shopBean: ShopListBean?) {
        // Null input changes nothing, so the previous id and name stay.
        shopBean?.also {
            _shopId = shopBean.id
            findViewById<AppCompatTextView>(R.id.tv_open_vip_choose_shop_name)?.text = shopBean.name
        }
    }

    /**
     * Refreshes the header, top image and button drawables, but not the price or the level
     * backgrounds already applied.
     */
    override fun onGetUserInfoSuccess(data: UserInfoBean?) {
        updateMemberUi()
    }

    //获取用户信息统计数据
    override fun onGetUserInfoStatisticsSuccess(data: UserInfoStatisticsBean?) {}
}
