/*
 * Shows a bottom dialog where the user picks one commodity from a three-column grid and a
 * quantity, then creates a purchased order and opens the payment screen. show() puts the arguments
 * in a Bundle, setArguments unpacks them into fields and the adapter, and createLater wires the
 * views and shows the first item. The adapter's selected item and the quantity view are read each
 * time the preview or the total is needed. When the presenter asks for the order number, commodity
 * id and quantity, this View answers, and on success it passes back a payment number to jumpPay.
 */
package com.obdevel.user.ui.order.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ui.BaseMvpDialogFragment
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.decoration.GridSpacingItemDecoration
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.NumberAddAndSubtractView
import com.obdevel.user.R
import com.obdevel.user.api.ProjectCommodityBean
import com.obdevel.user.dialog.adapter.CommodityChooseAdapter
import com.obdevel.user.ui.order.mvp.contract.CreatePurchasedOrderContract
import com.obdevel.user.ui.order.mvp.presenter.CreatePurchasedOrderPresenter

class PurchasedCommodityDialog : BaseMvpDialogFragment<CreatePurchasedOrderContract.View, CreatePurchasedOrderPresenter>(), CreatePurchasedOrderContract.View {
    private val photoRadius by lazy { resources.getDimension(R.dimen.dp_5).toInt() }
    private val moneyUnit by lazy { resources.getString(R.string.money_unit_label) }

    private var serviceName = ""
    private var shopName = ""
    private var orderNumber = ""
    private var packNo = ""

    /**
     * Made with false and filled in setArguments. It holds the selection that every price and id
     * getter reads.
     */
    private val commodityChooseAdapter by lazy { CommodityChooseAdapter(false) }

    /**
     * Integer division runs first, so a 2001 px screen gives 2001/4 = 500, then 500*3 = 1500 px.
     */
    override fun settingHeight(): Int = resources.displayMetrics.heightPixels / 4 * 3
    /**
     * This runs when show() assigns arguments. Each missing string becomes "" instead of null.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        serviceName = args?.getString(parameter_service_name, "") ?: ""
        shopName = args?.getString(parameter_shop_name, "") ?: ""
        packNo = args?.getString(parameter_pack_no, "") ?: ""
        orderNumber = args?.getString(parameter_order_no, "") ?: ""
        // show() clears isSelect on every bean, so only the first item starts selected. An empty
        // list selects nothing.
        args?.getParcelableArrayList<ProjectCommodityBean>(parameter_http_commodity_list)?.apply {
            firstOrNull()?.isSelect = true
            commodityChooseAdapter.setList(this)
        }
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_purchased_commodity
    override fun createPresenter(): CreatePurchasedOrderPresenter = CreatePurchasedOrderPresenter()
    /**
     * setupDefault must run after initRecyclerView, because it reads the adapter's selection to
     * draw the preview.
     */
    override fun createLater(view: View) {
        initRecyclerView()
        initEvent()
        setupDefault()
    }

    override fun getOrderNo(): String = orderNumber
    /**
     * Returns -1 when no item is selected.
     */
    override fun getPurchasedCommodityId(): Int = commodityChooseAdapter.selectCommodityItem?.itemId ?: -1
    /**
     * Falls back to 1 when the view is gone, for example once the dialog has been dismissed.
     */
    override fun getPurchasedCommodityQuantity(): Int = view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_purchased_commodity)?.getNumber() ?: 1
    /**
     * A null payment number becomes "", which jumpPay reports as an error.
     */
    override fun onCreatePurchasedOrderSuccess(data: String?) = jumpPay(data ?: "")

    private fun initRecyclerView() {
        val horizontalSpacing = resources.getDimension(R.dimen.dp_22)
        val verticalSpacing = resources.getDimension(R.dimen.dp_10)

        view?.findViewById<RecyclerView>(R.id.rv_dialog_purchased_commodity)?.apply {
            // Three columns, with spacing taken from dimension resources and cut to whole pixels.
            addItemDecoration(GridSpacingItemDecoration(3, 0, false).apply {
                setHorizontalSpacing(horizontalSpacing.toInt())
                setVerticalSpacing(verticalSpacing.toInt())
            })
            adapter = commodityChooseAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Tapping the item that is already selected does nothing. A new pick resets the quantity
        // to 1 before refreshing, so the preview and the total use 1, not the old count.
        commodityChooseAdapter.setOnItemClickListener { _, _, position ->
            if (commodityChooseAdapter.getSelectPosition() == position) return@setOnItemClickListener
            commodityChooseAdapter.clickCommodityItem(position)
            resetCommodityNumber()
            updateSelectCommodityItem()
        }
    }

    private fun initEvent() {
        view?.findViewById<AppCompatImageView>(R.id.btn_dialog_purchased_commodity_close)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_purchased_commodity)?.setOnNumberAddAndSubtractListener {
            updateSelectCommodityItem()
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_purchased_commodity_immediately_buy)?.setOnClickListener {
            // Drops repeated taps so that only one order request goes out.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            mPresenter?.httpCreatePurchasedOrder()
        }
    }

    private fun setupDefault() {
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_purchased_commodity_service_name)?.text = serviceName
        // Caps the quantity at 99, then draws the preview for the item selected in setArguments.
        view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_purchased_commodity)?.maxNumber = 99
        updateSelectCommodityItem()
    }

    //更新已选择商品展示
    private fun updateSelectCommodityItem() {
        // With no selected item the preview is left as it is.
        val selectItem = commodityChooseAdapter.selectCommodityItem ?: return
        val commodityCount = "x${getPurchasedCommodityQuantity()}"
        // With price 1500 and quantity 3, the label is "x3" and 4500 is passed to
        // moneyPointsTransition, followed by the item's unit name.
        val commodityMoney = "$moneyUnit${ValueUtil.moneyPointsTransition(getCommodityMoney())}/${selectItem.unitName}"
        view?.findViewById<AppCompatImageView>(R.id.iv_dialog_purchased_commodity_photo)?.glideRoundLoader(fragment = this, url = selectItem.photoPath, radius = photoRadius)
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_purchased_commodity_name)?.text = selectItem.itemName
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_purchased_commodity_number)?.text = commodityCount
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_purchased_commodity_price)?.text = commodityMoney
    }

    //获取商品总价
    private fun getCommodityMoney(): Int {
        val selectItem = commodityChooseAdapter.selectCommodityItem ?: return 0
        // The total is the unit price times the current quantity, as an Int.
        return selectItem.price * getPurchasedCommodityQuantity()
    }

    //重置商品数量
    private fun resetCommodityNumber() {
        view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_purchased_commodity)?.number = 1
    }

    //跳转支付
    private fun jumpPay(psNo: String) {
        // With no payment number, an error is shown and the dialog stays open so the user can try
        // again.
        if (psNo.isEmpty()) {
            showError("支付单号获取失败")
            return
        }
        // The amount is read here, before dismiss, while the quantity view still exists. The
        // creation time is the current device time.
        ARouter.getInstance().build("/common/activity/confirmOrderPay")
            .withString("parameter_order_type", "WASH")
            .withString(parameter_order_no, getOrderNo())
            .withString(parameter_pack_no, packNo)
            .withString("parameter_payee", shopName)
            .withLong("parameter_order_create_time", System.currentTimeMillis())
            .withInt("parameter_order_pay_money", getCommodityMoney())
            .withString("parameter_last_order_plus_no", psNo)
            .navigation(context)
        // The dialog closes only after navigation has started.
        dismiss()
    }

    companion object {
        private const val parameter_service_name = "parameter_service_name"
        private const val parameter_shop_name = "parameter_shop_name"
        private const val parameter_pack_no = "parameter_pack_no"
        private const val parameter_order_no = "parameter_order_no"
        private const val parameter_http_commodity_list = "parameter_http_commodity_list"
        fun show(fm: FragmentManager, httpCommodityList: List<ProjectCommodityBean>, serviceName: String, orderNo: String, packNo: String, shopName: String) {
            // An empty list or order number returns without showing anything or giving any signal.
            if (httpCommodityList.isEmpty() || orderNo.isEmpty()) return
            val dataList = arrayListOf<ProjectCommodityBean>()
            // Clears isSelect on the caller's own bean objects, so a selection left from an
            // earlier opening does not carry over.
            httpCommodityList.forEach {
                it.isSelect = false
                dataList.add(it)
            }
            val bundle = Bundle().apply {
                putString(parameter_service_name, serviceName)
                putString(parameter_order_no, orderNo)
                putString(parameter_pack_no, packNo)
                putString(parameter_shop_name, shopName)
                putParcelableArrayList(parameter_http_commodity_list, dataList)
            }
            // Assigning arguments calls the overridden setArguments, which fills the fields before
            // show().
            PurchasedCommodityDialog().apply {
                arguments = bundle
            }.show(fm, PurchasedCommodityDialog::javaClass.name)
        }
    }
}
