/*
 * Shows a form for filing an after-sales request on one order, built from the
 * ApplyAfterSalesExtras parcel in the intent, either for a service with a list of skus (reason
 * type 1) or for a commodity with a quantity stepper and refund fee (type 2). The activity serves
 * as the view for two presenters: ApplyAfterSalesPresenter reads the form through the getter
 * overrides, and UploadFilePresenter uploads the chosen images. On submit, images are uploaded
 * first, their URLs are collected in httpImageFiles, and the final upload triggers the apply
 * request. With no images, the apply request is sent directly. On success the order details screen
 * is finished, an order-update event is posted and this screen closes.
 */
package com.obdevel.user.ui.sales

import android.Manifest
import android.content.pm.ActivityInfo
import android.os.Bundle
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.presenter.UploadFilePresenter
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.common.dialogs.ChooseMapDialogFragment
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.event.OrderUpdateStateEventSuccess
import com.obdevel.common.picture.GlideEngine
import com.obdevel.common.ui.order.ApplyAfterSalesExtras
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.common.view.NoSpaceTextView
import com.obdevel.common.view.NumberAddAndSubtractView
import com.obdevel.user.api.ApplyAfterSalesReasonBean
import com.obdevel.user.ui.order.OrderDetailsActivity
import com.obdevel.user.ui.sales.dialog.ChooseApplyAfterSalesReasonDialogFragment
import com.obdevel.user.ui.sales.mvp.ApplyAfterSalesContract
import com.obdevel.user.ui.sales.mvp.ApplyAfterSalesPresenter

import com.obdevel.user.R

import org.greenrobot.eventbus.EventBus

/**
 * ARouter opens this screen through this path; callers put the extras parcel under
 * parameter_extras_bean.
 */
@Route(path = "/user/activity/applyAfterSales")
class ApplyAfterSalesActivity : BaseMvpActivity<ApplyAfterSalesContract.View, ApplyAfterSalesPresenter>(), ApplyAfterSalesContract.View, UploadFileContract.View {

    companion object {
        /**
         * Intent extra key; extrasBean reads its value as a Parcelable ApplyAfterSalesExtras.
         */
        const val parameter_extras_bean = "parameter_extras_bean"

        /**
         * Sets both the column count of the image grid decoration and the span count of the
         * gallery picker.
         */
        private const val image_span_count = 3
        /**
         * Passed to GridImageAdapter as its image cap and shown as the denominator of the "n/3"
         * image counter.
         */
        private const val image_upload_max_count = 3
    }

    /**
     * Created in createPresenter beside the main presenter, attached in afterLayout, and detached
     * and cleared in onDestroy.
     */
    private var mUploadFilePresenter: UploadFilePresenter? = null
    /**
     * Collects the uploaded image URLs, joined by commas. It stays null until the first submit,
     * and clickSubmitData replaces it with an empty builder on each submit, so a second attempt
     * does not keep URLs from the first.
     */
    private var httpImageFiles: StringBuilder? = null

    private val mChildSkuAdapter: ChildSkuAdapter by lazy { ChildSkuAdapter() }
    private val mImageAdapter: GridImageAdapter by lazy { GridImageAdapter(image_upload_max_count) }

    private val moneyUnit: String by lazy { resources.getString(R.string.money_unit_label) }
    private val photoRadius: Int by lazy { resources.getDimension(R.dimen.dp_5).toInt() }

    /**
     * Read once on first access; when the intent has no extras it is null and every getter below
     * falls back to its default.
     */
    private val extrasBean: ApplyAfterSalesExtras? by lazy { intent.extras?.getParcelable(parameter_extras_bean) }

    /**
     * 选择售后原因cid
     */
    private var chooseApplyReasonId : Int = -1

    /**
     * Cache of reasons from the server; it stays empty until the reason row is tapped for the
     * first time.
     */
    private val httpApplyAfterSalesReasonDataList: MutableList<ApplyAfterSalesReasonBean> = mutableListOf()

    /**
     * Only touches that no child view consumes reach here, so tapping empty space closes the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()

        return super.onTouchEvent(event)
    }

    /**
     * Also creates the upload presenter as a side effect; its attachView waits until afterLayout.
     */
    override fun createPresenter(): ApplyAfterSalesPresenter {
        mUploadFilePresenter = UploadFilePresenter()

        return ApplyAfterSalesPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()

        mUploadFilePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        StatusBarUtil.setLightMode(this)
    }

    /**
     * The adapters must be installed before setupDefault, because setupDefaultService fills
     * mChildSkuAdapter and the image counter reads mImageAdapter. The distance button is hidden
     * last, whatever shop data arrived.
     */
    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_apply_after_sales), "发起售后", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, android.R.color.white))

        initRecyclerView()

        initEvent()

        setupDefault()

        findViewById<LinearLayoutCompat>(R.id.btn_apply_after_sales_distance)?.visibility = View.GONE
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_apply_after_sales
    }

    // ###################################### P 层方法回调 #################################### //

    /**
     * 获取属于哪个售后原因类型
     */
    override fun getReasonType(): Int {
        //commodity为空时value=1:服务;否则为value=2:商品
        return if (extrasBean?.commodity == null) 1 else 2
    }

    /**
     * 获取订单号
     */
    override fun getOrderNo(): String {
        // Service orders take the order number from the first sku, so an empty or missing sku list
        // gives "".
        return if (extrasBean?.commodity == null)
            extrasBean?.skuList?.firstOrNull()?.orderNo ?: ""
        else
            extrasBean?.commodity?.orderNo ?: ""
    }

    /**
     * 获取售后理由id
     */
    override fun getApplyReasonId(): Int {
        // Holds -1 until a reason is picked in showChooseReasonDialog.
        return chooseApplyReasonId
    }

    /**
     * 获取描述
     */
    override fun getRemark(): String {
        // The text is trimmed, and the length counter uses this value, so "  ab " counts as 2.
        return findViewById<AbelEditText>(R.id.et_apply_after_sales_reason)?.text?.toString()?.trim() ?: ""
    }

    /**
     * 获取图片集
     */
    override fun getImageFiles(): String {
        // The content is built by onUploadSuccess.
        return httpImageFiles.toString()
    }

    /**
     * 获取Sku标识
     */
    override fun getSkuIds(): List<Int> {
        // Follows skuList order, so index i here matches index i in getSkuQuantityList.
        val skuIds : MutableList<Int> = mutableListOf()

        extrasBean?.skuList?.forEach {
            skuIds.add(it.skuId)
        }

        return skuIds
    }

    /**
     * 获取Sku数量
     */
    override fun getSkuQuantityList(): List<Int> {
        val skuQuantityList : MutableList<Int> = mutableListOf()

        extrasBean?.skuList?.forEach {
            skuQuantityList.add(it.skuQuantity)
        }

        return skuQuantityList
    }

    /**
     * 获取商品数量
     */
    override fun getCommodityQuantity(): Int {
        // Returns the current stepper value, or 1 when the stepper view is not in the layout.
        return findViewById<NumberAddAndSubtractView>(R.id.naasv_apply_after_sales_commodity_quantity)?.number ?: 1
    }

    /**
     * 获取商品退款金额
     */
    override fun getCommodityRefundFee(): Int {
        // Unit fee times the chosen quantity, for example 2500 × 3 = 7500; a missing commodity
        // gives 0.
        return (extrasBean?.commodity?.commodityFee ?: 0) * getCommodityQuantity()
    }

    /**
     * Replaces the cache with the fresh list, where null becomes empty, and then opens the picker
     * that the first tap asked for.
     */
    override fun onGetApplyAfterSalesReasonSuccess(
        list: List<ApplyAfterSalesReasonBean>?
    ) {
        httpApplyAfterSalesReasonDataList.clear()
        httpApplyAfterSalesReasonDataList.addAll(list ?: emptyList())

        showChooseReasonDialog()
    }


    override fun onApplyAfterSalesSuccess() {
        hideLoading()

        // The order details activity is finished before the event is posted and this screen
        // closes.
        ActivityManage.getInstance().finishActivity(OrderDetailsActivity::class.java)
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        showMsg("申请成功")
        finish()
    }

    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // A comma goes before every path except the first, so uploads "a" and then "b" give "a,b".
        if (httpImageFiles != null && httpImageFiles.let { it!!.isNullOrEmpty() }.not()) {
            httpImageFiles?.append(",")
        }

        httpImageFiles?.append(httpPath)

        // isOver marks the last upload; only then is the apply request sent, carrying the joined
        // URLs.
        if (isOver) mPresenter?.httpApplyAfterSales()
    }

    /**
     * Stops the loading indicator shown in clickSubmitData, so a failed upload or apply does not
     * leave it on screen.
     */
    override fun showError(error: String) {
        super.showError(error)

        hideLoading()
    }

    // ###################################### 事件处理 ######################################### //

    private fun initRecyclerView() {
        // Nested scrolling is off so the list scrolls with the page instead of on its own.
        findViewById<RecyclerView?>(R.id.rv_apply_after_sales_service_sku)?.also {
            it.isNestedScrollingEnabled = false
            it.adapter = mChildSkuAdapter
        }

        findViewById<RecyclerView?>(R.id.rv_apply_after_sales_reason_files)?.also {
            val spacing = it.resources.getDimension(R.dimen.dp_5).toInt()
            it.addItemDecoration(CMMainGridItemDecoration(image_span_count, spacing))
            it.adapter = mImageAdapter

            // 取消 Recycler 嵌套滑动
            it.isNestedScrollingEnabled = false
        }

        // Tapping the add tile closes the keyboard, then requests permissions, and the picker
        // opens only after they are granted.
        mImageAdapter.setOnInsertImageListener {
            hideSoftKeyboard()
            applyPermissions()
        }

        // A deletion refreshes the "n/3" counter.
        mImageAdapter.setOnOnDeleteListener {
            hideSoftKeyboard()
            updateRvReasonFilesMaxLengthHint()
        }
    }

    private fun initEvent() {
        // The first tap fetches the reasons, and onGetApplyAfterSalesReasonSuccess then opens the
        // dialog. Later taps reuse the cache. An empty response leaves the cache empty, so the
        // next tap fetches again.
        findViewById<ConstraintLayout?>(R.id.btn_apply_after_sales_reason_type)?.also {
            it.setOnClickListener {
                hideSoftKeyboard()

                if (FastClickUtil.isFastClick()) return@setOnClickListener

                if (httpApplyAfterSalesReasonDataList.isEmpty()) mPresenter?.httpGetApplyAfterSalesReason() else showChooseReasonDialog()
            }
        }

        findViewById<NumberAddAndSubtractView>(R.id.naasv_apply_after_sales_commodity_quantity)?.also {
            // Each stepper change recomputes the refund fee shown on screen.
            it.setOnNumberAddAndSubtractListener { updateCommodityFee() }
        }

        findViewById<AbelEditText?>(R.id.et_apply_after_sales_reason)?.also {
            // Refreshes the character counter after every edit.
            it.setOnTextWatcherListener(afterChanged = { updateEtContentMaxLengthHint() })
        }

        findViewById<AppCompatTextView?>(R.id.btn_apply_after_sales_submit)?.also {
            it.setOnClickListener { clickSubmit() }
        }

        findViewById<LinearLayoutCompat?>(R.id.btn_apply_after_sales_distance)?.also {
            it.setOnClickListener { toMap() }
        }

        findViewById<AppCompatImageView?>(R.id.btn_apply_after_sales_com)?.also {
            it.setOnClickListener { jumpCustomerServiceStaff() }
        }

        findViewById<AppCompatImageView?>(R.id.btn_apply_after_sales_rule)?.also {
            // Opens the in-app web page with the given title and URL.
            it.setOnClickListener { jumpSalesRuleStaff("退改规则","https://m.shop.example/agreement/rule") }
        }
    }

    private fun setupDefault() {
        findViewById<AppCompatTextView?>(R.id.tv_apply_after_sales_reason_type)?.also {
            it.hint = "请选择售后类型"
        }

        findViewById<AbelEditText?>(R.id.et_apply_after_sales_reason)?.also {
            it.hint = "请输入您申请售后的原因，以便为您尽快处理"
        }

        // Both counters are drawn once here so they show "0/max" before any input.
        updateEtContentMaxLengthHint()
        updateRvReasonFilesMaxLengthHint()

        findViewById<AppCompatTextView?>(R.id.btn_apply_after_sales_submit)?.also {
            val fillColor = ContextCompat.getColor(it.context, R.color.color_F14849)
            it.background = CodeGradientDrawable.Builder(it.context)
                .solidColor(CodeColorStateList.valueOf(fillColor))
                .corner(Corner.Builder(it.context).radius(7f))
                .build()
        }

        extrasBean?.also { extrasBean ->
            val distance = extrasBean.shop?.distance ?: 0.0
            // Distances above 999 are converted to km by ValueUtil; smaller ones print the raw
            // double, for example 850.0 gives "距您850.0m".
            val distanceText = if (distance > 999) "距您${ValueUtil.distanceMToKm(distance)}km" else "距您${distance}m"

            findViewById<NoSpaceTextView?>(R.id.tv_apply_after_sales_shop_name)?.also {
                it.text = extrasBean.shop?.shopName ?: ""
            }

            findViewById<AppCompatTextView?>(R.id.tv_apply_after_sales_distance)?.also {
                it.text = distanceText
            }

            val staffName = extrasBean.staff?.staffName ?: ""

            findViewById<AppCompatTextView?>(R.id.tv_apply_after_sales_staff_name)?.also {
                it.text = staffName
            }

            findViewById<ConstraintLayout?>(R.id.root_apply_after_sales_staff)?.also {
                // The staff row is hidden when there is no staff name.
                it.visibility = if (staffName.isEmpty()) View.GONE else View.VISIBLE
            }
        }

        // Only the section for the chosen type is made visible; the other keeps its layout
        // default.
        when(getReasonType()){
            1->setupDefaultService() //服务
            2->setupDefaultCommodity() //商品
        }
    }

    private fun setupDefaultService() {
        findViewById<LinearLayoutCompat?>(R.id.root_apply_after_sales_service)?.also {
            it.visibility = View.VISIBLE
        }

        extrasBean?.also {
            findViewById<AppCompatImageView?>(R.id.iv_apply_after_sales_photo)?.also {v->
                v.glideRoundLoader(activity = this, url = it.projectPhoto, radius = photoRadius)
            }

            findViewById<AppCompatTextView?>(R.id.tv_apply_after_sales_name)?.also {v->
                v.text = it.projectName ?: ""
            }

            findViewById<AppCompatTextView?>(R.id.tv_apply_after_sales_service_des)?.also {v->
                v.text = it.projectDes ?: ""
            }

            // Fills the sku list with the service's skus; each row shows a name and "x" quantity.
            mChildSkuAdapter.setList(it.skuList)
        }
    }

    private fun setupDefaultCommodity() {
        findViewById<AppCompatTextView?>(R.id.tv_apply_after_sales_commodity_price)?.also {
            it.visibility = View.VISIBLE
        }

        findViewById<ConstraintLayout?>(R.id.root_apply_after_sales_commodity)?.also {
            it.visibility = View.VISIBLE
        }

        findViewById<ConstraintLayout?>(R.id.btn_apply_after_sales_commodity_quantity)?.also {
            it.visibility = View.VISIBLE
        }

        findViewById<ConstraintLayout?>(R.id.btn_apply_after_sales_commodity_fee)?.also {
            it.visibility = View.VISIBLE
        }

        extrasBean?.also { bean ->
            val priceText = moneyUnit + ValueUtil.moneyPointsTransition(bean.commodity?.commodityFee ?: 0)
            // The "x" label shows the maximum refundable quantity, defaulting to 1.
            val numberText = "x" + (bean.commodity?.commodityMaxRefundQuantity ?: 1)

            findViewById<AppCompatImageView?>(R.id.iv_apply_after_sales_photo)?.also { v ->
                v.glideRoundLoader(activity = this, url = bean.commodity?.commodityPhoto, radius = photoRadius)
            }

            findViewById<AppCompatTextView?>(R.id.tv_apply_after_sales_name)?.also { v ->
                v.text = bean.commodity?.commodityName ?: ""
            }

            findViewById<AppCompatTextView?>(R.id.tv_apply_after_sales_commodity_price)?.also { v ->
                v.text = priceText
            }

            findViewById<NoSpaceTextView>(R.id.tv_apply_after_sales_commodity_brand_name)?.also {
                it.text = bean.commodity?.commodityBrandName ?: ""
            }

            findViewById<NoSpaceTextView>(R.id.tv_apply_after_sales_commodity_total_number)?.also {
                it.text = numberText
            }

            findViewById<NumberAddAndSubtractView>(R.id.naasv_apply_after_sales_commodity_quantity)?.also {
                // The stepper is capped at the refundable quantity and then starts at that cap, so
                // the fee first covers all refundable units.
                it.setMaxNumber(bean.commodity?.commodityMaxRefundQuantity?:1)
            }

            findViewById<NumberAddAndSubtractView>(R.id.naasv_apply_after_sales_commodity_quantity)?.also {
                it.number = bean.commodity?.commodityMaxRefundQuantity?:1
            }
        }

        // Runs after the stepper has its starting value, so the first fee shown matches it.
        updateCommodityFee()
    }

    private fun updateCommodityFee() {
        val feeText = moneyUnit + ValueUtil.moneyPointsTransition(getCommodityRefundFee())

        findViewById<AppCompatTextView>(R.id.tv_apply_after_sales_commodity_fee)?.also {
            it.text = feeText
        }
    }

    private fun updateEtContentMaxLengthHint() {
        // The limit is read from resources for display here; this method does not enforce it on
        // the text.
        val maxLength = resources.getInteger(R.integer.config_apply_after_sales_reason_max_length)
        val hint = "${getRemark().length}/${maxLength}"

        findViewById<AppCompatTextView>(R.id.tv_apply_after_sales_reason_max_length)?.also {
            it.text = hint
        }
    }

    private fun updateRvReasonFilesMaxLengthHint() {
        val hint = "${mImageAdapter.getDataList().size}/$image_upload_max_count"

        findViewById<AppCompatTextView>(R.id.tv_apply_after_sales_reason_files_count)?.also {
            it.text = hint
        }
    }

    /**
     * Orders with bizCode "WASH" submit directly; all others must first confirm a dialog about a
     * penalty for cancelling before service.
     */
    private fun clickSubmit() {
        hideSoftKeyboard()

        if (FastClickUtil.isFastClick()) return

        if (extrasBean?.bizCode == "WASH") {
                clickSubmitData()
        } else {
            CommonDialog.show(supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    // Submits first and then closes the dialog; the left button only closes it.
                    clickSubmitData()
                    dialog.dismiss()
                }
            }, "                        温馨提示\n" +
                    "若您已预约订单服务时间，为保障服务人员的时间效益，在服务人员服务开始前取消订单，将扣除一定比例违约金；\n" +
                    "是否确认提交售后申请？", leftText = "取消", rightText = "确定")
        }
    }

    private fun clickSubmitData() {
        // Nothing happens when isApply returns false or the presenter is null; no loading is shown
        // and no upload starts.
        if (mPresenter?.isApply() == true) {
            httpImageFiles = StringBuilder()

            // Posted to the root layout's queue, so it runs after the current click handling
            // returns.
            findViewById<LinearLayoutCompat>(R.id.root_apply_after_sales)?.post {
                showLoading()

                // Holds the local paths of the grid images, not a count.
                val imageFileSize = run {
                    mutableListOf<String>().also {
                        mImageAdapter.getDataList().forEach { bean -> it.add(bean.path) }
                    }
                }

                // With images, the apply request waits for the last onUploadSuccess; without them
                // it is sent at once.
                if (imageFileSize.isNotEmpty()) mUploadFilePresenter?.httpUpload(imageFileSize) else mPresenter?.httpApplyAfterSales()
            }
        }
    }

    private fun showChooseReasonDialog() {
        // The current id is passed so the dialog can mark the existing choice. The callback stores
        // the new id and shows its description.
        ChooseApplyAfterSalesReasonDialogFragment.show(supportFragmentManager, httpApplyAfterSalesReasonDataList, getApplyReasonId()) {
            chooseApplyReasonId = it.id

            findViewById<AppCompatTextView?>(R.id.tv_apply_after_sales_reason_type)?.also { v->
                v.text = it.description ?: ""
            }
        }
    }

    private fun jumpCustomerServiceStaff() {
        hideSoftKeyboard()

        if (FastClickUtil.isFastClick()) return

        // Opens the customer service screen through ARouter, guarded against double taps.
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(this)
    }

    private fun jumpSalesRuleStaff(title: String,url: String) {
        hideSoftKeyboard()

        if (FastClickUtil.isFastClick()) return

        ARouter.getInstance()
            .build("/app/activity/web")
            .withString("title", title)
            .withString("url", url)
            .navigation(this)
    }

    /**
     * Picks one image from the gallery or camera, forces portrait, and offers a free crop that
     * starts at 1:1 with compression on.
     */
    private fun ofImage() {
        // 进入相册
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(image_span_count)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .withAspectRatio(1, 1)
            .freeStyleCropEnabled(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result != null && result.isNotEmpty()) {
                        val localMedia = result[0]

                        // Uses the compressed path when compression ran, otherwise the crop path;
                        // an empty path is reported as a damaged image.
                        val path = if (localMedia.isCompressed) localMedia.compressPath else localMedia.cutPath
                        if (path.isNullOrEmpty()) {
                            showToast("图片损坏，请重新选择")
                            return
                        }

                        // The counter is refreshed after each insert so it matches the adapter.
                        mImageAdapter.insertImage(path)
                        updateRvReasonFilesMaxLengthHint()
                    }
                }

                // Cancelling the picker leaves the grid unchanged.
                override fun onCancel() {
                }
            })
    }

    private fun applyPermissions() {
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // All three permissions must be granted; any denial shows a toast and the picker does not
        // open.
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) ofImage() else showToast("未开启摄像头权限")
            }
    }

    private fun hideSoftKeyboard() {
        // Hides the keyboard for the remark field.
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_apply_after_sales_reason))
    }

    private fun toMap() {
        // Without shop data an error message is shown and no map dialog opens.
        if (extrasBean?.shop == null) {
            showError("未获取到地理位置")
            return
        }

        if (FastClickUtil.isFastClick()) return

        // A missing coordinate falls back to 0.0 and a missing address to "".
        val lat = extrasBean?.shop?.lat ?: 0.0
        val lng = extrasBean?.shop?.lon ?: 0.0
        val address = extrasBean?.shop?.addressDetails ?: ""

        // The destination goes to the map chooser through its argument bundle.
        val fragment = ChooseMapDialogFragment()
        fragment.arguments = Bundle().also {
            it.putDouble("parameter_destination_latitude", lat)
            it.putDouble("parameter_destination_longitude", lng)
            it.putString("parameter_destination_name", address)
        }
        fragment.show(supportFragmentManager, fragment.javaClass.name)
    }

    /**
     * Sku列表
     */
    private class ChildSkuAdapter : BaseQuickAdapter<ApplyAfterSalesExtras.Sku, BaseViewHolder>(R.layout.list_item_apply_after_sales_service_child_sku) {
        /**
         * Each row shows "x" plus the sku quantity and the sku name.
         */
        override fun convert(holder: BaseViewHolder, item: ApplyAfterSalesExtras.Sku) {
            val number = "x" + (item.skuQuantity)

            holder.setText(R.id.tv_list_item_apply_after_sales_service_child_sku_number, number)
                .setText(R.id.tv_list_item_apply_after_sales_service_child_sku_name, item.skuName)
        }
    }

}
