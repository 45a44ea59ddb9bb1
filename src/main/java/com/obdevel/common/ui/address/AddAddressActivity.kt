/*
 * Adds a new address or edits an existing one, optionally checking it against a technician's
 * service range first. An address bean passed in the launch intent prefills the form, and the map
 * picker's result replaces the location fields and the detail text. The activity keeps the picked
 * region and coordinates in its own fields and exposes them, with the form's values, through the
 * contract getters that the presenters read. Saving goes straight to the address presenter, unless
 * a technician id came in the intent. In that case it validates the form, runs the range check,
 * and saves from the range-check callback.
 */
package com.obdevel.common.ui.address

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.baselib.api.CheckTechServiceRangeBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.R
import com.obdevel.common.event.AddAddressEventSuccess
import com.obdevel.common.ui.address.mvp.contract.AddAddressContract
import com.obdevel.common.ui.address.mvp.contract.CheckTechServiceRangeContract
import com.obdevel.common.ui.address.mvp.presenter.AddAddressPresenter
import com.obdevel.common.ui.address.mvp.presenter.CheckTechServiceRangePresenter
import com.obdevel.common.ui.city.SwitchAddressResultBean
import com.obdevel.common.view.AbelEditText
import com.obdevel.common.view.PhoneEditText
import org.greenrobot.eventbus.EventBus

/**
 * 地址管理-新增/编辑 地址
 */
@Route(path = "/common/activity/add_address")
class AddAddressActivity : BaseMvpActivity<AddAddressContract.View, AddAddressPresenter>()
        , AddAddressContract.View
        , CheckTechServiceRangeContract.View {


    // Intent extra keys and the request code shared with callers and with the picker result
    // handling below.
    companion object {
        /**地址数据 参数名**/
        const val parameter_address_bean = "parameter_address_bean"
        const val parameter_type = "parameter_type"
        const val parameter_type_update = "parameter_type_update"
        const val parameter_confirm_order_tech_id = "parameter_confirm_order_tech_id"
        const val parameter_confirm_order_factoryId_id = "parameter_confirm_order_factoryId_id"

        /**跳转到切换地址页面 请求码**/
        const val jump_switch_address_activity_request_code = 1
    }

    // Holds the address being edited, read from the intent in createLater; it stays null when a
    // new address is being added.
    private var _addressBean: AddressManageListBean? = null

    // Gives -1 when the intent has no extras or lacks this key; clickSave treats -1 as "no range
    // check needed".
    private val confirmOrderTechId: Int by lazy {
        intent.extras?.getInt(parameter_confirm_order_tech_id, -1) ?: -1
    }

    // Region ids and names start empty and are filled either from the edited bean in setupDefault
    // or from the map picker in resultSwitchAddress.
    private var mProvinceId: String = ""
    private var mProvinceName: String = ""
    private var mCityId: String = ""
    private var mCityName: String = ""
    private var mDistrictId: String = ""
    private var mDistrictName: String = ""
    private var mStreetId: String = ""
    private var mStreetName: String = ""
    // Coordinates stay 0.0 until a bean or a picker result supplies them; getLon and getLat hand
    // these to the presenters.
    private var mLongitude: Double = 0.0
    private var mLatitude: Double = 0.0
    // A second presenter that this activity creates, attaches and detaches itself, alongside the
    // presenter the base class manages.
    private var mCheckTechServiceRangePresenter: CheckTechServiceRangePresenter? = null
    // Builds the range-check presenter as a side effect, so it exists before afterLayout tries to
    // attach it.
    override fun createPresenter(): AddAddressPresenter {
        mCheckTechServiceRangePresenter = CheckTechServiceRangePresenter()
        return AddAddressPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // The safe call means the range presenter is attached only if createPresenter has already run.
    override fun afterLayout() {
        super.afterLayout()
        mCheckTechServiceRangePresenter?.attachView(this)
    }

    // Detaching and nulling the range presenter here pairs with the attach in afterLayout.
    override fun onDestroy() {
        super.onDestroy()
        mCheckTechServiceRangePresenter?.detachView()
        mCheckTechServiceRangePresenter = null
    }

    // Reads the bean before setupDefault runs at the end, because setupDefault prefills the form
    // from it.
    override fun createLater() {
        _addressBean = intent.extras?.getParcelable(parameter_address_bean)
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_add_address),
            "地址管理",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        // The toolbar's right-hand button is the only entry point to clickSave.
        findViewById<ToolbarNavigationView>(R.id.toolbar_add_address)
            ?.setBtnRightText(resources.getString(R.string.save_label))
            ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener { clickSave() }

        initEvent()
        setupDefault()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_add_address
    }

    override fun getName(): String {
        return findViewById<AbelEditText>(R.id.et_add_address_contacts_name).text.toString().trim()
    }

    override fun getPhone(): String {
        // Returns PhoneEditText's own phoneText rather than the raw text; setupDefault checks this
        // value to decide whether to insert the user's phone.
        return findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone).phoneText
    }

    override fun getTechId(): Int {
        return confirmOrderTechId
    }

    override fun getLon(): Double {
        return mLongitude
    }

    override fun getLat(): Double {
        return mLatitude
    }

    // Callback of the range presenter, reached from clickSave only when a technician id was
    // supplied; a null result ends the save silently.
    override fun onCheckTechServiceRangeSuccess(resultData: CheckTechServiceRangeBean?) {
        if (null == resultData) {
            return
        }
        // For example, orderDistance 5000 and distance 3000 save at once; with orderDistance 2000
        // the dialog asks first.
        if (resultData.orderDistance >= resultData.distance) {
            //确保 在距离内，可以执行保存流程
            getMPresenter()?.httpUpdateAddress()
        } else {
            //弹窗，是否继续保存，调用 http
            AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("该地址不在服务范围了")
                .setNegativeButton("调整地址") { dialog, _ ->
                    dialog.dismiss()
                }
                .setNeutralButton("仍要保存") { dialog, _ ->
                    dialog.dismiss()
                    // The neutral button saves despite the warning, while the negative button only
                    // closes the dialog so the user can change the address.
                    getMPresenter()?.httpUpdateAddress()
                }
                .show()
        }
    }

    override fun getDetailsAddress(): String {
        return findViewById<AbelEditText>(R.id.et_add_address_details).text.toString().trim()
    }

    override fun getDefaultAddress(): Int {
        // The switch's selected state is the flag: 1 when selected, 0 otherwise.
        return if (findViewById<AppCompatImageView>(R.id.iv_add_address_switch_default_address).isSelected) 1 else 0
    }

    // A new address, with no bean, reports -1.
    override fun getAddressId(): Int {
        return _addressBean?.addrId ?: -1
    }

    override fun getProvinceId(): String {
        return mProvinceId
    }

    override fun getProvinceName(): String {
        return mProvinceName
    }

    override fun getCityId(): String {
        return mCityId
    }

    override fun getCityName(): String {
        return mCityName
    }

    override fun getDistrictId(): String {
        return mDistrictId
    }

    override fun getDistrictName(): String {
        return mDistrictName
    }

    override fun getStreetId(): String {
        return mStreetId
    }

    override fun getStreetName(): String {
        return mStreetName
    }

    override fun warn(msg: String) {
        showMsg(msg)
    }

    // Both success callbacks post the same event, so listeners are told about adds and updates
    // alike, and then close this screen.
    override fun onNewAddressSuccess() {
        EventBus.getDefault().post(AddAddressEventSuccess())
        showMsg("地址新增成功")
        finish()
    }

    override fun onUpdateAddressSuccess() {
        EventBus.getDefault().post(AddAddressEventSuccess())
        showMsg("地址更新成功")
        finish()
    }

    // Each handler hides the keyboard first so it does not stay open over the picker or the
    // toggled switch.
    private fun initEvent() {
        findViewById<View>(R.id.cl_add_address_choose_district).setOnClickListener {
            hideSoftKeyboard()
            jumpChooseCityMap()
        }
        findViewById<AppCompatImageView>(R.id.iv_add_address_switch_default_address).setOnClickListener { view ->
            hideSoftKeyboard()
            // Toggles the default-address flag that getDefaultAddress reads.
            view.isSelected = !view.isSelected
        }
    }

    // Prefills only when editing; the phone fallback and the location-row check below run in both
    // modes.
    private fun setupDefault() {
        _addressBean?.let { addressBean ->
            mProvinceId = addressBean.provinceId ?: ""
            mProvinceName = addressBean.provinceName ?: ""
            mCityId = addressBean.cityId ?: ""
            mCityName = addressBean.cityName ?: ""
            mDistrictId = addressBean.districtId ?: ""
            mDistrictName = addressBean.districtName ?: ""
            mStreetId = addressBean.streetId ?: ""
            mStreetName = addressBean.streetName ?: ""
            // Copying the coordinates keeps the edited address's location when the user saves
            // without picking a new point.
            mLongitude = addressBean.lon
            mLatitude = addressBean.lat
            findViewById<AbelEditText?>(R.id.et_add_address_contacts_name)?.setText(addressBean.realName)
            findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone)?.setText(addressBean.phone)
            findViewById<AbelEditText?>(R.id.et_add_address_details)?.setText(addressBean.addrDetail)
            findViewById<AppCompatImageView?>(R.id.iv_add_address_switch_default_address)?.isSelected = addressBean.defaultAddr == 1
            updateAddressDistrict()
        }
        // An empty phone field, whether from a new address or a bean without a phone, is filled
        // with the logged-in user's phone, or left empty if there is none.
        if (getPhone().isNullOrEmpty()) {
            findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone)
                .setText(LoginResultHelp.getUser()?.phone ?: "")
        }
        // Runs after updateAddressDistrict so the row's visibility reflects the region text just
        // written.
        locationViewVisibility()
    }

    /**
     * 保存地址
     */
    private fun clickSave() {
        // Ignores rapid repeat taps so one tap does not send two save requests.
        if (FastClickUtil.isFastClick()) {
            return
        }
        hideSoftKeyboard()
        // Without a technician id the address presenter is asked to save directly, with no range
        // check.
        if (confirmOrderTechId == -1) {
            getMPresenter()?.httpUpdateAddress()
        } else {
            //订单确认页-新增
            //参数校验
            val isAdd = getMPresenter()?.isAdd(this) ?: ""
            // isAdd returns a message when validation fails; an empty or missing result means the
            // form is valid and the range check may start.
            if (isAdd.isNullOrEmpty()) {
                mCheckTechServiceRangePresenter?.httpCheckTechServiceRange()
            } else {
                showError(isAdd)
            }
        }
    }

    /**
     * 跳转到切换地址页面
     */
    private fun jumpChooseCityMap() {
        // Started for a result so onActivityResult can match
        // jump_switch_address_activity_request_code.
        ARouter.getInstance().build("/common/activity/switchAddressMap")
            .navigation(this, jump_switch_address_activity_request_code)
    }

    // Only an OK result from the map picker is handled; a cancelled pick keeps the current values.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            jump_switch_address_activity_request_code ->
                if (resultCode == Activity.RESULT_OK) {
                    resultSwitchAddress(data)
                }
        }
    }

    /**
     * 切换后返回结果
     */
    private fun resultSwitchAddress(data: Intent?) {
        // If the result has no bean under this key, nothing changes.
        data?.extras?.getParcelable<SwitchAddressResultBean>("result_switch_address_result_bean")?.let { resultBean ->
            mLongitude = resultBean.longitude
            mLatitude = resultBean.latitude
            mProvinceId = resultBean.provinceId ?: ""
            mProvinceName = resultBean.provinceName ?: ""
            mCityId = resultBean.cityId ?: ""
            mCityName = resultBean.cityName ?: ""
            mDistrictId = resultBean.districtId ?: ""
            mDistrictName = resultBean.districtName ?: ""
            mStreetId = resultBean.streetId ?: ""
            mStreetName = resultBean.streetName ?: ""
            // The picker's extend text replaces whatever detail address the user had typed.
            findViewById<AbelEditText?>(R.id.et_add_address_details)?.setText(resultBean.extend)
            updateAddressDistrict()
            locationViewVisibility()
        }
    }

    /**
     * 显示 定位按钮
     */
    private fun locationViewVisibility() {
        val value = findViewById<AppCompatTextView>(R.id.tv_add_address_district).text
        // The location row is shown only while the region text is empty and is hidden once any
        // text is set there.
        findViewById<LinearLayoutCompat?>(R.id.ll_add_address_district_location)?.visibility = if (value.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    // Joins the province, city, district and street names with single spaces; for example "A",
    // "B", "", "D" gives "A B  D".
    private fun updateAddressDistrict() {
        var value: String = ""
        value += mProvinceName ?: ""
        value += " ${mCityName ?: ""}"
        value += " ${mDistrictName ?: ""}"
        value += " ${mStreetName ?: ""}"
        findViewById<AppCompatTextView?>(R.id.tv_add_address_district)?.text = value
    }

    // Hides the keyboard for each of the three editable fields, whichever of them holds focus.
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_add_address_contacts_name))
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone))
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_add_address_details))
    }
}
