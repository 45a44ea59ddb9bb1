/*
 * Runs the confirm-order screen for one project, and the booking screen when the extras carry a
 * paid order number. createLater reads ConfirmOrderExtras, shows the defaults through
 * ConfirmOrderUiHelp, then posts the render request to NewConfirmOrderPresenter. The render result
 * fills in the address, shop, sku, discounts and money, and then triggers SkuPricePresenter. All
 * three presenters read their request data from the override getters below. These are computed
 * each time they are read, from the extras, the render bean, and the address, coupon, time and
 * staff that the user changes through dialogs and result screens. Submit books the service when
 * orderNo is non-empty, and otherwise creates the order, whose success opens the payment screen.
 */
package com.obdevel.user.ui.order

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.ui.address.dialog.ChooseConfirmOrderAddressDialogFragment
import com.obdevel.common.ui.address.dialog.ChooseConfirmOrderAddressDialogListener
import com.obdevel.common.ui.order.confirm.ConfirmOrderExtras
import com.obdevel.common.ui.pay.ConfirmOrderPayActivity
import com.obdevel.common.view.AbelEditText
import com.obdevel.user.R
import com.obdevel.user.api.ConfirmRenderOrderBean
import com.obdevel.user.api.CouponListBean
import com.obdevel.user.api.ServiceDateStaffBean
import com.obdevel.user.api.carSkuListBean
import com.obdevel.user.ui.coupon.dialog.ChooseConfirmOrderDiscountDialogFragment
import com.obdevel.user.ui.coupon.dialog.ChooseConfirmOrderDiscountDialogListener
import com.obdevel.user.ui.order.help.ConfirmOrderUiHelp
import com.obdevel.user.ui.order.mvp.contract.NewConfirmOrderContract
import com.obdevel.user.ui.order.mvp.contract.SkuPriceContract
import com.obdevel.user.ui.order.mvp.contract.SubscribeServiceContract
import com.obdevel.user.ui.order.mvp.presenter.NewConfirmOrderPresenter
import com.obdevel.user.ui.order.mvp.presenter.SkuPricePresenter
import com.obdevel.user.ui.order.mvp.presenter.SubscribeServicePresenter
import com.obdevel.user.ui.service.ChooseServiceStaffActivity
import com.obdevel.user.ui.service.ChooseServiceTimeActivity

/**
 * 确认订单（单个项目）：地址、服务时间与服务人员、优惠、留言 → 提交订单 → 支付；
 * 已支付订单（extras.subscribeService 带订单号）则为预约服务
 */
@Route(path = "/user/activity/confirm_order")
class ConfirmOrderActivity : BaseMvpActivity<NewConfirmOrderContract.View, NewConfirmOrderPresenter>(),
    NewConfirmOrderContract.View, SubscribeServiceContract.View, SkuPriceContract.View {

    companion object {
        const val parameter_bean = "parameter_bean"
        /**
         * One request code serves both the time screen and the staff screen, so onActivityResult
         * treats their results alike: "date" gives the time and "data" gives the technician.
         */
        const val choose_service_time_or_staff_request_code = 2993 // 选择时间跟预约技师
    }

    /**
     * This is null when the intent has no extras or no parcel under parameter_bean; createLater
     * then finishes at once.
     */
    private val _extras: ConfirmOrderExtras? by lazy { intent.extras?.getParcelable<ConfirmOrderExtras>(parameter_bean) }
    private val _help by lazy { ConfirmOrderUiHelp(this) }
    private var mSubscribeServicePresenter: SubscribeServicePresenter? = null
    private var mSkuPricePresenter: SkuPricePresenter? = null

    private var _renderBean: ConfirmRenderOrderBean? = null
    private var _address: AddressManageListBean? = null
    /**
     * -1 means no staff is chosen, and 0 millis means no service time is chosen.
     */
    private var _staffId: Int = -1
    private var _serviceTimeMillis: Long = 0L
    private var _coupon: CouponListBean? = null
    /**
     * Uses the same codes as discountFeeOf. Only one discount applies at a time, so couponFee,
     * vipDiscountFee and activityDiscountFee are non-zero only for the matching type.
     */
    private var _discountType: Int = 0

    // ---------------- views' values ----------------
    override val bizCode: String get() = _extras?.bizCode ?: _renderBean?.project?.sku?.bizCode ?: ""
    override val orderType: Int get() = 1
    override val skuIds: List<Int> get() = _extras?.skuList?.mapNotNull { it.skuId } ?: emptyList()
    /**
     * A sku without a quantity counts as 1.
     */
    override val skuQuantityList: List<Int> get() = _extras?.skuList?.map { it.quantity ?: 1 } ?: emptyList()
    override val couponId: Int get() = _coupon?.memberCouponId ?: -1
    override val couponFee: Int get() = if (_discountType == 1) discountFeeOf(1) else 0
    override val shopId: Int get() = _renderBean?.shop?.shopId ?: _extras?.shop?.id ?: -1
    override val addressId: Int get() = _address?.addrId ?: -1
    override val serviceStaffId: Int get() = _staffId
    override val commodityIds: List<Int>
        get() = _extras?.commodityList?.filter { (it.number ?: 0) > 0 }?.mapNotNull { it.itemId } ?: emptyList()
    override val commodityQuantityList: List<Int>
        get() = _extras?.commodityList?.filter { (it.number ?: 0) > 0 }?.map { it.number ?: 0 } ?: emptyList()
    override val orderFee: Int get() = _renderBean?.project?.orderFee ?: 0
    /**
     * The discount for the current type is subtracted and floored at zero. With orderFee 10000 and
     * a discount of 1500 this gives 8500; a discount of 12000 gives 0.
     */
    override val payFee: Int get() = (orderFee - discountFeeOf(_discountType)).coerceAtLeast(0)
    override val discountType: Int get() = _discountType
    override val activityDiscountFee: Int get() = if (_discountType == 3) discountFeeOf(3) else 0
    override val vipDiscountFee: Int get() = if (_discountType == 2) discountFeeOf(2) else 0
    override val remark: String
        get() = findViewById<AbelEditText>(R.id.et_view_confirm_order_service_buyer_leave_a_message)?.text?.toString()?.trim() ?: ""
    override val serviceDate: String get() = _help.getServiceDate(_serviceTimeMillis)
    override val serviceTime: String get() = _help.getServiceTime(_serviceTimeMillis)
    override val isSubscribe: Boolean get() = _extras?.isSubscribe == true
    override val orderNo: String get() = _extras?.subscribeService?.orderNo ?: ""
    override val skuId: Int get() = skuIds.firstOrNull() ?: -1
    override val districtIdId: String get() = _address?.districtId ?: ""

    /**
     * 优惠金额：1 优惠券 2 会员折扣 3 活动折扣，0 无优惠
     */
    private fun discountFeeOf(type: Int): Int = when (type) {
        // For coupon type 3 the discount is the part the rate takes off: orderFee 10000 at rate
        // 0.8 pays round(8000), so the discount is 2000. A null rate counts as 1, which gives a
        // discount of 0.
        1 -> when (_coupon?.couponType) {
            3 -> orderFee - Math.round(orderFee * (_coupon?.rate ?: 1f))
            // For type 4 the discount is the sku price capped at orderFee: price 6000 on an order
            // of 10000 gives 6000. A null price gives the whole orderFee.
            4 -> minOf(orderFee, _renderBean?.project?.sku?.price ?: orderFee)
            else -> _coupon?.couponFee ?: 0
        }
        // Member and activity discounts come straight from the render bean; they are 0 before the
        // render returns.
        2 -> _renderBean?.discount?.memberDiscount?.discountFee ?: 0
        3 -> _renderBean?.discount?.activityDiscount?.discountFee ?: 0
        else -> 0
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_confirm_order

    /**
     * The two extra presenters are created here with the main one, but they are attached only in
     * afterLayout, after super. onDestroy detaches them and nulls them.
     */
    override fun createPresenter(): NewConfirmOrderPresenter {
        mSubscribeServicePresenter = SubscribeServicePresenter()
        mSkuPricePresenter = SkuPricePresenter()
        return NewConfirmOrderPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mSubscribeServicePresenter?.attachView(this)
        mSkuPricePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mSubscribeServicePresenter?.detachView()
        mSubscribeServicePresenter = null
        mSkuPricePresenter?.detachView()
        mSkuPricePresenter = null
    }

    override fun createLater() {
        val extras = _extras
        if (extras == null) {
            finish()
            return
        }
        _staffId = extras.serviceStaff?.id ?: -1
        _serviceTimeMillis = extras.serviceStaff?.serviceTime ?: 0L
        // This is true when the extras carry a staff id other than -1; the elvis turns a missing
        // staff or id into -1 first.
        _help.isConfirmServiceStaff = extras.serviceStaff?.id ?: -1 != -1
        _help.updateRootContentViewVisibility(false)
        _help.setupAddressDefault(extras.subscribeService != null, true)
        _help.setupProjectDefault(extras)
        _help.setupRemarkDefault(extras.subscribeService)
        _help.setupDiscountDefault()
        _help.setupMoneyDefault()
        _help.setupPurchaseAgreementDefault(orderNo)
        // 预约时才选服务人员
        findViewById<View>(R.id.root_view_confirm_order_project_service_staff)?.visibility =
            if (extras.isSubscribe && bizCode == "NORMAL") View.VISIBLE else View.GONE
        initEvent()
        // The render request is posted to the content root's queue, so it runs after this setup
        // instead of inside it.
        findViewById<View>(R.id.root_confirm_order_content)?.post { mPresenter?.httpRenderOrder() }
    }

    private fun initEvent() {
        findViewById<View>(R.id.root_view_confirm_order_project_service_time)?.setOnClickListener { jumpChooseTime() }
        findViewById<View>(R.id.root_view_confirm_order_project_service_staff)?.setOnClickListener { jumpChooseStaff() }
        findViewById<View>(R.id.root_confirm_order_discount)?.setOnClickListener { showChooseDiscountDialog() }
        findViewById<View>(R.id.tv_view_confirm_order_address)?.setOnClickListener { showChooseAddressDialog() }
        findViewById<AppCompatTextView>(R.id.btn_confirm_order_submit)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // A non-empty orderNo means the order is already paid, so submit books the service
            // instead of creating a new order.
            if (orderNo.isNotEmpty()) mSubscribeServicePresenter?.httpSubscribeService() else mPresenter?.httpCreateOrder()
        }
    }

    override fun onGetRenderOrderSuccess(bean: ConfirmRenderOrderBean?) {
        _renderBean = bean
        // The render result is kept first, because every getter read by updateMoney and the later
        // requests depends on it.
        _help.updateRootContentViewVisibility(true)
        // 地址：优先使用传入的地址，其次默认地址
        val addressList = bean?.address?.addressList ?: emptyList()
        // The booking's address id wins over the extras' addressId. If no address in the list has
        // that id, the default address is used.
        val wantId = _extras?.subscribeService?.addressId ?: _extras?.addressId ?: -1
        updateAddress(addressList.firstOrNull { it.addrId == wantId } ?: bean?.address?.defaultAddress)
        bean?.shop?.name?.let { findViewById<AppCompatTextView>(R.id.tv_view_confirm_order_project_shop_name)?.text = it }
        bean?.project?.sku?.let { _help.updateProjectSkuUi(it) }
        _help.updateCommodityViewVisibility(bean?.project?.sku?.itemList ?: emptyList())
        _help.setupDiscountDefault(bean?.discount)
        // Default discounts apply only to new orders; a booking keeps type 0, so payFee equals
        // orderFee.
        if (_extras?.subscribeService == null) {
            // 默认优惠
            _discountType = bean?.discount?.defaultDiscount ?: 0
            if (_discountType == 1) _coupon = bean?.discount?.selectCoupon
        }
        updateMoney()
        // The sku price is requested only after the render, and it fills its own price view rather
        // than the totals.
        mSkuPricePresenter?.httpGetSkuPrice()
    }

    private fun updateAddress(address: AddressManageListBean?) {
        _address = address
        // A null address still clears _address, so addressId becomes -1, but the address text
        // already on screen is kept.
        if (address == null) return
        _help.updateSelectAddressInfo(
            address.provinceName, address.cityName, address.districtName, address.streetName,
            address.addrDetail, address.realName, address.phone
        )
    }

    /**
     * 金额：服务合计、优惠、实付
     */
    private fun updateMoney() {
        // A booking shows the discounts stored in its extras. A new order builds a
        // SubscribeService from the current fees, so the discount rows follow the selected type.
        val subscribeService = _extras?.subscribeService
        if (subscribeService != null) {
            _help.setupSubscribeServiceUi(subscribeService)
        } else {
            _help.setupSubscribeServiceUi(
                ConfirmOrderExtras.SubscribeService(
                    null, addressId, null, false, couponFee = couponFee,
                    activityDiscountFee = activityDiscountFee, memberDiscountFee = vipDiscountFee
                )
            )
            findViewById<View>(R.id.root_confirm_order_discount)?.visibility = View.VISIBLE
        }
        _help.setMoneyTextValue(findViewById(R.id.tv_view_confirm_order_money_service_total), orderFee)
        _help.setMoneyTextValue(findViewById(R.id.tv_view_confirm_order_money_actual_payment), payFee)
        _help.updateRealityPayViewValue()
    }

    /**
     * 规格当前价格
     */
    override fun onGetSkuPriceSuccess(price: Int) {
        _help.setMoneyTextValue(findViewById(R.id.tv_view_confirm_order_project_price), price)
    }

    override fun onCreateOrderSuccess(bean: ConfirmOrderCreateSuccessBean?) {
        // The payment screen gets payFee as it is at this moment. The confirm screen then
        // finishes, so going back does not return here.
        val intent = Intent(this, ConfirmOrderPayActivity::class.java)
            .putExtra(ConfirmOrderPayActivity.parameter_pack_no, bean?.packNo ?: "")
            .putExtra(ConfirmOrderPayActivity.parameter_order_no, bean?.orderNo ?: "")
            .putExtra(ConfirmOrderPayActivity.parameter_order_type, bizCode)
            .putExtra(ConfirmOrderPayActivity.parameter_order_pay_money, payFee)
            .putExtra(ConfirmOrderPayActivity.parameter_order_create_time, System.currentTimeMillis())
        startActivity(intent)
        finish()
    }

    override fun onSubscribeServiceSuccess() {
        showMsg("预约成功")
        finish()
    }

    private fun jumpChooseTime() {
        if (FastClickUtil.isFastClick()) return
        // For a NORMAL booking, time and staff are chosen together on the staff screen, so the
        // time row opens that screen instead.
        if (bizCode == "NORMAL" && _extras?.isSubscribe == true) {
            jumpChooseStaff()
            return
        }
        ChooseServiceTimeActivity.start(
            this, skuId, _address?.lat ?: 0.0, _address?.lon ?: 0.0, shopId, addressId,
            _renderBean?.project?.sku?.projectId ?: -1, bizCode = bizCode, srvType = false,
            toChangeReserveTime = false, reqCode = choose_service_time_or_staff_request_code
        )
    }

    private fun jumpChooseStaff() {
        val intent = Intent(this, ChooseServiceStaffActivity::class.java)
            .putExtra(ChooseServiceStaffActivity.parameter_sku_id, skuId)
            .putExtra(ChooseServiceStaffActivity.parameter_lat, _address?.lat ?: 0.0)
            .putExtra(ChooseServiceStaffActivity.parameter_lon, _address?.lon ?: 0.0)
        // The staff screen gets only sku and position; its result comes back under the shared
        // request code.
        startActivityForResult(intent, choose_service_time_or_staff_request_code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != choose_service_time_or_staff_request_code || resultCode != Activity.RESULT_OK) return
        // A missing "date" resets the time to 0.
        _serviceTimeMillis = data?.extras?.getLong("date", 0L) ?: 0L
        val tech = data?.extras?.getParcelable<ServiceDateStaffBean.Tech>("data")
        // Without a technician in the result, the current staff id and the name from the extras
        // are kept.
        val staff = ConfirmOrderExtras.ServiceStaff(tech?.techId ?: _staffId, tech?.nickName ?: _extras?.serviceStaff?.name, _serviceTimeMillis)
        _staffId = staff.id ?: -1
        // copy gives the helper new extras carrying the chosen staff; _extras itself stays as it
        // was.
        _help.setupServiceStaff(_extras?.copy(serviceStaff = staff), serviceDate, serviceTime)
        _help.updateStaffName(staff.name ?: "")
    }

    private fun showChooseAddressDialog() {
        if (FastClickUtil.isFastClick()) return
        ChooseConfirmOrderAddressDialogFragment().apply {
            show(this@ConfirmOrderActivity.supportFragmentManager, javaClass.name)
            setAddressDialogListener(object : ChooseConfirmOrderAddressDialogListener {
                override fun onDismiss() {}

                override fun onConfirmAddress(bean: AddressManageListBean) {
                    updateAddress(bean)
                }
            })
            // The address list comes from the render bean, so it is empty until the render
            // succeeds.
            refreshData(_renderBean?.address?.addressList ?: emptyList(), -1, addressId, bizCode)
        }
    }

    /**
     * Choosing a coupon sets the type to 1, which replaces any member or activity discount.
     * Cancelling sets it to 0, so there is no discount at all.
     */
    private fun showChooseDiscountDialog() {
        if (FastClickUtil.isFastClick()) return
        val coupons = _renderBean?.discount?.couponList ?: emptyList()
        ChooseConfirmOrderDiscountDialogFragment().apply {
            show(this@ConfirmOrderActivity.supportFragmentManager, javaClass.name)
            setDiscountDialogListener(object : ChooseConfirmOrderDiscountDialogListener {
                override fun onDismiss() {}

                override fun onCancelDiscount(coupon: CouponListBean?, sku: carSkuListBean?) {
                    _coupon = null
                    _discountType = 0
                    updateMoney()
                }

                override fun onConfirmDiscount(coupon: CouponListBean?, sku: carSkuListBean?) {
                    _coupon = coupon
                    // Confirming with a null coupon ends the same way as cancelling.
                    _discountType = if (coupon == null) 0 else 1
                    updateMoney()
                }
            })
            refreshData(coupons, emptyList(), null)
        }
    }
}
