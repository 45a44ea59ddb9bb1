/*
 * Shows the confirm-order screen for a multi-item cart order: the user picks a delivery address
 * and coupons, sees the payable total recomputed, and submits the order before moving on to the
 * payment screen. The Parcelable extras give the SKU ids and quantities. After layout, a posted
 * task asks the address presenter for the address list and the order presenter to render the
 * order, and that result fills the SKU list, the default address and the coupon list. Coupon
 * choices are tracked by the isSelect flag on the shared coupon list, a coupon on each SKU and one
 * whole-order coupon. Every change reruns updateRealityPayPrice, which writes the fee fields that
 * the view-contract getters return. Submitting needs the agreement icon selected; once the order
 * is created, the activity opens payment and finishes.
 */
package com.obdevel.user.ui.order

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.baselib.api.ConfirmOrderCreateSuccessBean
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.event.AddAddressEventSuccess
import com.obdevel.common.ui.address.dialog.ChooseConfirmOrderAddressDialogFragment
import com.obdevel.common.ui.address.dialog.ChooseConfirmOrderAddressDialogListener
import com.obdevel.common.ui.address.mvp.contract.AddressManageContract
import com.obdevel.common.ui.address.mvp.presenter.AddressManagePresenter
import com.obdevel.common.ui.order.confirm.ConfirmCarOrderExtras
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.user.R
import com.obdevel.user.api.ConfirmRenderCarOrderBean
import com.obdevel.user.api.CouponListBean
import com.obdevel.user.api.carSkuListBean
import com.obdevel.user.ui.coupon.dialog.ChooseConfirmOrderDiscountDialogFragment
import com.obdevel.user.ui.coupon.dialog.ChooseConfirmOrderDiscountDialogListener
import com.obdevel.user.ui.order.adapter.CarConfirmOrderSkuAdapter
import com.obdevel.user.ui.order.help.CarConfirmOrderUiHelp
import com.obdevel.user.ui.order.mvp.contract.CarOrderConfirmContract
import com.obdevel.user.ui.order.mvp.presenter.CarOrderConfirmPresenter
import org.greenrobot.eventbus.Subscribe
import kotlin.math.floor

/**
 * 购物车确定订单
 */
@Route(path = "/user/activity/confirm_car_order")
class CarCorfirmOrderActivity : BaseMvpActivity<CarOrderConfirmContract.View, CarOrderConfirmPresenter>(), CarOrderConfirmContract.View, AddressManageContract.View {

    /**
     * Render result from the server; the coupon handlers change its SKU list and coupon list in
     * place, so it is the single source for prices and selections.
     */
    private var _confirmRenderCarOrderBean: ConfirmRenderCarOrderBean? = null
    /**
     * Built lazily on first use, when the activity already exists to be passed as the helper's
     * owner.
     */
    private val _uiHelp: CarConfirmOrderUiHelp by lazy {
        CarConfirmOrderUiHelp(this)
    }


    /**
     * One SKU id per extras item, in extras order, with -1 for a missing id; it pairs index by
     * index with skuQuantityList and is empty when the extras have no list.
     */
    override val skuIdList: List<Int> get() {
        val mSkuIdMapList = mutableListOf<Int>()
        _confirmOrderExtras?.skuList?.forEach {
            mSkuIdMapList.add(it.skuId ?: -1)
        }
        return mSkuIdMapList
    }

    /**
     * Quantity per extras item, defaulting to 1 when missing, in the same order as skuIdList.
     */
    override val skuQuantityList: List<Int> get() {
        val mSkuQuantityList = mutableListOf<Int>()
        _confirmOrderExtras?.skuList?.forEach {
            mSkuQuantityList.add(it.quantity ?: 1)
        }
        return mSkuQuantityList
    }

    override val addressId: Int get() {
        return _addressId
    }

    /**
     * memberCouponId of the whole-order coupon, or -1 when none is chosen.
     */
    override val cartCouponId: Int get() {
        return _carSelectCoupon?.memberCouponId ?: -1
    }

    /**
     * Amount left after the per-SKU coupons but before the whole-order coupon, as last computed by
     * updateRealityPayPrice.
     */
    override val cartOrderFee: Int get() {
        return _cartOrderFee
    }

    /**
     * Final payable amount from updateRealityPayPrice; the same value is also sent to the payment
     * screen.
     */
    override val cartPayFee: Int get() {
        return _totalCatPrice
    }

    override val shopId: Int get() {
        return _confirmRenderCarOrderBean?.shop?.shopId ?: -1
    }

    /**
     * Trimmed buyer message from the remark field, or an empty string when the view or its text is
     * missing.
     */
    override val remark: String get() {
        return findViewById<AbelEditText>(R.id.et_view_confirm_order_service_buyer_leave_a_message)?.text?.toString()?.trim() ?: ""
    }

    override val cartCouponFee: Int get() {
        return _cartCouponFee
    }

    /**
     * SKUs from the render result, which carry the chosen per-SKU coupons; empty before the order
     * is rendered.
     */
    override val skuList: List<carSkuListBean> get() {
        return _confirmRenderCarOrderBean?.project?.sku ?: emptyList()
    }

    /**
     * These fee fields are rewritten together by updateRealityPayPrice, so reading them before the
     * first render gives 0.
     */
    private var _cartCouponFee: Int = 0
    private var _cartOrderFee: Int = 0
    /**
     * Coupons offered by the render result; these are the same objects as discount.couponList, so
     * isSelect changes made through either reference show in both.
     */
    private var mCouponList: List<CouponListBean> = emptyList()
    private var _totalCatPrice: Int = 0// 总价
    /**
     * Sum of the per-SKU discounts and the whole-order coupon discount.
     */
    private var _feeDiscount: Int = 0
    private var _carSelectCoupon: CouponListBean? = null// 整单选择的优惠券
    /**
     * Missing packNo values become empty strings and a null list becomes an empty list; the result
     * and pickNo go on to jumpPay.
     */
    override fun onGetCreatOrderSuccess(data: List<ConfirmOrderCreateSuccessBean>?, pickNo: String?) {
        val mPackNos = data?.map { it?.packNo.orEmpty() }?.toMutableList<String>() ?: mutableListOf<String>()
        jumpPay(mPackNos, pickNo)
    }

    private fun jumpPay(packNos: List<String>, pickNo: String?) {
        hideSoftKeyboard()
        val orderCreateTime = System.currentTimeMillis()
        // Copied into an ArrayList because withStringArrayList takes that type.
        val packNosCache = ArrayList<String>().apply {
            packNos.forEach { packNo ->
                add(packNo)
            }
        }
        ARouter.getInstance().build("/common/activity/confirmOrderPay")
                .withString("parameter_pack_no", pickNo)
                .withLong("parameter_order_create_time", orderCreateTime)
                .withInt("parameter_order_pay_money", _totalCatPrice)
                .withBoolean("parameter_is_cart_order_jump", true)
                .withStringArrayList("parameter_is_cart_order_packNos", packNosCache)
                .navigation(this)
        // Finishing here means going back from the payment screen does not return to this order,
        // which has already been submitted.
        finish()
    }

    /**
     * The address presenter is created here alongside the main one, but it is only attached in
     * afterLayout and detached in onDestroy.
     */
    protected override fun createPresenter(): CarOrderConfirmPresenter {
        mAddressManagePresenter = AddressManagePresenter()
        return CarOrderConfirmPresenter()
    }

    companion object {
        /**
         * Extras key under which the ConfirmCarOrderExtras parcel is read.
         */
        const val parameter_bean = "parameter_bean" // 参数传递bean
        const val choose_coupon_request_code = 2997 // 选择优惠券
        const val choose_service_time_or_staff_request_code = 2993 // 选择时间跟预约技师
    }

    protected override fun afterLayoutRes() = R.layout.activity_confirm_car_order

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * 地址
     */
    private var mAddressManagePresenter: AddressManagePresenter? = null

    protected override fun afterLayout() {
        super.afterLayout()
        // Attached after layout so that callbacks such as onGetAddressManageList can reach this
        // view.
        mAddressManagePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAddressManagePresenter?.detachView()
        mAddressManagePresenter = null
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Lazy read of the launch parcel; it is null when the key is absent, and createLater then
     * closes the screen.
     */
    private val _confirmOrderExtras by lazy {
        intent.extras?.getParcelable<ConfirmCarOrderExtras>(parameter_bean)
    }

    /**
     * Listeners and defaults are set up before _addressId is taken from the extras and the
     * requests are sent, so the render callback finds the UI ready.
     */
    protected override fun createLater() {
        val extras = _confirmOrderExtras
        if (extras == null) {
            finish()
            return
        }
        setToolbarNavigationTitle(
                findViewById(R.id.toolbar_confirm_order),
                title = "确认订单",
                titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
                navigationIcon = R.mipmap.iv_back_black,
                backgroundColor = ContextCompat.getColor(this, android.R.color.white),
                bottomLineColor = ContextCompat.getColor(this, R.color.bg_app_color_F1F5F6)
        )
        initRecyclerView()
        initEvent()
        setupDefault()
        // Starting address id from the extras, or -1 when absent; a default address in the render
        // result later replaces it.
        _addressId = extras.addressId ?: -1
        httpRenderOrder()
    }

    private val mSkuAdapter by lazy {
        CarConfirmOrderSkuAdapter()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_confirm_order_sku_list)?.apply {
            // Nested scrolling is turned off so the list scrolls together with its parent.
            isNestedScrollingEnabled = false
            adapter = mSkuAdapter
        }
    }

    private fun initEvent() {
        // Submit hides the keyboard, ignores rapid repeat taps and requires the agreement icon to
        // be selected; only then does it ask the presenter to create the order.
        findViewById<AppCompatTextView>(R.id.btn_confirm_order_submit).setOnClickListener {
            hideSoftKeyboard()
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            val iPurchasePactCheckPact = findViewById<AppCompatImageView?>(R.id.iv_confirm_order_purchase_agreement_check_pact)
            if (iPurchasePactCheckPact != null && !iPurchasePactCheckPact.isSelected) {
                showError("请先阅读并同意《购买协议》")
                return@setOnClickListener
            }
            mPresenter?.httpCreatOrder()
        }
        findViewById<View>(R.id.btn_confirm_order_address).setOnClickListener {
            showChooseAddressDialog()
        }
        findViewById<ConstraintLayout>(R.id.root_view_confirm_order_discount).setOnClickListener {
            cartShowDisCountDialog()
        }
        mSkuAdapter.setOnItemChildClickListener { _, _, position ->
            skuShowDisCountDialog(mSkuAdapter.getItem(position))
        }
        findViewById<AppCompatTextView>(R.id.btn_confirm_order_purchase_agreement).setOnClickListener {
            hideSoftKeyboard()
            ARouter.getInstance().build("/app/activity/web")
                    .withString("title", "购买协议")
                    .withString("url", "https://m.store.example/agreement/buyRule")
                    .navigation(this)
        }
        // The icon's selected state acts as the agreement checkbox that the submit handler checks.
        findViewById<AppCompatImageView>(R.id.iv_confirm_order_purchase_agreement_check_pact).setOnClickListener {
            hideSoftKeyboard()
            findViewById<AppCompatImageView>(R.id.iv_confirm_order_purchase_agreement_check_pact).isSelected = !findViewById<AppCompatImageView>(R.id.iv_confirm_order_purchase_agreement_check_pact).isSelected
        }
    }

    /**
     * Fills the screen from the extras alone, before any server data arrives: the item count, an
     * empty remark, the default discount row and a total built from an empty SKU list.
     */
    private fun setupDefault() {
        updateRealityQuantity()
        _uiHelp.setupRemarkDefault("")
        _uiHelp.setupDiscountDefault()
        _uiHelp.setTotalPrice(emptyList(), _feeDiscount)
        showCarDiscount()
    }

    /**
     * Cache of the user's addresses, shared by the address dialog and jumpEditAddress.
     */
    private val mHttpAddressManageList: ArrayList<AddressManageListBean> by lazy {
        ArrayList()
    }
    private var _addressId: Int = -1

    /**
     * The cache is cleared first, so a null or empty reply leaves it empty; every item is marked
     * allow = 1 before it is cached.
     */
    override fun onGetAddressManageList(data: List<AddressManageListBean>?) {
        mHttpAddressManageList.clear()
        if (data.isNullOrEmpty()) return
        data.indices.forEach { index ->
            val eachData = data[index]
            eachData.allow = 1
        }
        mHttpAddressManageList.addAll(data)
    }

    /**
     * Returns -1 for both ids, so address requests from this screen carry no factory or
     * technician.
     */
    override fun getFactoryId(): Int {
        return -1
    }

    override fun getTechId(): Int {
        return -1
    }

    override fun onDeleteAddressSuccess() {
    }

    /**
     * Stores the bean, applies the default address, fills the list, resets the discount row and
     * total, loads the coupons, then recomputes prices so the fee fields match the new SKUs.
     */
    override fun onGetRenderOrderSuccess(data: ConfirmRenderCarOrderBean?) {
        _confirmRenderCarOrderBean = data
        httpSetupDefaultSelectAddress()
        data?.project?.sku?.let {
            // isSigle is set only when the order has exactly one sku.
            if (it.size == 1) it.forEach { sku -> sku.isSigle = true }
            mSkuAdapter.setList(it)
        }
        val mSkuList = data?.project?.sku
        val mCategoryDiscountBean = data?.discount
        _uiHelp.setupDiscountDefault(mCategoryDiscountBean)
        _uiHelp.setTotalPrice(mSkuList, _feeDiscount)
        mCouponList = data?.discount?.couponList ?: emptyList()
        updateRealityPayPrice()
    }

    private fun httpSetupDefaultSelectAddress() {
        // Without a default address, the id taken from the extras stays in effect and no address
        // is shown.
        val defaultAddress = _confirmRenderCarOrderBean?.address?.defaultAddress ?: return
        _addressId = defaultAddress.addrId
        updateSelectAddressInfo(
                province = defaultAddress.provinceName,
                city = defaultAddress.cityName,
                area = defaultAddress.districtName,
                street = defaultAddress.streetName,
                address = defaultAddress.addrDetail,
                consigneeName = defaultAddress.realName,
                phone = defaultAddress.phone
        )
    }

    private var chooseAddressDialog: ChooseConfirmOrderAddressDialogFragment? = null // 选择地址
    private var chooseDiscountDialog: ChooseConfirmOrderDiscountDialogFragment? = null // 选择优惠券

    /**
     * Each open builds a new dialog fed with the cached address list and the current address id; a
     * confirmed pick updates the shown address and _addressId.
     */
    private fun showChooseAddressDialog() {
        hideSoftKeyboard()
        if (FastClickUtil.isFastClick()) return
        chooseAddressDialog = ChooseConfirmOrderAddressDialogFragment()
        chooseAddressDialog?.apply {
            show(this@CarCorfirmOrderActivity.supportFragmentManager, javaClass.name)
            setAddressDialogListener(object : ChooseConfirmOrderAddressDialogListener {
                override fun onDismiss() {
                    chooseAddressDialog = null

                }

                override fun onConfirmAddress(bean: AddressManageListBean) {
                    this@CarCorfirmOrderActivity.updateSelectAddressInfo(
                            province = bean.provinceName,
                            city = bean.cityName,
                            area = bean.districtName,
                            street = bean.streetName,
                            address = bean.addrDetail,
                            consigneeName = bean.realName,
                            phone = bean.phone
                    )
                    _addressId = bean.addrId
                }

            })
            refreshData(mHttpAddressManageList, -1, this@CarCorfirmOrderActivity.addressId, "NORMAL")
        }
    }

    private fun httpRenderOrder() {
        // Posted to the root view so both requests start after the current setup call returns;
        // their results arrive through onGetAddressManageList and onGetRenderOrderSuccess.
        findViewById<LinearLayoutCompat>(R.id.root_confirm_order)?.post {
            mAddressManagePresenter?.httpGetAddressManageList()
            mPresenter?.httpRenderOrder()
        }
    }

    /**
     * 显示购物车优惠栏
     */
    private fun showCarDiscount() {
        findViewById<LinearLayoutCompat>(R.id.root_confirm_order_discount)?.visibility = LinearLayoutCompat.VISIBLE
    }

    /**
     * 更新项目数量
     */
    private fun updateRealityQuantity() {
        // Each missing quantity counts as 1, and a missing extras list gives 0; for example,
        // quantities 2 and null show a count of 3.
        val quantity = _confirmOrderExtras?.skuList?.sumOf { it.quantity ?: 1 } ?: 0
        val realQuantity = "共$quantity" + "件"
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_buy_number)?.text = realQuantity
    }

    /**
     * 更新合计价格跟优惠价格
     */
    private fun updateRealityPayPrice() {
        // Example: one SKU of quantity 2 at price 5000 gives a line amount of 10000. A type 3
        // coupon with rate 0.8 removes 10000 - floor(8000) = 2000, so _cartOrderFee is 8000. A
        // whole-order coupon of another type with couponFee 500 then makes _feeDiscount 2500 and
        // _totalCatPrice 7500.
        val mSkuList = _confirmRenderCarOrderBean?.project?.sku
        var mPayAmount = 0
        var mFeeDiscount = 0
        mSkuList?.forEach {
            val quantity = it.quantity * it.price
            val mReduction = it.coupon
            mPayAmount += quantity
            // Per SKU: type 3 keeps floor(rate × line amount) and discounts the rest; type 4
            // removes one unit price, or all but 1 when the quantity is 1; any other type, or no
            // coupon, removes couponFee or 0.
            val mCurrentFeeDiscount = when (mReduction?.couponType) {
                3 -> {
                    // rate must be non-null for a type 3 coupon, or the !! throws.
                    val rate = mReduction?.rate!!
                    val quantityFloat = quantity.toFloat()
                    (quantityFloat - floor(rate * quantityFloat)).toInt()
                }

                4 -> {
                    if (it.quantity == 1) it.price - 1 else it.price
                }

                else -> {
                    mReduction?.couponFee ?: 0
                }
            }
            mFeeDiscount += mCurrentFeeDiscount
        }
        _cartOrderFee = mPayAmount - mFeeDiscount
        // The whole-order coupon follows the same rules on _cartOrderFee: type 3 keeps the rate
        // share, type 4 leaves 1, other types take couponFee, and no coupon takes 0.
        val mCartCouponFee = when (_carSelectCoupon?.couponType) {
            3 -> {
                val cartOrderFeeFloat = _cartOrderFee.toFloat()
                (cartOrderFeeFloat - floor(_carSelectCoupon?.rate!! * cartOrderFeeFloat)).toInt()
            }

            4 -> {
                _cartOrderFee - 1
            }

            else -> {
                _carSelectCoupon?.couponFee ?: 0
            }
        }
        _cartCouponFee = mCartCouponFee
        _feeDiscount = mFeeDiscount + _cartCouponFee
        _totalCatPrice = mPayAmount - _feeDiscount
        val feeDiscount = "共减" + ValueUtil.moneyPointsTransition(_feeDiscount) + "元"
        val carPayPrice = "￥" + ValueUtil.moneyPointsTransition(_totalCatPrice)
        _uiHelp.updateTotalPrice(_totalCatPrice)
        // The label prefix is three characters long, so span 0..3 is the grey, smaller label and
        // the remaining price text is red.
        val carPayPriceSpannable = SpannableString("合计:" + carPayPrice).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@CarCorfirmOrderActivity, com.obdevel.common.R.color.color_999999)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@CarCorfirmOrderActivity, com.obdevel.common.R.color.color_text_F14849)), 3, 3 + carPayPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(resources.getDimension(com.obdevel.common.R.dimen.sp_14).toInt()), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<AppCompatTextView>(R.id.tv_confirm_car_order_price)?.text = carPayPriceSpannable
        findViewById<AppCompatTextView>(R.id.tv_confirm_car_order_discount_price)?.text = feeDiscount
        // The saving line is hidden when the total discount is 0 or less.
        findViewById<AppCompatTextView>(R.id.tv_confirm_car_order_discount_price)?.visibility = if (_feeDiscount > 0) View.VISIBLE else View.GONE
    }

    /**
     * 更新地址
     */
    private fun updateSelectAddressInfo(province: String?, city: String?, area: String?, street: String?, address: String?, consigneeName: String?, phone: String?) {
        // When the helper returns false, the user is asked to complete the address and can choose
        // to open the address editor.
        val isSuccess = _uiHelp.updateSelectAddressInfo(province, city, area, street, address, consigneeName, phone)
        if (!isSuccess) {
            showAddressStreetEmptyDialog()
        }
    }

    private fun showAddressStreetEmptyDialog() {
        CommonDialog.show(supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpEditAddress()
            }

        }, title = "请前去完善地址！", leftText = "取消", rightText = "确定", rightColor = R.color.color_text_3366FD)
    }

    private fun jumpEditAddress() {
        // Finds the selected address in the cached list; if found, the editor opens in update mode
        // with that address, otherwise it opens with a null address bean and no type.
        val selectAddress = mHttpAddressManageList.firstOrNull { it.addrId == _addressId }
        ARouter.getInstance().build("/common/activity/add_address")
                .apply {
                    if (selectAddress != null)
                        withString("parameter_type", "parameter_type_update")
                }
                .withInt("parameter_confirm_order_tech_id", -1)
                .withParcelable("parameter_address_bean", selectAddress)
                .navigation()
    }

    /**
     * A coupon counts as usable for this SKU when it is not selected anywhere and either has
     * catalogFirstId 0, matches the SKU's first-level id with second level 0, matches its
     * second-level id with third level 0, or matches its third-level id. All others go to the
     * unusable list.
     */
    private fun skuShowDisCountDialog(skuListBean: carSkuListBean) {
        val mEffectiveList = mutableListOf<CouponListBean>()
        val mInvalidList = mutableListOf<CouponListBean>()
        mCouponList.forEach {
            val isEffect = ((it.catalogFirstId == skuListBean.catalogFirstId && it.catalogSecondId == 0)
                    || (it.catalogSecondId == skuListBean.catalogSecondId && it.catalogThirdId == 0)
                    || it.catalogThirdId == skuListBean.catalogThirdId
                    || (it.catalogFirstId == 0))
                    && !it.isSelect
            if (isEffect) {
                mEffectiveList.add(it)
            } else {
                mInvalidList.add(it)
            }
        }
        showChooseDisCountDialog(mEffectiveList, mInvalidList, skuListBean)
    }

    /**
     * 整单优惠券：所有项目同一级/二级分类时，对应分类的优惠券才可用
     */
    private fun cartShowDisCountDialog() {
        // isSingle and isSingleSecond stay true only when every SKU shares the first SKU's
        // first-level or second-level id. The kept ids belong to the last SKU, which equal all of
        // them when the flag is true; an empty list keeps both flags true with ids -1.
        val mSkuList = _confirmRenderCarOrderBean?.project?.sku
        var mPreviousSku = mSkuList?.firstOrNull()
        var isSingle = true
        var catalogFirstId = -1
        var isSingleSecond = true
        var catalogSecondId = -1
        mSkuList?.forEach {
            catalogFirstId = it.catalogFirstId
            catalogSecondId = it.catalogSecondId
            if (mPreviousSku?.catalogFirstId != it.catalogFirstId) isSingle = false
            if (mPreviousSku?.catalogSecondId != it.catalogSecondId) isSingleSecond = false
            mPreviousSku = it
        }
        val mEffectiveList = mutableListOf<CouponListBean>()
        val mInvalidList = mutableListOf<CouponListBean>()
        mCouponList.forEach {
            // Usable when not selected and either catalogFirstId is 0, or all SKUs share the
            // coupon's first-level id and the coupon has no second level, or all SKUs share its
            // second-level id and it has no third level.
            val isEffect = ((it.catalogFirstId == 0)
                    || (isSingle && catalogFirstId == it.catalogFirstId && it.catalogSecondId == 0)
                    || (isSingleSecond && catalogSecondId == it.catalogSecondId && it.catalogThirdId == 0))
                    && !it.isSelect
            if (isEffect) {
                mEffectiveList.add(it)
            } else {
                mInvalidList.add(it)
            }
        }
        showChooseDisCountDialog(mEffectiveList, mInvalidList, null)

    }

    /**
     * A null skuListBean marks the dialog as the whole-order choice, and the listener sends
     * confirm and cancel to the car* handlers; otherwise they go to the sku* handlers for that
     * SKU.
     */
    private fun showChooseDisCountDialog(mEffectiveList: MutableList<CouponListBean>, mInvalidList: MutableList<CouponListBean>, skuListBean: carSkuListBean?) {
        hideSoftKeyboard()
        if (FastClickUtil.isFastClick()) return
        chooseDiscountDialog = ChooseConfirmOrderDiscountDialogFragment()
        chooseDiscountDialog?.apply {
            show(this@CarCorfirmOrderActivity.supportFragmentManager, javaClass.name)
            setDiscountDialogListener(object : ChooseConfirmOrderDiscountDialogListener {
                override fun onDismiss() {
                    this@CarCorfirmOrderActivity.chooseDiscountDialog = null
                }

                override fun onCancelDiscount(coupon: CouponListBean?, skuListBean: carSkuListBean?) {
                    if (skuListBean == null) {
                        carCancelCoupon(coupon)
                    } else {
                        skuCancelCoupon(coupon, skuListBean)
                    }
                }

                override fun onConfirmDiscount(coupon: CouponListBean?, skuListBean: carSkuListBean?) {
                    if (skuListBean == null) {
                        carConfirmCoupon(coupon)
                    } else {
                        skuConfirmCoupon(coupon, skuListBean)
                    }
                }


            })
            refreshData(mEffectiveList, mInvalidList, skuListBean)
        }
    }

    /**
     * Frees the SKU's previous coupon and marks the new one selected; if both are the same coupon,
     * the clear runs before the set, so it stays selected. The SKU is matched by id, then the list
     * and prices refresh.
     */
    private fun skuConfirmCoupon(coupon: CouponListBean?, skuListBean: carSkuListBean?) {
        val mProjectCouponList = _confirmRenderCarOrderBean?.discount?.couponList
        val mSkuList = _confirmRenderCarOrderBean?.project?.sku
        val mOldCouponId = mSkuList?.firstOrNull { skuListBean != null && it.id == skuListBean.id }?.coupon?.memberCouponId
        mProjectCouponList?.forEach {
            if (mOldCouponId != null && it.memberCouponId == mOldCouponId) {
                it.isSelect = false
            }
            if (coupon != null && it.memberCouponId == coupon.memberCouponId) {
                it.isSelect = true
            }
        }
        mSkuList?.forEach {
            if (skuListBean != null && it.id == skuListBean.id) {
                it.coupon = coupon
            }
        }
        mSkuAdapter.setList(mSkuList)
        updateRealityPayPrice()
    }

    /**
     * Clears the given coupon's flag and removes the coupon from the SKU matched by id, then
     * refreshes the list and prices.
     */
    private fun skuCancelCoupon(coupon: CouponListBean?, skuListBean: carSkuListBean?) {
        val mSkuList = _confirmRenderCarOrderBean?.project?.sku
        val mProjectCouponList = _confirmRenderCarOrderBean?.discount?.couponList
        mProjectCouponList?.forEach {
            if (coupon != null && it.memberCouponId == coupon.memberCouponId) {
                it.isSelect = false
            }
        }
        mSkuList?.forEach {
            if (skuListBean != null && it.id == skuListBean.id) {
                it.coupon = null
            }
        }
        mSkuAdapter.setList(mSkuList)
        updateRealityPayPrice()
    }

    /**
     * The previous whole-order coupon is freed; _carSelectCoupon changes only when the chosen
     * coupon is found in the render coupon list by memberCouponId.
     */
    private fun carConfirmCoupon(coupon: CouponListBean?) {
        val mProjectCouponList = _confirmRenderCarOrderBean?.discount?.couponList
        val mOldCouponId = _carSelectCoupon?.memberCouponId
        mProjectCouponList?.forEach {
            if (mOldCouponId != null && it.memberCouponId == mOldCouponId) {
                it.isSelect = false
            }
            if (coupon != null && it.memberCouponId == coupon.memberCouponId) {
                _carSelectCoupon = coupon
                it.isSelect = true
            }
        }
        _uiHelp.updateCarSelectCoupon(_carSelectCoupon)
        updateRealityPayPrice()
    }

    /**
     * The whole-order selection and its flag are cleared only when the passed coupon is found in
     * the list; the discount row is reset either way before prices are recomputed.
     */
    private fun carCancelCoupon(coupon: CouponListBean?) {
        val mProjectCouponList = _confirmRenderCarOrderBean?.discount?.couponList

        mProjectCouponList?.forEach {
            if (coupon != null && it.memberCouponId == coupon.memberCouponId) {
                _carSelectCoupon = null
                it.isSelect = false
            }
        }
        _uiHelp.setupDiscountDefault()
        updateRealityPayPrice()
    }

    /**
     * Called before each click action so the keyboard opened by the remark field is closed.
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_view_confirm_order_service_buyer_leave_a_message))
    }

    /**
     * 触摸事件，点击空白区域隐藏键盘
     *
     * @param event 事件
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Hides the keyboard for touches that reach the activity, then keeps the default handling.
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    /**
     * Runs when an AddAddressEventSuccess is posted through EventBus and closes any address dialog
     * that is open at that moment.
     */
    @Subscribe
    fun onUpdateAddressEvent(event: AddAddressEventSuccess) {
        chooseAddressDialog?.dismiss()
    }

}
