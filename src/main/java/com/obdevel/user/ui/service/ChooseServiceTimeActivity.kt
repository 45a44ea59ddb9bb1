/*
 * Lets the user pick a service time slot on one of the date tabs from ServiceDateStaffTabHelp.
 * Picking a tab stores its position and asks GetServiceStaffPresenter for that day's slots. The
 * presenter reads sku, date, position, address, shop and project from the getters, which read the
 * intent extras that start put in. The slots fill ChooseServiceStaffTimeAdapter. Confirm joins the
 * tab's date with the slot's start time and turns them into milliseconds. It returns them under
 * "date" with RESULT_OK to the caller that used start's reqCode.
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
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.user.R
import com.obdevel.user.api.AvailableAppointmentTimesBean
import com.obdevel.user.api.ServiceDateStaffBean
import com.obdevel.user.ext.ServiceDateStaffTabHelp
import com.obdevel.user.ui.service.adapter.ChooseServiceStaffTimeAdapter
import com.obdevel.user.ui.service.mvp.contract.GetServiceStaffContract
import com.obdevel.user.ui.service.mvp.presenter.GetServiceStaffPresenter
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 选择服务时间（按地址与项目查询可预约时段）。结果：RESULT_OK，"date" 为所选时段开始的毫秒时间戳
 */
@Route(path = "/user/activity/chooseServiceTime")
class ChooseServiceTimeActivity : BaseMvpActivity<GetServiceStaffContract.View, GetServiceStaffPresenter>(), GetServiceStaffContract.View {

    /**
     * The extra keys are private, so callers must build the intent through start.
     */
    companion object {
        private const val parameter_sku_id = "parameter_sku_id"
        private const val parameter_lat = "parameter_lat"
        private const val parameter_lon = "parameter_lon"
        private const val parameter_shop_id = "parameter_shop_id"
        private const val parameter_addr_id = "parameter_addr_id"
        private const val parameter_project_id = "parameter_project_id"
        private const val parameter_activity_id = "parameter_activity_id"
        private const val parameter_cur_room = "parameter_cur_room"
        private const val parameter_biz_code = "parameter_biz_code"
        private const val parameter_srv_type = "parameter_srv_type"
        private const val parameter_to_change_reserve_time = "parameter_to_change_reserve_time"

        /**
         * @param toChangeReserveTime true 为改约时间（只选时间）
         */
        fun start(
            activity: Activity, skuId: Int, lat: Double, lon: Double, shopId: Int, addrId: Int, projectId: Int,
            activityId: Int = -1, CurRoom: Int = 0, bizCode: String, srvType: Boolean, toChangeReserveTime: Boolean, reqCode: Int
        ) {
            val intent = Intent(activity, ChooseServiceTimeActivity::class.java).apply {
                putExtra(parameter_sku_id, skuId)
                putExtra(parameter_lat, lat)
                putExtra(parameter_lon, lon)
                putExtra(parameter_shop_id, shopId)
                putExtra(parameter_addr_id, addrId)
                putExtra(parameter_project_id, projectId)
                putExtra(parameter_activity_id, activityId)
                putExtra(parameter_cur_room, CurRoom)
                putExtra(parameter_biz_code, bizCode)
                putExtra(parameter_srv_type, srvType)
                putExtra(parameter_to_change_reserve_time, toChangeReserveTime)
            }
            // The result returns to the calling activity's onActivityResult under reqCode.
            activity.startActivityForResult(intent, reqCode)
        }
    }

    /**
     * Each getter reads the intent on every call; missing ids fall back to -1 and missing
     * coordinates to 0.0.
     */
    override val skuId: Int get() = intent.extras?.getInt(parameter_sku_id, -1) ?: -1
    /**
     * Slots are queried without a staff filter.
     */
    override val staffId: Int get() = -1
    /**
     * The date follows the selected tab: it formats that tab's time as yyyy-MM-dd, so it changes
     * when mDateTabSelectPosition changes.
     */
    override val date: String get() = TimeUtils.getDateTimerToString(mDateTabDataList[mDateTabSelectPosition].time, "yyyy-MM-dd")
    override val lat: Double get() = intent.extras?.getDouble(parameter_lat, 0.0) ?: 0.0
    override val lon: Double get() = intent.extras?.getDouble(parameter_lon, 0.0) ?: 0.0
    override val addrId: Int get() = intent.extras?.getInt(parameter_addr_id, -1) ?: -1
    override val shopId: Int get() = intent.extras?.getInt(parameter_shop_id, -1) ?: -1
    override val projectId: Int get() = intent.extras?.getInt(parameter_project_id, -1) ?: -1

    private val _help: ServiceDateStaffTabHelp by lazy { ServiceDateStaffTabHelp() }
    /**
     * The date tabs are built once, on first use, and the tab callbacks index into this same list.
     */
    private val mDateTabDataList: List<ServiceDateStaffTabHelp.ServiceDateTabBean> by lazy { _help.getDateTabList() }
    private var mDateTabSelectPosition: Int = 0
    /**
     * This is built lazily from the magic indicator view, so it is first touched in createLater,
     * once the layout exists.
     */
    private val mFragmentContainerHelper: FragmentContainerHelper by lazy { FragmentContainerHelper(findViewById<MagicIndicator>(R.id.magic_indicator_choose_service_time_date)) }
    private val mTimeAdapter: ChooseServiceStaffTimeAdapter by lazy { ChooseServiceStaffTimeAdapter() }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): GetServiceStaffPresenter = GetServiceStaffPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_choose_service_time

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_choose_service_time), "服务时间", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, true)
        findViewById<MagicIndicator>(R.id.magic_indicator_choose_service_time_date).also {
            _help.bindDateTabMagicIndicator(this, it, mFragmentContainerHelper, mDateTabDataList) { index ->
                mDateTabSelectPosition = index
                // Each tab change issues a new request for the newly selected date.
                httpGetTimes()
            }
            it.onPageSelected(0)
        }
        // Tab 0 is selected in both the indicator and the container helper, to match the starting
        // position 0.
        mFragmentContainerHelper.handlePageSelected(0)
        findViewById<RecyclerView>(R.id.rv_choose_service_time).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = mTimeAdapter
        }
        mTimeAdapter.setOnItemClickListener { _, _, position ->
            // 约满或已过的时段不能选
            if (mTimeAdapter.getItem(position).state != 0) mTimeAdapter.updateSelectPosition(position)
        }
        findViewById<AppCompatTextView>(R.id.btn_choose_service_time_confirm).setOnClickListener {
            val position = mTimeAdapter.getSelectPosition()
            // -1 means no slot has been selected yet.
            if (position == -1) {
                showError("请选择服务时间")
                return@setOnClickListener
            }
            // The tab's yyyy-MM-dd date and the slot's stime are parsed with yyyy-MM-dd HH:mm, so
            // stime must be in HH:mm form.
            val dateStr = "$date ${mTimeAdapter.getItem(position).stime}"
            setResult(Activity.RESULT_OK, Intent().putExtra("date", TimeUtils.getStringToDateTimer(dateStr, "yyyy-MM-dd HH:mm")))
            finish()
        }
        // This first request loads the slots for tab 0.
        httpGetTimes()
    }

    private fun httpGetTimes() {
        // The request is posted to the root view, so it runs after the current pass and not inside
        // the tab callback.
        findViewById<ConstraintLayout>(R.id.root_choose_service_time)?.post {
            mPresenter?.httpGetListOfAvailableAppointmentTimes()
        }
    }

    /**
     * The staff and shop-time callbacks do nothing here; only the slot result updates this screen.
     */
    override fun onGetServiceDateStaff(list: List<ServiceDateStaffBean>?) {}

    override fun onGetShopServiceTime(list: List<String>?) {}

    /**
     * 可预约时段（state 0 为约满，与时段列表适配器一致）
     */
    override fun onGetListOfAvailableAppointmentTimes(list: List<AvailableAppointmentTimesBean>?) {
        // The adapter's list is replaced by the new list, which may be null.
        mTimeAdapter.setList(list)
    }
}
