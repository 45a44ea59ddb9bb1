/*
 * Files a complaint about an order. A radio group picks the category, an edit field holds the
 * text, and a three-column grid collects pictures from the gallery or camera once permissions are
 * granted. On submit, a separate UploadFilePresenter uploads the pictures and reports each server
 * path to onUploadSuccess. The paths are joined with commas, and after the last one
 * ComplainOrderPresenter sends the complaint, reading order data, category, content and paths from
 * this activity's properties. On success a toast is shown and the page closes.
 */
package com.obdevel.user.ui.order

import android.Manifest
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.presenter.UploadFilePresenter
import com.obdevel.common.picture.GlideEngine
import com.obdevel.user.R
import com.obdevel.user.ui.order.mvp.contract.ComplainOrderContract
import com.obdevel.user.ui.order.mvp.presenter.ComplainOrderPresenter

/**
 * 投诉订单：投诉分类、投诉内容与图片（图片逐张上传后再提交）
 */
@Route(path = "/user/activity/complainOrder")
class ComplainOrderActivity : BaseMvpActivity<ComplainOrderContract.View, ComplainOrderPresenter>(), ComplainOrderContract.View, UploadFileContract.View {

    companion object {
        const val parameter_order_no = "parameter_order_no"
        const val parameter_business_id = "parameter_business_id"
        const val parameter_business_type = "parameter_business_type"

        /**
         * Used both as the grid's column count and as the image adapter's argument.
         */
        private const val image_max_count = 3
    }

    private var mUploadFilePresenter: UploadFilePresenter? = null
    /**
     * Comma-joined server paths of the uploaded pictures, reset on each submit.
     */
    private var httpFilePaths = StringBuilder()

    private val mImageAdapter: GridImageAdapter by lazy { GridImageAdapter(image_max_count) }

    /** 投诉分类（单选按钮 id → 分类） */
    private val reportTypes by lazy {
        // Maps each radio button id to the category code that is sent.
        mapOf(
            R.id.rb_complain_order_type_attitude to 1,
            R.id.rb_complain_order_type_quality to 2,
            R.id.rb_complain_order_type_charge to 3,
            R.id.rb_complain_order_type_other to 4
        )
    }

    /**
     * Read from the extras on each access, -1 or an empty string when absent.
     */
    override val businessType: Int get() = intent.extras?.getInt(parameter_business_type, -1) ?: -1
    override val businessId: Int get() = intent.extras?.getInt(parameter_business_id, -1) ?: -1
    override val orderNo: String get() = intent.extras?.getString(parameter_order_no, "") ?: ""

    /** -1 while no type is checked. */
    override val reportType: Int get() = reportTypes[findViewById<RadioGroup>(R.id.rg_complain_order_type).checkedRadioButtonId] ?: -1
    override val content: String get() = findViewById<AppCompatEditText>(R.id.et_complain_order_content).text.toString().trim()
    /**
     * Read by ComplainOrderPresenter when it sends the complaint, so it must be complete before
     * httpComplainOrder.
     */
    override val filePaths: String get() = httpFilePaths.toString()

    override fun afterLayoutRes(): Int = R.layout.activity_complain_order

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, Color.TRANSPARENT, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): ComplainOrderPresenter = ComplainOrderPresenter()

    override fun afterLayout() {
        super.afterLayout()
        // The upload presenter is separate from the base class's presenter, so it is created and
        // attached here.
        mUploadFilePresenter = UploadFilePresenter()
        mUploadFilePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached and cleared so no upload callback reaches the destroyed activity.
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_complain_order),
            "投诉",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, android.R.color.white)
        )
        findViewById<RecyclerView>(R.id.rv_complain_order_image).apply {
            layoutManager = GridLayoutManager(context, image_max_count)
            adapter = mImageAdapter
            // Nested scrolling off so the grid does not scroll on its own inside the page.
            isNestedScrollingEnabled = false
        }
        // The add tile asks for permissions first and opens the picker only when they are granted.
        mImageAdapter.setOnInsertImageListener { applyPermissions() }
        findViewById<AppCompatTextView>(R.id.btn_complain_order_submit).setOnClickListener { submit() }
    }

    /**
     * Pictures are uploaded first, so the complaint carries their server paths; without pictures it
     * is sent at once.
     */
    private fun submit() {
        if (FastClickUtil.isFastClick()) return
        // Cleared so a second submit after a failure does not keep paths from the earlier attempt.
        httpFilePaths = StringBuilder()
        val images = mImageAdapter.getDataList().map { it.path }
        if (images.isEmpty()) {
            mPresenter?.httpComplainOrder()
        } else {
            // The loading stays up until the last upload reports or an error hides it.
            showLoading()
            mUploadFilePresenter?.httpUpload(images)
        }
    }

    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // The comma goes only between paths. Example: "a" then "b" gives "a,b".
        if (httpFilePaths.isNotEmpty()) httpFilePaths.append(",")
        httpFilePaths.append(httpPath)
        // Only the last upload sends the complaint, after every path has been appended.
        if (isOver) {
            hideLoading()
            mPresenter?.httpComplainOrder()
        }
    }

    override fun onComplainOrderSuccess() {
        showToast(this, "投诉已提交")
        finish()
    }

    /**
     * Hides the upload loading on any error, so the user can submit again.
     */
    override fun showError(error: String) {
        super.showError(error)
        hideLoading()
    }

    /**
     * Opens the gallery with a camera option for one image. Compression is on, and a single pick
     * returns at once.
     */
    private fun ofImage() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .isCamera(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.firstOrNull()?.apply {
                        // The compressed file is used when there is one, otherwise the original
                        // path.
                        val filePath = if (isCompressed) compressPath else path
                        // An empty path shows a toast and adds nothing to the grid.
                        if (filePath.isNullOrEmpty()) showToast(this@ComplainOrderActivity, "图片损坏，请重新选择") else mImageAdapter.insertImage(filePath)
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * The picker opens only if all three permissions are granted, and any denial shows the toast.
     */
    private fun applyPermissions() {
        val permissions = listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionX.init(this)
            .permissions(permissions)
            .request(RequestCallback { allGranted, _, _ ->
                if (allGranted) ofImage() else showToast(this, "未开启摄像头权限")
            })
    }
}
