/*
 * Shows one after-sales record, named by the reverse number in the launching intent, and lets the
 * user delete it, withdraw it or mark the service finished. The base class manages the details
 * presenter; its request is posted from createLater, and onGetAfterSalesDetailsSuccess stores the
 * bean and hands it to AfterSalesDetailsUiHelp, which fills each section and reports button taps
 * back through listeners. A second, operations presenter handles the three actions; it is created
 * with the first, attached in afterLayout and detached in onDestroy. Each action passes a
 * fast-click guard and, except a NORMAL service completion, a confirm dialog before any request.
 */
package com.obdevel.user.ui.sales

import android.content.ClipData
import android.content.ClipboardManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.user.R
import com.obdevel.user.api.AfterSalesDetailsBean
import com.obdevel.user.ui.sales.help.AfterSalesDetailsUiHelp
import com.obdevel.user.ui.sales.mvp.AfterSalesDetailsContract
import com.obdevel.user.ui.sales.mvp.AfterSalesDetailsPresenter
import com.obdevel.user.ui.sales.mvp.AfterSalesOperationContract
import com.obdevel.user.ui.sales.mvp.AfterSalesOperationPresenter

/**
 * Starters of this route must put the reverse number under parameter_reverse_no, or createLater
 * closes the screen at once.
 */
@Route(path = "/user/activity/afterSalesDetails")
class AfterSalesDetailsActivity :
    BaseMvpActivity<AfterSalesDetailsContract.View, AfterSalesDetailsPresenter>(),
    AfterSalesDetailsContract.View, AfterSalesOperationContract.View {

    /**
     * Every use goes through ?. so that a dialog tap after onDestroy has nulled this field does
     * nothing.
     */
    private var mAfterSalesOperationPresenter: AfterSalesOperationPresenter? = null

    override fun createPresenter(): AfterSalesDetailsPresenter {
        // The base class manages only the returned presenter, so this second one is built
        // alongside it and attached and detached by hand below.
        mAfterSalesOperationPresenter = AfterSalesOperationPresenter()
        return AfterSalesDetailsPresenter()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_after_sales_details

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        // Attaching here lets the operation callbacks such as onDeleteRecordSuccess reach this
        // activity.
        mAfterSalesOperationPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy and then cleared, so a late dialog click cannot start a
        // request.
        mAfterSalesOperationPresenter?.detachView()
        mAfterSalesOperationPresenter = null
    }

    override fun createLater() {

        // getReverseNo yields an empty string when the intent, its extras or the key is missing,
        // so the screen closes before any toolbar setup or request.
        if (getReverseNo().isEmpty()) {
            LogUtils.e("parameter_reverse_no is null")
            finish()
            return
        }

        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_after_sales_details),
            title = "订单详情",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            navigationIcon = R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1),
        )

        findViewById<ToolbarNavigationView?>(R.id.toolbar_after_sales_details)?.setBtnRightText(
            "联系客服"
        )?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener { jumpCustomerServiceStaff() }

        initRecyclerView()
        initEvent()

        // Posting to the root view runs the details request on the UI thread after createLater has
        // finished wiring the list and listeners.
        findViewById<ConstraintLayout?>(R.id.root_after_sales_details)?.post {
            mPresenter?.httpGetAfterSalesDetails()
        }
    }

    /**
     * Falls back to an empty string for a null intent, null extras or an absent key, so callers
     * never get null.
     */
    override fun getReverseNo(): String = intent?.extras?.getString(parameter_reverse_no, "") ?: ""

    override fun onGetAfterSalesDetailsSuccess(bean: AfterSalesDetailsBean?) {
        // Kept so clickServiceFulfill can later read bizCode; a null bean leaves the screen
        // unfilled.
        _afterSalesDetailsBean = bean
        updateHttpUi()
    }

    override fun onDeleteRecordSuccess() {
        showMsg("记录删除成功")
        finish()
    }

    override fun onRepealAfterSalesSuccess() {
        showMsg("售后撤销成功")
    }

    override fun onServiceFulfillSuccess() {
        showMsg("服务完成")
    }

    /**
     * Built lazily on first use, which is the listener setup in initEvent.
     */
    private val _uiHelp by lazy {
        AfterSalesDetailsUiHelp(this)
    }

    private var _afterSalesDetailsBean: AfterSalesDetailsBean? = null
    private val mImageAdapter by lazy { GridImageAdapter() }

    private fun initRecyclerView() {
        findViewById<RecyclerView?>(R.id.rv_after_sales_details_after_sales_info_reason)?.run {
            // The dp_7 dimension, converted to pixels and truncated, becomes the gap between cells
            // of the imageSpanCount-column grid.
            val space = (resources.getDimension(R.dimen.dp_7)).toInt()
            addItemDecoration(CMMainGridItemDecoration(imageSpanCount, space))
            // With nested scrolling off the image grid moves with the page instead of scrolling on
            // its own.
            this.isNestedScrollingEnabled = false
            this.adapter = mImageAdapter
        }
    }

    private fun initEvent() {
        findViewById<AppCompatImageView?>(R.id.btn_after_sales_details_order_info_order_no_copy)?.setOnClickListener {
            copyOrderNo()
        }
        _uiHelp.setDeleteRecordListener {
            //删除记录
            LogUtils.e("删除记录")
            clickDeleteRecord()
        }

        _uiHelp.setRepealAfterSalesListener {
            //撤销售后
            LogUtils.e("撤销售后")
            clickRepealAfterSales()
        }

        _uiHelp.setServiceFulfillListener {
            //服务完成
            LogUtils.e("服务完成")
            clickServiceFulfill()
        }
    }

    private fun updateHttpUi() {
        // Inside with, this is the helper, so this@run is needed to pass the bean; each update
        // step receives the same bean.
        _afterSalesDetailsBean?.run {
            with(_uiHelp) {
                updateStatusValue(this@run)
                updateRefundInfoValue(this@run)
                updateServiceInfoValue(this@run)
                updateSalesInfoValue(this@run, mImageAdapter)
                updateOrderInfo(this@run)
                updateBottomOperationValue(this@run)
            }
        }
    }

    private fun clickDeleteRecord() {
        // Repeated taps within the guard's window are dropped before a second dialog can open.
        if (FastClickUtil.isFastClick()) return

        CommonDialog.show(
            supportFragmentManager,
            onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    // The request runs only on the right-hand button; success shows a message and
                    // finishes the activity.
                    mAfterSalesOperationPresenter?.httpDeleteRecord()
                }
            },
            title = "是否确认删除该记录",
            leftText = "取消",
            rightText = "删除",
            rightColor = R.color.color_text_F14849
        )

    }

    private fun clickRepealAfterSales() {
        if (FastClickUtil.isFastClick()) return

        CommonDialog.show(
            supportFragmentManager,
            onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    mAfterSalesOperationPresenter?.httpRepealAfterSales()
                }
            },
            title = "是否确认撤销该售后",
            leftText = "取消",
            rightText = "撤销",
            rightColor = R.color.color_text_F14849
        )

    }

    private fun clickServiceFulfill() {
        if (FastClickUtil.isFastClick()) return

        _afterSalesDetailsBean?.run {
            // The bizCode decides the path: NORMAL completes at once, WASH asks the user to check
            // the items first, and any other value or a null bean does nothing.
            when (this.bizCode) {
                "NORMAL" -> mAfterSalesOperationPresenter?.httpServiceFulfill()
                "WASH" -> showWashConfirmReceive()
                else -> {}
            }
        }

    }

    private fun showWashConfirmReceive() {
        CommonDialog.show(
            supportFragmentManager,
            onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    mAfterSalesOperationPresenter?.httpServiceFulfill()
                }
            },
            title = "确认前，请仔细检查物品~",
            leftText = "取消",
            rightText = "确定",
            rightColor = R.color.color_text_3366FD
        )
    }

    /**
     * The copied text is the reverse number from the intent, under the clip label orderNoCopy.
     */
    private fun copyOrderNo() {
        if (FastClickUtil.isFastClick()) return

        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText("orderNoCopy", getReverseNo())
        )
        showMsg("订单号已复制")
    }

    private fun jumpCustomerServiceStaff() {
        if (FastClickUtil.isFastClick()) return

        // Opens the customer-service screen by route, using this activity as the navigation
        // context.
        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }

    companion object {
        /**
         * Intent extras key read by getReverseNo.
         */
        const val parameter_reverse_no = "parameter_reverse_no"
        /**
         * Number of columns in the reason-image grid decoration.
         */
        private const val imageSpanCount = 3
    }
}
