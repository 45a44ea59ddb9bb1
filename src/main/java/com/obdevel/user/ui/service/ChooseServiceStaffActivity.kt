/*
 * Lets the user pick a date tab, then a half-hour time slot, then one staff member offering that
 * slot, and returns the choice to the caller as an activity result. createLater builds the views,
 * highlights the first date tab and posts a presenter request; the presenter reads the request
 * parameters back through the overridden View properties, including date, which is derived from
 * the selected tab. The reply arrives in onGetServiceDateStaff, which stores the list and fills
 * the time adapter from it, so time-adapter positions index straight into mServiceDateStaffList.
 * Tapping an enabled slot fills the tech list, and confirm checks both selections before calling
 * setResult and finish.
 */
package com.obdevel.user.ui.service

import android.app.Activity
import android.content.Intent

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.user.R
import com.obdevel.user.api.AvailableAppointmentTimesBean
import com.obdevel.user.api.ServiceDateStaffBean
import com.obdevel.user.ext.ServiceDateStaffTabHelp
import com.obdevel.user.ui.service.adapter.ChooseServiceStaffTechAdapter
import com.obdevel.user.ui.service.adapter.ChooseServiceStaffTimeAdapter
import com.obdevel.user.ui.service.mvp.contract.GetServiceStaffContract
import com.obdevel.user.ui.service.mvp.presenter.GetServiceStaffPresenter
import com.obdevel.user.ui.tech.LookTechLargeActivity

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * description: 选择服务人员页面
 */
@Route(path = "/user/activity/chooseServiceStaff")
class ChooseServiceStaffActivity : BaseMvpActivity<GetServiceStaffContract.View, GetServiceStaffPresenter>(), GetServiceStaffContract.View {
    /**
     * Intent extra keys that callers use to pass arguments; the getters below fall back to -1 for
     * missing ints and 0.0 for missing doubles.
     */
    companion object {
        /**
         * 参数：地址id（addrId）
         */
        const val parameter_addr_id = "parameter_addr_id"

        /**
         * 参数：经度
         */
        const val parameter_lon = "parameter_lon"

        /**
         * 参数：纬度
         */
        const val parameter_lat = "parameter_lat"

        /**
         * 参数：套内产品id
         */
        const val parameter_sku_id = "parameter_sku_id"

        /**
         * 参数：指定技师id（serviceStaffId传递-1代表不指定）
         */
        const val parameter_service_staff_id = "parameter_service_staff_id"

        /**
         * 参数：服务时间（"yyyy-MM-dd")
         */
        const val parameter_service_date = "parameter_service_date"

        /**
         * 参数：项目id
         */
        const val parameter_project_id = "parameter_project_id"

        /**
         * 请求码：跳转查看技师大图
         */
        private const val jump_look_tech_large_request_code = 209
    }

    /**
     * 设置状态栏颜色
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): GetServiceStaffPresenter = GetServiceStaffPresenter()

    override fun createLater() {
        // Sets the toolbar title, text colour and back icon; the two booleans are passed through
        // unchanged to the base class.
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_choose_service_staff), "服务人员", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, true)
        initMagicIndicator()
        initTimeRecyclerView()
        initTechRecyclerView()
        initEvent()
        // Syncs the indicator's highlight with mDateTabSelectPosition, which starts at 0, so the
        // first request and the visible tab refer to the same date.
        updateMagicIndicatorSelectPosition(0)
        httpGetServiceDateStaff()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_choose_service_staff

    /**
     * 地址id（addrId）
     */
    override val addrId: Int get() = intent.extras?.getInt(parameter_addr_id, -1) ?: -1

    /**
     * 经度
     */
    override val lon: Double get() = intent.extras?.getDouble(parameter_lon, 0.0) ?: 0.0

    /**
     * 纬度
     */
    override val lat: Double get() = intent.extras?.getDouble(parameter_lat, 0.0) ?: 0.0

    /**
     * 套内产品id
     */
    override val skuId: Int get() = intent.extras?.getInt(parameter_sku_id, -1) ?: -1

    /**
     * 项目id
     */
    override val projectId: Int get() = intent.extras?.getInt(parameter_project_id, -1) ?: -1

    /**
     * 店铺id（固定为-1）
     */
    override val shopId: Int get() = -1

    /**
     * 指定技师id（固定为-1）
     */
    override val staffId: Int get() = -1

    /**
     * 服务时间（"yyyy-MM-dd"）
     */
    override val date: String get() = TimeUtils.getDateTimerToString(mDateTabDataList[mDateTabSelectPosition].time, "yyyy-MM-dd")

    /**
     * 服务时段列表：每个时段带有可预约的技师，时段不可预约时置灰（state 0）
     */
    override fun onGetServiceDateStaff(list: List<ServiceDateStaffBean>?) {
        // A null reply is treated as an empty list; the stored list must stay aligned with the
        // time adapter, because click handlers use adapter positions to index it.
        mServiceDateStaffList = list ?: emptyList()
        mTimeAdapter.setList(mServiceDateStaffList.map {
            // The slot end is the start plus 30 minutes: "$date 09:30" is parsed to milliseconds,
            // 1,800,000 is added, and the result is formatted back as "10:00"; "23:45" wraps to
            // "00:15".
            val end = TimeUtils.getDateTimerToString(TimeUtils.getStringToDateTimer("$date ${it.period}", "yyyy-MM-dd HH:mm") + 30 * 60 * 1000L, "HH:mm")
            // State 1 marks a bookable slot and 0 a grayed-out one.
            AvailableAppointmentTimesBean(null, it.period, it.period, end, if (it.isCurPeriodEnabled) 1 else 0)
        })
        // Clears technicians left over from the previous date, so a slot must be picked again
        // before any technician is shown.
        mTechAdapter.setList(null)
    }

    /**
     * 当前日期的时段与技师
     */
    private var mServiceDateStaffList: List<ServiceDateStaffBean> = emptyList()

    /**
     * Intentionally empty; this screen only uses the onGetServiceDateStaff callback.
     */
    override fun onGetShopServiceTime(list: List<String>?) {}

    override fun onGetListOfAvailableAppointmentTimes(list: List<AvailableAppointmentTimesBean>?) {}

    /**
     * 日期tab列表Fragment容器Helper
     */
    private val mFragmentContainerHelper: FragmentContainerHelper by lazy { FragmentContainerHelper(findViewById<MagicIndicator>(R.id.magic_indicator_choose_service_staff_date)) }

    /**
     * Builds the date tab data and wires tab clicks to the indicator; lazy so that it is created
     * on first use in initMagicIndicator.
     */
    private val _help: ServiceDateStaffTabHelp by lazy { ServiceDateStaffTabHelp() }

    /**
     * 当前选中的日期Tab下标
     */
    private var mDateTabSelectPosition: Int = 0

    /**
     * 日期Tab列表数据
     */
    private val mDateTabDataList: List<ServiceDateStaffTabHelp.ServiceDateTabBean> by lazy { _help.getDateTabList() }

    /**
     * 时间列表LayoutManager
     */
    private val mTimeLinearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) }

    /**
     * 时间列表Adapter
     */
    private val mTimeAdapter: ChooseServiceStaffTimeAdapter by lazy { ChooseServiceStaffTimeAdapter() }

    /**
     * 技师列表Adapter
     */
    private val mTechAdapter: ChooseServiceStaffTechAdapter by lazy { ChooseServiceStaffTechAdapter() }

    /**
     * 初始化日期MagicIndicator
     */
    private fun initMagicIndicator() {
        findViewById<MagicIndicator>(R.id.magic_indicator_choose_service_staff_date).also {
            // The tapped index is stored before the request because the date property reads
            // mDateTabSelectPosition when the presenter asks for it.
            _help.bindDateTabMagicIndicator(this, it, mFragmentContainerHelper, mDateTabDataList) { index ->
                mDateTabSelectPosition = index
                httpGetServiceDateStaff()
            }
        }
    }

    /**
     * 请求获取服务人员和可以预约的服务时间
     */
    private fun httpGetServiceDateStaff() {
        // Posting defers the request to the root view's message queue, after the current setup or
        // tab callback finishes; if the root view is not found, no request is made.
        findViewById<ConstraintLayout>(R.id.root_choose_service_staff)?.post {
            mPresenter?.httpGetServiceDateStaff()
        }
    }

    /**
     * 更新日期MagicIndicator选中位置
     */
    private fun updateMagicIndicatorSelectPosition(position: Int) {
        // Both the indicator and the container helper are told the position, so the highlighted
        // tab and the helper's state stay in step.
        findViewById<MagicIndicator>(R.id.magic_indicator_choose_service_staff_date).onPageSelected(position)
        mFragmentContainerHelper.handlePageSelected(position)
    }

    /**
     * 初始化时间RecyclerView
     */
    private fun initTimeRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_choose_service_staff_time)?.also {
            // dp_10 serves as both the divider margin and the extra spacing after the last slot.
            val lineDividerMarginLeft = it.resources.getDimension(R.dimen.dp_10).toInt()
            val divider = CMMainLinearItemDecoration(lineDividerMarginLeft).apply {
                setLastSpacing(lineDividerMarginLeft)
                setTopSpacing(true)
            }
            it.addItemDecoration(divider)
            it.layoutManager = mTimeLinearLayoutManager
            it.adapter = mTimeAdapter
        }
    }

    /**
     * 滚动时间列表到指定位置
     */
    private fun timeRecyclerViewSmoothScrollToPosition(position: Int) {
        findViewById<RecyclerView>(R.id.rv_choose_service_staff_time)?.also {
            it.smoothScrollToPosition(position)
        }
    }

    /**
     * 初始化技师RecyclerView
     */
    private fun initTechRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_choose_service_staff_tech)?.also {
            val lineDividerMarginLeft = it.resources.getDimension(R.dimen.dp_10).toInt()
            val bottomSpacing = it.resources.getDimension(R.dimen.dp_15).toInt()
            val btnHeight = it.resources.getDimension(R.dimen.dp_40).toInt()
            val divider = CMMainLinearItemDecoration(lineDividerMarginLeft).apply {
                setLeftEdgeSpacing(lineDividerMarginLeft)
                setRightEdgeSpacing(lineDividerMarginLeft)
                // Leaves room after the last technician equal to dp_15 plus a 40dp button height.
                setLastSpacing(bottomSpacing + btnHeight)
                setFirstSpacing(-lineDividerMarginLeft)
            }
            it.adapter = mTechAdapter
            it.addItemDecoration(divider)
            // A zero change duration makes selection changes redraw immediately, without the
            // default cross-fade.
            it.itemAnimator?.changeDuration = 0
        }
        // A whole-item tap selects the technician; a child-view tap opens the large-image screen
        // for that technician.
        mTechAdapter.setOnItemClickListener { _, _, position -> mTechAdapter.setSelectPosition(position) }
        mTechAdapter.setOnItemChildClickListener { _, _, position -> jumpLookTechLarge(mTechAdapter.getItem(position).techId) }
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        mTimeAdapter.setOnItemClickListener { _, _, position ->
            // 不可预约的时段不能选择；选择时段后显示该时段可预约的技师
            if (!mServiceDateStaffList[position].isCurPeriodEnabled) return@setOnItemClickListener
            mTimeAdapter.updateSelectPosition(position)
            // Copies each technician with isSelect reset to false, so no technician starts out
            // selected when a slot is chosen; a null techList clears the list.
            mTechAdapter.setList(mServiceDateStaffList[position].techList?.map { it.copy(isSelect = false) })
        }
        findViewById<AppCompatTextView>(R.id.btn_choose_service_staff_confirm)?.setOnClickListener {
            // -1 means no slot is selected yet.
            val timePosition = mTimeAdapter.getSelectPosition()
            if (timePosition == -1) {
                showError("请选择服务时间")
                return@setOnClickListener
            }
            val tech = mTechAdapter.getSelectItemData()
            if (tech == null) {
                showError("请选择服务人员")
                return@setOnClickListener
            }
            // The selected slot's stime becomes the time part of the returned timestamp.
            resultData(mTimeAdapter.getItem(timePosition).stime, tech)
            finish()
        }
    }

    /**
     * 返回选择的技师信息
     */
    private fun resultData(timeTagText: String?, techBean: ServiceDateStaffBean.Tech?) {
        // Falls back to midnight when the slot has no time text.
        val dateStr = "${date} ${timeTagText ?: "00:00"}"
        val intent = Intent().apply {
            // The result carries the parsed millisecond value under "date" and the technician
            // object under "data".
            putExtra("date", TimeUtils.getStringToDateTimer(dateStr, "yyyy-MM-dd HH:mm"))
            putExtra("data", techBean)
        }
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * 跳转查看技师大图
     */
    private fun jumpLookTechLarge(selectTechId: Int) {
        // Ignores a repeated tap that comes too soon, so the screen is not opened twice.
        if (FastClickUtil.isFastClick())
            return
        // Passes the whole current technician list and the tapped id; the chosen id comes back
        // through onActivityResult under request code 209.
        LookTechLargeActivity.start(this@ChooseServiceStaffActivity, mTechAdapter.data, selectTechId, jump_look_tech_large_request_code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the large-image request is handled, and resultCode is not checked, so a cancelled
        // return is processed too.
        when (requestCode) {
            jump_look_tech_large_request_code -> resultLookTechLargeData(data)
        }
    }

    private fun resultLookTechLargeData(data: Intent?) {
        // Missing data or extras yield -1, which matches no technician unless one actually has id
        // -1.
        val result = if (data != null && data.extras != null) {
            data.extras?.getInt("result_data", -1) ?: -1
        } else {
            -1
        }
        var scrollIndex = -1
        val lastIndex = mTechAdapter.data.size - 1
        // Linear search for the first technician with the returned id; for an empty list the range
        // 0..-1 is empty and the loop is skipped.
        for (index in 0..lastIndex) {
            if (mTechAdapter.getItem(index).techId == result) {
                scrollIndex = index
                break
            }
            if (index + 1 > lastIndex) {
                break
            }
        }
        // When no id matches, the current selection is left unchanged.
        if (scrollIndex != -1) {
            mTechAdapter.setSelectPosition(scrollIndex)
        }
    }
}
