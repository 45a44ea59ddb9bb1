/*
 * Collects a shop rating, comment and picked images, plus a staff section shown only for the
 * "NORMAL" business code, and submits them as one order evaluation. On submit, picked images go
 * through the upload presenter one batch at a time, shop images first and then staff images, and
 * each returned path is appended to a comma-joined string. When the last batch ends, the
 * evaluation presenter sends the request and reads scores, text and paths back through this view's
 * getters. Two tags, clickInsertType and uploadImageType, route picker results and upload results
 * and must be set before the picker or the upload starts. Success posts an event and closes the
 * screen.
 */
package com.obdevel.user.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.kaelli.niceratingbar.NiceRatingBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.presenter.UploadFilePresenter
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.common.event.OrderUpdateStateEventSuccess
import com.obdevel.common.picture.GlideEngine
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.view.AbelEditText
import com.obdevel.user.R
import com.obdevel.user.ui.order.mvp.contract.OrderEvaluateContract
import com.obdevel.user.ui.order.mvp.presenter.OrderEvaluatePresenter
import org.greenrobot.eventbus.EventBus

@Route(path = "/user/activity/orderEvaluate")
class OrderEvaluateActivity : BaseMvpActivity<OrderEvaluateContract.View, OrderEvaluatePresenter>(), OrderEvaluateContract.View, UploadFileContract.View {

    /**
     * Records which grid opened the picker, so the picker result in ofImage goes into the matching
     * adapter.
     */
    private var clickInsertType = click_insert_type_shop
    /**
     * Chooses which builder onUploadSuccess appends to and which step follows when a batch ends;
     * uploadShopImage and uploadStaffImage set it before calling httpUpload.
     */
    private var uploadImageType = upload_image_type_shop

    /**
     * Attached in afterLayout, detached and nulled in onDestroy; the null-safe calls elsewhere
     * then do nothing after destruction.
     */
    private var mUploadFilePresenter: UploadFilePresenter? = UploadFilePresenter()
    /**
     * Comma-joined server paths of uploaded shop images, replaced with an empty builder on every
     * submit.
     */
    private var httpShopImageFiles: StringBuilder = StringBuilder()
    /**
     * Ratings start at 1 until the rating bar listener reports a change; the getters truncate, so
     * 3.5 is sent as 3.
     */
    private var _shopScore = 1F
    private var httpStaffImageFiles: StringBuilder = StringBuilder()
    private var _staffScore = 1F

    /**
     * Lazy, so the same adapter instance is shared by initRecycler, the upload chain and the
     * picker callback.
     */
    private val mShopImageAdapter: GridImageAdapter by lazy {
        GridImageAdapter(
            image_span_count,
        )
    }
    private val mStaffImageAdapter: GridImageAdapter by lazy {
        GridImageAdapter(
            image_span_count,
        )
    }

    /**
     * Intent extra keys read by this screen; callers put the business code, order number and
     * display names under them.
     */
    companion object {
        const val parameter_biz_code = "parameter_biz_code"
        const val parameter_order_no = "parameter_order_no"
        const val parameter_shop_name = "parameter_shop_name"
        const val parameter_staff_name = "parameter_staff_name"

        private const val image_span_count = 3

        /**
         * Only the fact that these tags differ matters; they are compared in when branches and
         * never shown.
         */
        private const val click_insert_type_shop = 209
        private const val click_insert_type_staff = 210
        private const val upload_image_type_shop = 193
        private const val upload_image_type_staff = 194

        private const val image_upload_max_count = 3
    }

    /**
     * Touches that child views do not consume close the keyboard before normal handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_order_evaluate

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, Color.TRANSPARENT, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * The base class gets the evaluation presenter from here; the upload presenter is re-created
     * here too and attached later in afterLayout.
     */
    override fun createPresenter(): OrderEvaluatePresenter {
        mUploadFilePresenter = UploadFilePresenter()

        val orderEvaluate = OrderEvaluatePresenter()

        return orderEvaluate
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

    /**
     * Recyclers and listeners are set up before setupDefault fills in names, hints and the staff
     * section's visibility.
     */
    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_order_evaluate),
            "评价",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, android.R.color.white)
        )

        initRecycler()
        initEvent()
        setupDefault()
    }

    /**
     * A missing extras bundle or a missing key both count as "NORMAL", so the staff section shows
     * by default; any other code hides it and skips the staff upload after shop images.
     */
    override fun isEvaluateBusiness(): Boolean {
        return (intent.extras?.getString(parameter_biz_code, "NORMAL") ?: "NORMAL") == "NORMAL"
    }

    /**
     * Returns an empty string when no order number was passed.
     */
    override fun getOrderNo(): String {
        return intent.extras?.getString(parameter_order_no, "") ?: ""
    }

    override fun getShopScore(): Int {
        return _shopScore.toInt()
    }

    override fun getShopEvaluate(): String {
        return findViewById<AbelEditText>(R.id.et_order_evaluate_shop).text.toString().trim()
    }

    override fun getShopImageFiles(): String {
        return httpShopImageFiles.toString()
    }

    override fun getBusinessScore(): Int {
        return _staffScore.toInt()
    }

    override fun getBusinessEvaluate(): String {
        return findViewById<AbelEditText>(R.id.et_order_evaluate_staff).text.toString().trim()
    }

    override fun getBusinessImageFiles(): String {
        return httpStaffImageFiles.toString()
    }

    override fun onOrderEvaluateSuccess() {
        showToast(this, "评论成功")
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        finish()
    }

    /**
     * Example: two shop images upload; a call with isOver false and path "a" gives "a", then a
     * call with isOver true and path "b" gives "a,b", and the chain moves on.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        when (uploadImageType) {
            upload_image_type_shop -> {
                // The comma is added only before entries after the first, so the string never
                // starts with a separator.
                if (httpShopImageFiles.isNotEmpty()) httpShopImageFiles.append(",")
                httpShopImageFiles.append(httpPath)
            }
            upload_image_type_staff -> {
                if (httpStaffImageFiles.isNotEmpty()) httpStaffImageFiles.append(",")
                httpStaffImageFiles.append(httpPath)
            }
        }

        // Once a shop batch ends, the staff batch starts if the staff section applies and has
        // images; otherwise, or after the staff batch, the evaluation is sent.
        if (isOver) {
            when (uploadImageType) {
                upload_image_type_shop -> {
                    val mImages = mStaffImageAdapter.getDataList()
                    if (isEvaluateBusiness() && mImages.isNotEmpty()) {
                        uploadStaffImage()
                    } else {
                        mPresenter?.httpOrderEvaluate()
                    }
                }
                upload_image_type_staff -> {
                    mPresenter?.httpOrderEvaluate()
                }
            }
        }
    }

    /**
     * Hides the loading shown at submit so the user can press submit again after an error from
     * either presenter.
     */
    override fun showError(error: String) {
        super.showError(error)
        hideLoading()
    }

    /**
     * Both grids share the same span count and item spacing.
     */
    private fun initRecycler() {
        val space = resources.getDimension(R.dimen.dp_5).toInt()

        findViewById<RecyclerView>(R.id.rv_order_evaluate_shop_image)?.apply {
            addItemDecoration(CMMainGridItemDecoration(image_span_count, space))
            adapter = mShopImageAdapter
            isNestedScrollingEnabled = false

            // Both grids open the same picker; only the tag set here decides which grid receives
            // the image.
            mShopImageAdapter.setOnInsertImageListener {
                hideSoftKeyboard()

                clickInsertType = click_insert_type_shop
                applyPermissions()
            }
        }
        findViewById<RecyclerView>(R.id.rv_order_evaluate_staff_image)?.apply {
            addItemDecoration(CMMainGridItemDecoration(image_span_count, space))
            adapter = mStaffImageAdapter
            isNestedScrollingEnabled = false

            mStaffImageAdapter.setOnInsertImageListener {
                hideSoftKeyboard()

                clickInsertType = click_insert_type_staff
                applyPermissions()
            }
        }
    }

    /**
     * Sends the local file paths of every shop grid item as one upload batch.
     */
    private fun uploadShopImage() {
        uploadImageType = upload_image_type_shop

        val mImages: MutableList<String> = ArrayList()
        mShopImageAdapter.getDataList().forEach {
            mImages.add(it.path)
        }

        mUploadFilePresenter?.httpUpload(mImages)
    }

    private fun uploadStaffImage() {
        uploadImageType = upload_image_type_staff

        val mImages: MutableList<String> = ArrayList()
        mStaffImageAdapter.getDataList().forEach {
            mImages.add(it.path)
        }

        mUploadFilePresenter?.httpUpload(mImages)
    }

    @SuppressLint("SetTextI18n")
    private fun initEvent() {
        // Submit resets the path builders, then either sends right away or starts the upload chain
        // that ends in httpOrderEvaluate.
        findViewById<AppCompatTextView>(R.id.btn_order_evaluate_submit).setOnClickListener {
            UMUtils.postUmCustomEvent(this@OrderEvaluateActivity, "Evaluate")

            // Fresh builders keep a retried submit from appending to the previous attempt's paths.
            httpShopImageFiles = StringBuilder()
            httpStaffImageFiles = StringBuilder()

            hideSoftKeyboard()
            // Nothing is sent and no loading is shown unless the presenter's isHttp returns true.
            if (mPresenter?.isHttp() == true) {
                showLoading()
                val mShopImages = mShopImageAdapter.getDataList()
                val mStaffImages = mStaffImageAdapter.getDataList()
                // With no images in either grid, no upload runs and the evaluation is sent
                // directly.
                if (mShopImages.isEmpty() && mStaffImages.isEmpty()) {
                    mPresenter?.httpOrderEvaluate()
                } else {
                    // Shop images upload first; staff images are reached here only when the shop
                    // grid is empty, otherwise onUploadSuccess chains to them.
                    if (mShopImages.isNotEmpty()) {
                        uploadShopImage()
                    } else if (mStaffImages.isNotEmpty()) {
                        uploadStaffImage()
                    }
                }
            }
        }

        findViewById<NiceRatingBar>(R.id.nrb_order_evaluate_shop_info_score).setOnRatingChangedListener {
            _shopScore = it
        }
        findViewById<NiceRatingBar>(R.id.nrb_order_evaluate_staff_info_score).setOnRatingChangedListener {
            _staffScore = it
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupDefault() {
        val bundle = intent.extras

        val shopName = (bundle?.getString(parameter_shop_name, "") ?: "") + "评价"
        val staffName = (bundle?.getString(parameter_staff_name, "") ?: "") + "评价"

        findViewById<AppCompatTextView>(R.id.tv_order_evaluate_shop_info_name)?.text = shopName
        findViewById<AppCompatTextView>(R.id.tv_order_evaluate_staff_info_name)?.text = staffName
        findViewById<AppCompatImageView>(R.id.iv_order_evaluate_shop_info_photo)?.loaderIcon(activity = this, res = R.string.iv_default_circular_head)
        findViewById<AppCompatImageView>(R.id.iv_order_evaluate_staff_info_photo)?.loaderIcon(activity = this, res = R.string.iv_default_circular_head)
        findViewById<AbelEditText>(R.id.et_order_evaluate_shop)?.hint = "期待您对服务站环境及服务质量的分享！"
        findViewById<AbelEditText>(R.id.et_order_evaluate_staff)?.hint = "期待您对技师的服务态度、专业技术、服务时效的反馈！"

        // GONE removes the staff section from the layout, matching the upload chain, which skips
        // staff images in this case.
        findViewById<ConstraintLayout>(R.id.root_order_evaluate_staff)?.visibility = if (isEvaluateBusiness()) View.VISIBLE else View.GONE
    }

    /**
     * 从相册选择图片
     */
    private fun ofImage() {
        // Opens a single-select gallery with a camera option, a square free-style crop and
        // compression, and returns straight after one pick.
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
                    result?.firstOrNull()?.apply {
                        // The compressed path is used when compression ran, otherwise the crop
                        // path; an empty result shows a toast and inserts nothing.
                        val filePath = if (isCompressed) compressPath else cutPath
                        if (filePath.isEmpty()) {
                            showToast(this@OrderEvaluateActivity, "图片损坏，请重新选择")
                        } else {
                            when (clickInsertType) {
                                click_insert_type_shop -> {
                                    mShopImageAdapter.insertImage(filePath)
                                }
                                click_insert_type_staff -> {
                                    mStaffImageAdapter.insertImage(filePath)
                                }
                            }
                        }
                    }
                }

                // Cancelling the picker leaves both grids unchanged.
                override fun onCancel() {}
            })
    }

    /**
     * All three permissions must be granted; if any is refused, a toast is shown and the picker
     * does not open.
     */
    private fun applyPermissions() {
        val permissions = listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val requestCallback = RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                ofImage()
            } else {
                showToast(this, "未开启摄像头权限")
            }
        }

        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request(requestCallback)
    }

    /**
     * Both comment fields are passed, since either one may hold focus.
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById(R.id.et_order_evaluate_shop))
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById(R.id.et_order_evaluate_staff))
    }
}
