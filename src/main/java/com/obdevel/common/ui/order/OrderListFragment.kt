/*
 * Shows a paged list of orders filtered by the int state passed in the arguments, with
 * pull-to-refresh, load-more and per-order actions such as cancel, pay, add-on orders, after-sale,
 * confirming receipt, evaluating and swipe-to-delete. OrderListPresenter fetches pages and reads
 * the filter and page number back through getOrderState and getPn. OrderOperationPresenter runs
 * single-order actions and reads getOrderNo, getPackNo and getCarPackNo, so each click handler
 * stores those mOperation fields before calling it. The isHttpListData flag decides whether
 * showLoading and hideLoading drive the refresh spinner and load-more footer or the base loading
 * UI. List requests set the flag to true and operations set it to false. EventBus order-update and
 * login events reload or clear the list.
 */
package com.obdevel.common.ui.order

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.api.OrderListBean
import com.obdevel.baselib.api.OrderPlusPayBean
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.R
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.decoration.manager.SmoothScrollLayoutManager
import com.obdevel.common.dialogs.CallPhoneDialogFragment
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.event.OrderUpdateStateEventSuccess
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.ui.order.confirm.ConfirmOrderExtras
import com.obdevel.common.ui.order.mvp.OrderListContract
import com.obdevel.common.ui.order.mvp.OrderListPresenter
import com.obdevel.common.ui.order.mvp.OrderOperationContract
import com.obdevel.common.ui.order.mvp.OrderOperationPresenter
import com.obdevel.common.utils.UMUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registered with ARouter under this path, so other screens can obtain the fragment by path and
 * pass the state filter under parameter_state.
 */
@Route(path = "/common/fragment/orderList")
class OrderListFragment : BaseMvpFragment<OrderListContract.View, OrderListPresenter>(), OrderListContract.View, OrderOperationContract.View {

    companion object {
        /**
         * Bundle key for the int order-state filter; when the key or the Bundle is missing,
         * setArguments falls back to -1, which setValue treats as the whole list.
         */
        const val parameter_state = "parameter_state"
    }

    /**
     * Order-state filter handed to the list presenter through getOrderState; stays -1 until
     * setArguments reads a value.
     */
    private var _state = -1
    /**
     * Total count reported by the last list response; load-more stops once the adapter holds at
     * least this many rows, so while it is still -1 any load-more ends at once.
     */
    private var _total = -1

    /**
     * Page number sent through getPn; a refresh resets it to 1 and load-more raises it.
     */
    private var _page = 1
    /**
     * True while a load-more request is waiting for its response, so a repeated load-more trigger
     * does not skip a page; cleared in onGetOrderListSuccess.
     */
    private var _pagePending = false

    private val mAdapter by lazy { OrderListAdapter() }
    private var mOperationOrderNo = ""
    private var mOperationPackNo = ""
    private var mOperationCarPackNo = ""
    /**
     * Invoked by the empty view's place-an-order button; when it is null the button does nothing.
     */
    private var clickEmptyListener: (() -> Unit)? = null

    fun setClickEmptyListener(listener: () -> Unit) {
        clickEmptyListener = listener
    }

    /**
     * Reads the filter at the moment the arguments are attached, so _state is already set before
     * setValue or any list request uses it.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _state = args?.getInt(parameter_state, -1) ?: -1
    }

    /**
     * Sends an analytics event named after the state: -1 sends Whole, 0 ToBePaid, 1 Conduct, 2
     * ToBeEvaluate, and 3 or 4 both send Complete; any other state sends nothing. Then it starts a
     * page-one load.
     */
    override fun setValue() {
        val str = when (getOrderState()) {
            -1 -> "Whole"
            0 -> "ToBePaid"
            1 -> "Conduct"
            2 -> "ToBeEvaluate"
            3, 4 -> "Complete"
            else -> ""
        }
        if (str.isNotEmpty()) {
            UMUtils.postUmCustomEvent(context, str)
        }
        // If the refresh layout cannot be found yet, the view has not been inflated, so the
        // refresh is retried on a Handler after 200 ms; otherwise it is posted on the layout so it
        // runs after the current frame.
        if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list) == null) {
            Handler().postDelayed({ mOnRefreshListener.onRefresh() }, 200)
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post { mOnRefreshListener.onRefresh() }
        }
    }

    /**
     * Also builds the operation presenter, which is attached to this view in afterLayout and
     * detached and nulled in onDestroyView, so operation calls made after the view is gone are
     * skipped by the safe calls.
     */
    override fun createPresenter(): OrderListPresenter {
        mOrderOperationPresenter = OrderOperationPresenter()
        return OrderListPresenter()
    }

    private var mOrderOperationPresenter: OrderOperationPresenter? = null

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mOrderOperationPresenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mOrderOperationPresenter?.detachView()
        mOrderOperationPresenter = null
    }

    override fun createLater(view: View) {
        initSwipeRefreshLayout()
        initRecycler(view)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_order_list
    }

    override fun getOrderState(): Int {
        return _state
    }

    override fun getPn(): Int {
        return _page
    }

    override fun getOrderNo(): String {
        return mOperationOrderNo
    }

    override fun getPackNo(): String {
        return mOperationPackNo
    }

    override fun getCarPackNo(): String {
        return mOperationCarPackNo
    }

    /**
     * Page 1 replaces the adapter data and later pages append to it. A null list counts as empty,
     * and an empty page marks load-more as finished. hideLoading still sees isHttpListData set by
     * the refresh or load-more that started this request, so it stops the spinner and completes
     * the footer.
     */
    override fun onGetOrderListSuccess(list: List<OrderListBean>?, total: Int) {
        _total = total
        _pagePending = false
        val isData = list ?: emptyList()
        if (getPn() == 1) {
            mAdapter.setList(isData)
        } else {
            mAdapter.addData(isData)
        }
        hideLoading()
        if (isData.isEmpty()) {
            mAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * Adapter position recorded by the swipe menu click; -1 means no delete is pending.
     */
    private var _deleteOrderPosition = -1
    /**
     * Removes only the recorded row and notifies that single removal instead of reloading the
     * list.
     */
    override fun onDeleteOrderSuccess() {
        if (_deleteOrderPosition == -1) return
        mAdapter.data.removeAt(_deleteOrderPosition)
        mAdapter.notifyItemRemoved(_deleteOrderPosition)
    }

    override fun onRefusePlusOrder() {

    }

    override fun onPoliceSuccess() {
        showMsg("已报警")
    }

    override fun onFinishOrderSuccess() {
        showMsg("订单完成")
    }

    override fun onCancelOrderSuccess() {
        showMsg("订单已取消")
    }

    override fun onCancelAfterSaleSuccess() {
        showMsg("退款已取消")
    }

    /**
     * The call dialog opens only for a non-empty number; an empty result is ignored.
     */
    override fun onGetSecretPhone(secretPhone: String) {
        if (secretPhone.isNotEmpty()) CallPhoneDialogFragment.show(childFragmentManager, secretPhone, "")
    }

    /**
     * Called with no list bean, so the pay page receives a null order type, and jumpPay takes the
     * payee and amount from the add-on pay data.
     */
    override fun onPlusOrderSuccess(data: OrderPlusPayBean?) {
        jumpPay(orderPlusPay = data)
    }

    /**
     * Posting this event also reaches onOrderUpdateStateEvent below, which reloads this list from
     * page one.
     */
    override fun onConfirmReceiveSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onConfirmFactoryExceptionSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * Mode flag for showLoading and hideLoading: true for list requests (spinner and footer),
     * false for operations (base loading UI). hideLoading resets it to false.
     */
    private var isHttpListData = false

    /**
     * In list mode, only a page-1 request shows the pull-down spinner, and only if it is not
     * already spinning; later pages rely on the adapter's load-more footer.
     */
    override fun showLoading() {
        if (isHttpListData) {
            if (getPn() == 1 && view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.isRefreshing == false) {
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.isRefreshing = true
            }
        } else {
            super.showLoading()
        }
    }

    /**
     * In list mode, stops the spinner and completes the load-more footer. The flag is reset after
     * every call, so the next loading call uses the base UI unless a list request sets the flag
     * again.
     */
    override fun hideLoading() {
        if (isHttpListData) {
            if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.isRefreshing == true) {
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.isRefreshing = false
            }
            mAdapter.loadMoreModule.loadMoreComplete()
        } else {
            super.hideLoading()
        }
        isHttpListData = false
    }

    /**
     * A single lazy instance shared by the refresh layout, setValue and the event handlers. It
     * resets to page 1 and switches to list mode before requesting. _pagePending is left unchanged
     * here.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _page = 1
            isHttpListData = true
            showLoading()
            mPresenter?.httpGetOrderList()
        }
    }

    private fun initSwipeRefreshLayout() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    /**
     * Adds a delete button only for orders in end states: NORMAL with state 7, 8 or 10, and WASH
     * with state 10 to 13. Positions equal to the data size, such as the load-more footer row, and
     * an empty list get no menu. A failing getItem is logged and no menu is added.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, position ->
        if (mAdapter.data.isEmpty() || mAdapter.data.size == position) return@SwipeMenuCreator
        try {
            val item = mAdapter.getItem(position)
            if (
                when (item.bizCode) {
                    "NORMAL" -> item.state == 7 || item.state == 8 || item.state == 10
                    "WASH" -> item.state == 10 || item.state == 11 || item.state == 12 || item.state == 13
                    else -> false
                }
            ) {
                val deleteItem = SwipeMenuItem(context)
                deleteItem.setWidth(resources.getDimension(R.dimen.dp_80).toInt())
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                context?.let { deleteItem.setBackgroundColor(ContextCompat.getColor(it, R.color.color_F14849)) }
                deleteItem.setText("删除")
                deleteItem.setTextColor(Color.WHITE)
                rightMenu.addMenuItem(deleteItem)
            }
        } catch (e: Exception) {
            LogUtils.e("position=$position", "mAdapter.data.size=${mAdapter.data.size}", e)
        }
    }

    /**
     * Closes the open menu, records the position for onDeleteOrderSuccess, and posts the delete so
     * it runs after the current touch handling. The base loading UI is used because the flag is
     * false.
     */
    private val mOnItemMenuClickListener = OnItemMenuClickListener { _, position ->
        mRootView?.findViewById<SwipeRecyclerView>(R.id.rv_fragment_order_list)?.smoothCloseMenu()
        _deleteOrderPosition = position
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
            isHttpListData = false
            mOrderOperationPresenter?.httpOrderDelete(mAdapter.getItem(position).orderNo ?: "")
        }
    }

    private fun initRecycler(view: View) {
        // Spacing after the last item equals the bottom tool bar height dimension; items are
        // separated by 10dp and also spaced at the top.
        val decorationHeight = resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt()
        val recyclerView = view.findViewById<SwipeRecyclerView>(R.id.rv_fragment_order_list)
        val layoutManager = SmoothScrollLayoutManager(context, RecyclerView.VERTICAL, false)
        val itemDecoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
        itemDecoration.setLastSpacing(space = decorationHeight)
        itemDecoration.setTopSpacing(true)
        // Whole-item swiping is turned off, so horizontal drags only reveal the swipe menu.
        recyclerView.isItemViewSwipeEnabled = false
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        recyclerView.setOnItemMenuClickListener(mOnItemMenuClickListener)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = mAdapter
        // Example: with _total 25 and 20 rows loaded, this sets _page to 2, marks it pending and
        // requests. If it fires again before the response, _page stays 2. Once 25 rows are loaded,
        // load-more ends without a request.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                isHttpListData = true
                if (!_pagePending) _page++
                _pagePending = true
                showLoading()
                mPresenter?.httpGetOrderList()
            }
        }
        mAdapter.setEmptyView(getEmptyView())
        mAdapter.setOnItemClickListener { _, _, position -> jumpOrderDetails(mAdapter.getItem(position)) }
        initAdapterItemEvent()
    }

    /**
     * Wires the adapter's per-order buttons. Handlers guarded by FastClickUtil ignore rapid repeat
     * taps. Each handler stores the order identifiers the operation presenter will read through
     * the getters before it calls the presenter.
     */
    private fun initAdapterItemEvent() {
        mAdapter.clickOrderCancelListener = { clickOrderCancel(it) }
        mAdapter.clickOrderPayListener = setClickOrderPayListener@{
            if (FastClickUtil.isFastClick()) return@setClickOrderPayListener
            val cartListSize = it.cartList?.size ?: 0
            // An order with cart entries is paid as a cart order keyed by the first entry's
            // cartPackNo; otherwise the pack and order numbers are stored for jumpPay, which reads
            // them through the getters.
            if (cartListSize > 0) {
                mOperationCarPackNo = (it.cartList ?: emptyList())[0]?.cartPackNo ?: ""
                jumpCarPay(it)
            } else {
                mOperationPackNo = it.packNo ?: ""
                mOperationOrderNo = it.orderNo ?: ""
                jumpPay(it)
            }
        }
        mAdapter.clickPlusOrderListener = setClickPlusOrderListener@{
            if (FastClickUtil.isFastClick()) return@setClickPlusOrderListener
            isHttpListData = false
            mOperationPackNo = it.packNo ?: ""
            mOperationOrderNo = it.orderNo ?: ""
            // The presenter reads the stored pack and order numbers; on success onPlusOrderSuccess
            // opens the pay page.
            mOrderOperationPresenter?.httpPlusOrder()
        }
        mAdapter.clickRefusePlusOrderListener = setClickRefusePlusOrderListener@{
            if (FastClickUtil.isFastClick()) return@setClickRefusePlusOrderListener
            mOperationOrderNo = it.orderNo ?: ""
            // The refusal request is sent only from the dialog's confirm callback, after the order
            // number has been stored.
            RefusePlusOrderDialogFragment.show(childFragmentManager) {
                isHttpListData = false
                mOrderOperationPresenter?.httpRefusePlusOrder()
            }
        }
        mAdapter.clickSubscribeServiceListener = { clickSubscribeService(it) }
        mAdapter.clickApplyAfterSalesListener = { checkApplyAfterSaleExistCommodity(it) }
        mAdapter.clickCancelAfterSaleListener = setClickCancelAfterSaleListener@{
            if (FastClickUtil.isFastClick()) return@setClickCancelAfterSaleListener
            // Uses the first SKU's reverse number, or an empty string when there is no SKU.
            val reverseNo = it.skuList?.getOrNull(0)?.reverseNo ?: ""
            isHttpListData = false
            mOrderOperationPresenter?.httpCancelAfterSale(reverseNo)
        }
        mAdapter.clickFulfillOrderListener = { clickServiceConfirmReceive(it) }
        mAdapter.clickConfirmReceiveOrderListener = { clickWashConfirmReceive(it) }
        mAdapter.clickOrderEvaluateListener = { jumpEvaluate(it) }
    }

    @SuppressLint("InflateParams")
    private fun getEmptyView(): View {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_order_list, null, false)
        emptyView.findViewById<View>(R.id.btn_view_empty_order_list_place_an_order).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            clickEmptyListener?.invoke()
        }
        return emptyView
    }

    /**
     * Asks for confirmation first; the right button cancels. Orders with cart entries are
     * cancelled by the first entry's cartPackNo, and others by packNo.
     */
    private fun clickOrderCancel(orderListBean: OrderListBean) {
        if (FastClickUtil.isFastClick()) return
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                val cartListSize = orderListBean.cartList?.size ?: 0
                if (cartListSize > 0) {
                    mOperationCarPackNo = (orderListBean.cartList ?: emptyList())[0]?.cartPackNo ?: ""
                    isHttpListData = false
                    mOrderOperationPresenter?.httpCancelCarOrder()
                } else {
                    mOperationPackNo = orderListBean.packNo ?: ""
                    isHttpListData = false
                    mOrderOperationPresenter?.httpCancelOrder()
                }
            }
        }
        CommonDialog.show(childFragmentManager, listener, "是否取消此订单？", leftText = "取消", rightText = "确认", rightColor = R.color.color_text_3366FD)
    }

    /**
     * Confirms receipt only after the dialog's right button; success posts an order-update event
     * that reloads the list.
     */
    private fun clickWashConfirmReceive(orderListBean: OrderListBean) {
        if (FastClickUtil.isFastClick()) return
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                mOperationOrderNo = orderListBean.orderNo ?: ""
                isHttpListData = false
                mOrderOperationPresenter?.httpConfirmReceive()
            }
        }
        CommonDialog.show(childFragmentManager, listener, "确认前，请仔细检查物品~", leftText = "取消", rightText = "确定", rightColor = R.color.color_text_3366FD)
    }

    /**
     * Finishes the order without a confirmation dialog and sends the ConfirmCompletion analytics
     * event in the same tap.
     */
    private fun clickServiceConfirmReceive(orderListBean: OrderListBean) {
        if (FastClickUtil.isFastClick()) return
        mOperationOrderNo = orderListBean.orderNo ?: ""
        isHttpListData = false
        mOrderOperationPresenter?.httpFinishOrder()
        UMUtils.postUmCustomEvent(context, "ConfirmCompletion")
    }

    /**
     * Rebuilds the order as ConfirmOrderExtras so the confirm-order page opens in subscribe mode
     * with the same project, shop, SKUs, items and address. Each commodity's unitName is the
     * literal "unitName".
     */
    private fun clickSubscribeService(orderListBean: OrderListBean) {
        if (FastClickUtil.isFastClick()) return
        val project = ConfirmOrderExtras.Project(
            name = orderListBean.projectName
        )
        val carts = mutableListOf<ConfirmOrderExtras.Sku>()
        orderListBean.skuList?.forEach {
            carts.add(
                ConfirmOrderExtras.Sku(
                    photoPath = orderListBean.photoPath,
                    price = it.price,
                    skuId = it.skuId,
                    skuName = it.skuName,
                    quantity = it.quantity,
                    times = it.times,
                    unit = it.unit
                )
            )
        }
        val items = mutableListOf<ConfirmOrderExtras.Commodity>()
        orderListBean.orderItemList?.forEach {
            items.add(
                ConfirmOrderExtras.Commodity(
                    brandName = it.brandName,
                    itemId = it.itemId,
                    itemName = it.name,
                    photoPath = it.photoPath,
                    price = it.price,
                    specification = it.specification,
                    unitName = "unitName",
                    number = it.quantity
                )
            )
        }
        val shop = ConfirmOrderExtras.Shop(
            id = orderListBean.shopId,
            name = orderListBean.shopName
        )
        val orderAddress = orderListBean.orderAddress
        // couponFee is -1 only when both coupon fields are null; otherwise nulls count as 0, so a
        // cart coupon of 5 and a null coupon give 5. Null activity or member discounts become -1.
        val service = ConfirmOrderExtras.SubscribeService(
            orderNo = orderListBean.orderNo,
            addressId = orderAddress?.memberAddrId,
            remark = orderListBean.remark,
            isVipPresented = orderListBean.orderType == 2,
            couponFee = if (orderListBean.cartCouponFee == null && orderListBean.couponFee == null) -1 else (orderListBean.cartCouponFee ?: 0) + (orderListBean.couponFee ?: 0),
            activityDiscountFee = orderListBean.activityDiscountFee ?: -1,
            memberDiscountFee = orderListBean.memberDiscountFee ?: -1
        )
        val extras = ConfirmOrderExtras(
            bizCode = orderListBean.bizCode,
            project = project,
            shop = shop,
            isSubscribe = true,
            skuList = carts,
            commodityList = items,
            subscribeService = service
        )
        // A service staff entry is attached only when a businessId is present. Its time stays 0
        // unless both the date and the time are non-empty; then the two are joined with a space
        // and parsed with the yyyy-MM-dd HH:mm pattern.
        val businessId = orderListBean.businessId ?: -1
        if (businessId != -1) {
            val serviceDate = orderListBean.serviceDate ?: ""
            val serviceTime = orderListBean.serviceTime ?: ""
            extras.serviceStaff = ConfirmOrderExtras.ServiceStaff(
                id = businessId,
                name = orderListBean.nickName,
                serviceTime = 0L
            )
            if (serviceDate.isNotEmpty() && serviceTime.isNotEmpty()) {
                val pattern = "yyyy-MM-dd HH:mm"
                val datetime = "$serviceDate $serviceTime"
                extras.serviceStaff?.serviceTime = TimeUtils.getStringToDateTimer(datetime, pattern)
            }
        }
        ARouter.getInstance().build("/user/activity/confirm_order").withParcelable("parameter_bean", extras).navigation(context)
    }

    /**
     * Blocks a whole-order refund while any order item still has state 1. For state 100 this
     * applies to every bizCode; otherwise it is checked only for NORMAL or WASH orders below state
     * 3, and all other cases go straight to the after-sale page. The blocking dialog shows only a
     * confirm button.
     */
    private fun checkApplyAfterSaleExistCommodity(orderListBean: OrderListBean) {
        if (FastClickUtil.isFastClick()) return
        val isExist = if (orderListBean.state == 100) {
            (orderListBean.orderItemList ?: emptyList()).any { it.state == 1 }
        } else {
            when (orderListBean.bizCode) {
                "NORMAL" -> if (orderListBean.state < 3) (orderListBean.orderItemList ?: emptyList()).any { it.state == 1 } else false
                "WASH" -> if (orderListBean.state < 3) (orderListBean.orderItemList ?: emptyList()).any { it.state == 1 } else false
                else -> false
            }
        }
        if (isExist.not()) {
            jumpApplyAfterSale(orderListBean)
        } else {
            val listener = object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                }
            }
            CommonDialog.show(childFragmentManager, listener, "请您先将商品退款，再继续申请订单退款", rightText = "确定", rightColor = R.color.color_text_3366FD, isShowLeft = false)
        }
    }

    /**
     * Packs the order for the after-sale page; every SKU is sent with quantity 1, and missing
     * coordinates become 0.0.
     */
    private fun jumpApplyAfterSale(orderListBean: OrderListBean) {
        val orderAddress = orderListBean.orderAddress
        val extras = ApplyAfterSalesExtras(
            projectName = orderListBean.projectName,
            projectDes = orderListBean.description,
            projectPhoto = orderListBean.photoPath,
            shop = ApplyAfterSalesExtras.Shop(
                shopName = orderListBean.shopName,
                distance = orderAddress?.distance,
                lon = orderAddress?.memberLon ?: 0.0,
                lat = orderAddress?.memberLat ?: 0.0,
                addressDetails = orderAddress?.memberAddrDetail
            ),
            staff = ApplyAfterSalesExtras.Staff(
                staffName = orderListBean.nickName,
                staffId = orderListBean.businessId
            ),
            skuList = mutableListOf<ApplyAfterSalesExtras.Sku>().apply {
                orderListBean.skuList?.forEach {
                    add(
                        ApplyAfterSalesExtras.Sku(
                            orderNo = orderListBean.orderNo,
                            skuId = it.skuId,
                            skuQuantity = 1,
                            skuName = it.skuName
                        )
                    )
                }
            }
        )
        ARouter.getInstance().build("/user/activity/applyAfterSales").withParcelable("parameter_extras_bean", extras).navigation(context)
    }

    /**
     * Orders with cart entries open no detail page. The first SKU's reverseState picks between the
     * after-sale page and the order page, and a missing state counts as -1.
     */
    private fun jumpOrderDetails(bean: OrderListBean?) {
        if (FastClickUtil.isFastClick()) return
        if ((bean?.cartList?.size ?: 0) > 0) return
        val sku = bean?.skuList?.getOrNull(0)
        when (sku?.reverseState ?: -1) {
            // these reverse states open the after-sale details instead of the order details
            206, 304, 407, 409, 411, 500 -> ARouter.getInstance().build("/user/activity/afterSalesDetails").withString("parameter_reverse_no", sku?.reverseNo).navigation(context)
            else -> ARouter.getInstance().build("/user/activity/orderDetails").withString("parameter_order_no", bean?.orderNo).navigation(context)
        }
    }

    /**
     * Passes the bizCode, order number, shop name and staff name; missing names become empty
     * strings.
     */
    private fun jumpEvaluate(orderListBean: OrderListBean) {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/user/activity/orderEvaluate")
            .withString("parameter_biz_code", orderListBean.bizCode)
            .withString("parameter_order_no", orderListBean.orderNo)
            .withString("parameter_shop_name", orderListBean.shopName ?: "")
            .withString("parameter_staff_name", orderListBean.nickName ?: "")
            .navigation(context)
    }

    /**
     * getOrderNo() and getPackNo() here return
     * mOperationOrderNo and mOperationPackNo, so callers must set those fields before calling
     * this.
     */
    private fun jumpPay(childListBean: OrderListBean? = null, orderPlusPay: OrderPlusPayBean? = null) {
        // The amount is the sum of SKU and item price times quantity plus each sub-order fee,
        // minus the coupon, activity and member discounts (nulls count as 0). Example: one SKU at
        // 100 times 2 with 250 of discounts gives -50, which is raised to 1; a total of exactly 0
        // stays 0. Add-on pay data, when given, overrides the payee and amount. createTime is
        // multiplied by 1000 before it is passed on.
        var toPayMoney = 0
        var createTime = 0L
        var payee = ""
        if (childListBean != null) {
            createTime = childListBean.createTime * 1000
            payee = childListBean.shopName ?: ""
            val orderDiscount =
                (childListBean.couponFee ?: 0) + (childListBean.activityDiscountFee
                    ?: 0) + (childListBean.memberDiscountFee ?: 0)
            childListBean.skuList?.forEach { toPayMoney += (it.price * it.quantity) }
            childListBean.orderItemList?.forEach { toPayMoney += (it.price * it.quantity) }
            childListBean.orderSubList?.forEach { toPayMoney += it.orderFee }
            toPayMoney -= orderDiscount
            if (toPayMoney < 0) toPayMoney = 1
        }
        if (orderPlusPay != null) {
            payee = orderPlusPay.techName ?: ""
            toPayMoney = orderPlusPay.orderFee
        }
        val postcard = ARouter.getInstance().build("/common/activity/confirmOrderPay")
            .withString("parameter_order_type", childListBean?.bizCode)
            .withString("parameter_order_no", getOrderNo())
            .withString("parameter_pack_no", getPackNo())
            .withString("parameter_payee", payee)
            .withLong("parameter_order_create_time", createTime)
            .withInt("parameter_order_pay_money", toPayMoney)
        // The add-on sub-order number is sent only for add-on payments.
        if (orderPlusPay != null) postcard.withString("parameter_last_order_plus_no", orderPlusPay.subOrderNo)
        postcard.navigation(context)
    }

    /**
     * Sums every cart entry's payFee and collects their packNo values, with empty strings for null
     * entries. The main pack number comes from getCarPackNo, which the pay click set to the first
     * entry's cartPackNo.
     */
    private fun jumpCarPay(childListBean: OrderListBean? = null) {
        val packNoList = arrayListOf<String>()
        var toPayMoney = 0
        (childListBean?.cartList ?: emptyList()).forEach {
            packNoList.add(it?.packNo ?: "")
            toPayMoney += it?.payFee ?: 0
        }
        val createTime = (childListBean?.createTime ?: 0L) * 1000
        ARouter.getInstance().build("/common/activity/confirmOrderPay")
            .withString("parameter_pack_no", getCarPackNo())
            .withLong("parameter_order_create_time", createTime)
            .withInt("parameter_order_pay_money", toPayMoney)
            .withBoolean("parameter_is_cart_order_jump", true)
            .withStringArrayList("parameter_is_cart_order_packNos", packNoList)
            .navigation(context)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Reloads from page one; when the view is gone the lookup yields null and nothing runs.
     */
    @Subscribe
    fun onOrderUpdateStateEvent(event: OrderUpdateStateEventSuccess) {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post { mOnRefreshListener.onRefresh() }
    }

    /**
     * Logout empties the list at once; any other login-state change reloads from page one.
     */
    @Subscribe
    fun onMemberLoginStateEvent(event: MemberLoginStateEvent) {
        if (event.isLogout) {
            mAdapter.setList(mutableListOf())
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post { mOnRefreshListener.onRefresh() }
        }
    }
}
