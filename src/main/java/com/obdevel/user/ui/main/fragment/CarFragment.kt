/*
 * Shopping-cart screen that first loads the user's address list, takes the default address as the
 * cart's address, then requests the cart items for that address and lists them. The user selects
 * rows, which feeds mSelectCartList, then the footer total, then either checkout routing or
 * deletion. Two presenters serve it: CarListPresenter comes from the base class through
 * createPresenter, and AddressManagePresenter is built in the same call, attached in afterLayout
 * and detached in onDestroyView. Presenters read their request parameters back through the
 * getters, so the matching fields are always set before a request is posted to the root view.
 * Manage mode (isCarMessage) switches submit from checkout to delete and swaps each row's quantity
 * control for a delete icon.
 */
package com.obdevel.user.ui.main.fragment

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.decoration.manager.SmoothScrollLayoutManager
import com.obdevel.common.ui.address.dialog.ChooseConfirmOrderAddressDialogFragment
import com.obdevel.common.ui.address.dialog.ChooseConfirmOrderAddressDialogListener
import com.obdevel.common.ui.address.mvp.contract.AddressManageContract
import com.obdevel.common.ui.address.mvp.presenter.AddressManagePresenter
import com.obdevel.common.ui.order.confirm.ConfirmCarOrderExtras
import com.obdevel.common.ui.order.confirm.ConfirmOrderExtras
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.NumberAddAndSubtractView
import com.obdevel.user.R
import com.obdevel.user.api.memberCartInfoBean
import com.obdevel.user.mvp.contract.CarListContract
import com.obdevel.user.mvp.presenter.CarListPresenter
import com.obdevel.user.ui.main.UserMainActivity

/**
 * 描述：购物车页面
 */
@Route(path = "/user/fragment/car")
class CarFragment : BaseMvpFragment<CarListContract.View, CarListPresenter>(), CarListContract.View, AddressManageContract.View {
    /**
     * Held only while the address chooser is open; the dialog's onDismiss callback sets it back to
     * null.
     */
    private var chooseAddressDialog: ChooseConfirmOrderAddressDialogFragment? = null
    /**
     * Footer select-all state. allCheckedListener toggles it, itemCheckedListener recomputes it
     * from the selection size, and refreshCarList resets it.
     */
    private var isAllChecked: Boolean = false
    /**
     * Manage mode. It is copied into every cart item's isCarMessgae so that rows and footer switch
     * between editing quantity and deleting.
     */
    private var isCarMessage: Boolean = false
    /**
     * Created in createPresenter and nulled in onDestroyView, so calls made through ?. after the
     * view is destroyed do nothing.
     */
    private var mAddressManagePresenter: AddressManagePresenter? = null
    private val mAdapter: RvAdapter by lazy { RvAdapter() }
    /**
     * -1 means no address has been picked yet. onStart uses this to decide between reloading
     * addresses and reloading the cart.
     */
    private var _addressId: Int = -1
    /**
     * Comma-joined sku ids read by the presenter through getSkuIds for deletion; for example, skus
     * 12 and 15 give "12,15".
     */
    private var _selectSkuIds: String = ""
    /**
     * Set together with _selectSkuQuantity by httpGetChangeQuantity just before the quantity
     * request is posted.
     */
    private var _selectSkuId: Int = -1
    private var _selectSkuQuantity: Int = -1

    /**
     * Last non-empty address list received. While it is empty, a cart result shows the add-address
     * prompt.
     */
    private var mHttpAddressManageList: List<AddressManageListBean> = emptyList()
    /**
     * Cart items from the last load with nulls removed. These are the same objects the adapter
     * shows and mSelectCartList references, so flag changes on them show up everywhere.
     */
    private val mHttpCartList = arrayListOf<memberCartInfoBean>()
    /**
     * Selected items, holding references into mHttpCartList. It is the only source for the totals,
     * checkout extras and bulk-delete ids.
     */
    private val mSelectCartList = arrayListOf<memberCartInfoBean>()


    /**
     * Only totals are recomputed here: the adapter already wrote the new quantity into the item
     * object, and selected items share that object.
     */
    override fun onChangeCartQuantitySuccess() {
        loadTotalPriceByChecked()
    }

    /**
     * A successful delete reloads the whole cart and clears the selection and the select-all icon.
     */
    override fun onDelCartProjectSuccess() {
        refreshCarList()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_view_car
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        // Attaching here relies on createPresenter having already built this presenter.
        mAddressManagePresenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAddressManagePresenter?.detachView()
        mAddressManagePresenter = null
    }

    override fun onStart() {
        super.onStart()
        // After an address is known, returning to the screen reloads the cart with the selection
        // reset; otherwise address loading is retried.
        if (_addressId != -1) {
            refreshCarList()
        } else {
            httPGetAddressLsit()
        }

    }
    /**
     * A null or empty list changes nothing and sends no cart request. Otherwise every address is
     * marked selectable, and any address with defaultAddr == 1 sets the label and _addressId; the
     * last such address wins. With no default, _addressId keeps its earlier value, and the cart is
     * still requested.
     */
    override fun onGetAddressManageList(manageList: List<AddressManageListBean>?) {
        if (manageList != null) {
            if (manageList.isNotEmpty()) {
                manageList.forEach {
                    it.allow = 1 //1 表示可以选择
                    if (it.defaultAddr == 1) {
                        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_city)?.text = it.addrDetail //显示默认
                        _addressId = it.addrId

                    }
                }
                //更新列表
                mHttpAddressManageList = manageList
                httpGetCarList()
            }
        }
    }

    /**
     * With no addresses loaded, the add-address prompt is shown first. A non-empty cart then hides
     * the empty view again, and an empty cart overwrites the texts with the empty-cart wording.
     */
    override fun onGetCarListSuccess(list: List<memberCartInfoBean?>?) {
        if (mHttpAddressManageList.isEmpty()) {
            showAddressEmptyDialog(true)
            view?.findViewById<AppCompatTextView>(R.id.empty_address_list_title_iv)?.text = "请添加服务地址~"
            view?.findViewById<AppCompatTextView>(R.id.empty_address_list_sub_title_iv)?.text = "添加服务地址,获取购物车具体服务项~"
            view?.findViewById<AppCompatTextView>(R.id.btn_empty_address_add)?.text = "去添加"
        }
        mHttpCartList.clear()
        if (!list.isNullOrEmpty()) {
            mHttpCartList.addAll(list.filterNotNull())
            // Reapplies the current manage mode to the fresh items, which also pushes them into
            // the adapter.
            carProjectIsMessageChange(isCarMessage)
            showAddressEmptyDialog(false)
        } else {
            showAddressEmptyDialog(true)
            view?.findViewById<AppCompatTextView>(R.id.empty_address_list_title_iv)?.text = "购物车空空哒~"
            view?.findViewById<AppCompatTextView>(R.id.empty_address_list_sub_title_iv)?.text = "在忙也要好好生活，赶紧慰劳下自己吧~"
            view?.findViewById<AppCompatTextView>(R.id.btn_empty_address_add)?.text = "去逛逛"
        }
    }

    /**
     * The base class calls this. The address presenter is built here so that it already exists
     * when afterLayout attaches it.
     */
    override fun createPresenter(): CarListPresenter {
        mAddressManagePresenter = AddressManagePresenter()
        return CarListPresenter()
    }

    override fun getAddressId(): Int {
        return _addressId
    }

    override fun getFactoryId(): Int {
        // This screen is not tied to a factory or technician, so -1 is sent.
        return -1
    }

    override fun getTechId(): Int {
        return -1
    }

    override fun getSkuId(): Int {
        return _selectSkuId
    }

    override fun getSkuIds(): String {
        return _selectSkuIds
    }

    override fun getQuantity(): Int {
        return _selectSkuQuantity
    }

    override fun onDeleteAddressSuccess() {
        //删除收获地址成功

    }

    override fun createLater(view: View) {
        setToolbarNavigationTitle(this.view?.findViewById<ToolbarNavigationView>(R.id.toolbar_car),
            "购物车",
            ContextCompat.getColor(view.context, R.color.color_text_333333),
            null,
            false,
            null,
            ContextCompat.getColor(view.context, android.R.color.white),
            true,
            ContextCompat.getColor(view.context, R.color.color_EEEEEE))
        // Setup order: the list and footer defaults come first, then the listeners, then the
        // address request that starts the loading chain.
        initRecyclerView()
        initViewPager()
        initEvent()
        //获取地址列表
        httPGetAddressLsit()

    }

    private fun initViewPager() {

    }

    private fun initRecyclerView() {
        val manager = SmoothScrollLayoutManager(context, RecyclerView.VERTICAL, false)
        view?.findViewById<RecyclerView>(R.id.rv_fragment_car_list)?.apply {
            layoutManager = manager
            adapter = mAdapter
        }
        // The footer starts at zero items and 0.00 until a selection exists.
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_foot_num)?.text = "已选0件，合计:"
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_foot_price)?.text = "0.00"
    }

    private fun initEvent() {
        //添加收货地址改为跳转服务页面切换地址
        view?.findViewById<AppCompatTextView>(R.id.btn_empty_address_add)?.setOnClickListener {
            // In the empty view, when addresses exist, the button asks the hosting
            // UserMainActivity to switchDropIn; the cast assumes that host. Without addresses it
            // opens the address chooser.
            if (mHttpAddressManageList.isNotEmpty()) {
                (activity as UserMainActivity).switchDropIn()
            } else {
                showChooseAddressDialog()
            }
        }

        //显示地址选择弹窗
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_city)?.setOnClickListener {
            showChooseAddressDialog()
        }

        //全选按钮
        view?.findViewById<AppCompatImageView>(R.id.iv_grid_item_car_foot_check)?.setOnClickListener {
            allCheckedListener()
        }
        //全选文字
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_foot_all)?.setOnClickListener {
            allCheckedListener()
        }

        //局部刷新
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // The checkbox and quantity ids are registered in RvAdapter's init. The delete
                // icon is forwarded by hand from convert, and it reaches this listener the same
                // way.
                R.id.iv_grid_item_cart_top_check -> {
                    itemCheckedListener(mAdapter.getItem(position))
                }
                R.id.iv_grid_item_cart_content_num -> {
                    // By now the quantity view's listener has already stored the new number in the
                    // item.
                    httpGetChangeQuantity(mAdapter.getItem(position))
                }
                R.id.iv_grid_item_cart_content_del -> {
                    // Passing the bean limits the confirmation dialog to deleting just this sku.
                    httpDelCarPorject(mAdapter.getItem(position))
                }
                else -> {

                }
            }
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_grid_item_car_foot_sumbit)?.setOnClickListener {
            sumbitCheckedListener()
        }
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_message)?.setOnClickListener {
            // Toggling manage mode relabels the toggle and the submit button, then switches footer
            // and rows. The current selection is kept.
            isCarMessage = !isCarMessage
            view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_message)?.text = if (isCarMessage) "退出管理" else "管理"
            view?.findViewById<AppCompatTextView>(R.id.btn_grid_item_car_foot_sumbit)?.text = if (isCarMessage) "删除" else "结算"
            changeBottomView(isCarMessage)
            carProjectIsMessageChange(isCarMessage)
        }
    }

    /**
     * Selection and totals are cleared before the request, so the footer shows zero while the
     * reload is pending; the select-all icon is forced to unchecked.
     */
    private fun refreshCarList() {
        //重新更新购物车 并重置选中状态
        mSelectCartList.clear()
        loadTotalPriceByChecked()
        httpGetCarList()
        isAllChecked = false
        val identifier = if (isAllChecked) {
            R.mipmap.iv_check_circle_60_select
        } else {
            R.mipmap.iv_check_circle_60_normal
        }
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_grid_item_car_foot_check)?.setImageResource(identifier)
    }

    /**
     * Sets the flag on the shared item objects, then rebinds the adapter so every row redraws.
     */
    private fun carProjectIsMessageChange(isCarMessage: Boolean = false) {
        mHttpCartList.forEach {
            it.isCarMessgae = isCarMessage
        }
        mAdapter.setList(mHttpCartList)
    }

    /**
     * 改变底部视图
     */
    private fun changeBottomView(isCarMessage: Boolean = false) {
        // In manage mode the price, its label, the count and the subtitle are all hidden; outside
        // manage mode all four show.
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_foot_price)?.visibility = if (isCarMessage) View.GONE else View.VISIBLE
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_foot_price_log)?.visibility = if (isCarMessage) View.GONE else View.VISIBLE
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_foot_num)?.visibility = if (isCarMessage) View.GONE else View.VISIBLE

        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_foot_subTitle)?.visibility = if (!isCarMessage) View.VISIBLE else View.GONE
    }

    /**
     * Toggles membership: if a selected item has the same skuId it is removed, otherwise the bean
     * is added. The row's checked flag was already flipped in the adapter.
     */
    private fun itemCheckedListener(bean: memberCartInfoBean) {
        // 是否选中
        var isSelect = false
        mSelectCartList.forEach {
            if (it.skuId == bean.skuId) isSelect = true
        }
        if (isSelect) {
            mSelectCartList.remove(bean)
        } else {
            mSelectCartList.add(bean)
        }

        //判断是否全选按钮
        isAllChecked = mSelectCartList.size == mHttpCartList.size
        val identifier = if (isAllChecked) {
            R.mipmap.iv_check_circle_60_select
        } else {
            R.mipmap.iv_check_circle_60_normal
        }
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_grid_item_car_foot_check)
            ?.setImageResource(identifier)
        //计算总价
        loadTotalPriceByChecked()
    }

    /**
     * 全选操作
     */
    private fun allCheckedListener() {
        // Flips the state, then clears every item's checked flag and the selection. If the state
        // is now on, every item is re-added and re-checked. The adapter is rebound to redraw all
        // checkboxes.
        isAllChecked = !isAllChecked
        val identifier = if (isAllChecked) {
            R.mipmap.iv_check_circle_60_select
        } else {
            R.mipmap.iv_check_circle_60_normal
        }
        mRootView?.findViewById<AppCompatImageView>(R.id.iv_grid_item_car_foot_check)
            ?.setImageResource(identifier)
        mSelectCartList.clear()
        mHttpCartList.forEach {
            it.checked = 0
        }
        //全选 列表选中
        if (isAllChecked) {
            mSelectCartList.addAll(mHttpCartList)
            mHttpCartList.forEach {
                it.checked = 1
            }
        }
        mAdapter.setList(mHttpCartList)
        loadTotalPriceByChecked()
    }

    /**
     * 计算页面总价格
     */
    private fun loadTotalPriceByChecked() {
        // Integer sums over the selection: prices 1500×2 and 300×1 give totalSelect 3 and
        // totalPrice 3300, which is passed through ValueUtil.moneyPointsTransition for display.
        var totalPrice = 0
        var totalSelect = 0
        mSelectCartList.forEach {
            totalSelect += it.quantity
            totalPrice += it.price * it.quantity
        }
        val price = ValueUtil.moneyPointsTransition(totalPrice).toString()
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_foot_num)?.text = "已选${totalSelect}件，合计:"
        view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_foot_price)?.text = price

    }

    private fun sumbitCheckedListener() {
        // A guest is routed to the login screen and nothing else happens.
        if (!LoginResultHelp.isUserLogin()) {
            ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(context)
            return
        }
        // With nothing selected, the toast wording depends on whether submit would delete or check
        // out.
        if (mSelectCartList.size == 0) {
            val popHint = if (isCarMessage) {
                "请选择需要删除的项目"
            } else {
                "请选择需要结算的项目"
            }
            showToast(popHint)
            return
        }

        // In manage mode a null bean makes the confirmation dialog delete every selected item.
        if (isCarMessage) {
            //选中的项目需要删除
            httpDelCarPorject(null)
        } else {
            // 跳转ConfirmCarOrderActivity结算
            if (mSelectCartList.size == 1) {
                val bean = mSelectCartList.first()
                when (bean.bizCode) {
                    "WASH" -> {
                        run {
                            // 换 一个项目 跳转 ConfirmOrderActivity 结算
                            jumpConfirmOrder(bean)
                        }
                    }
                    "NORMAL" -> {
                        // 换商品 一个项目并一个商品数量大于1否则跳转ConfirmOrderActivity结算
                        if (bean.quantity == 1) {
                            run {
                                // 1个商品 跳 ConfirmOrderActivity 结算
                                jumpConfirmOrder(bean)
                            }
                        } else {
                            jumpCarConfirmOrder()
                        }
                    }
                }
            } else {
                jumpCarConfirmOrder()
            }

        }

    }

    /**
     * 跳转 结算
     */
    private fun jumpConfirmOrder(bean: memberCartInfoBean?) {
        // Builds single-order extras from one item with an empty shop and the current _addressId.
        // A null bean yields an empty sku list and null project fields.
        val project = ConfirmOrderExtras.Project(bean?.projectName)
        val skus = arrayListOf<ConfirmOrderExtras.Sku>()
        bean?.let { bean ->
            skus.add(ConfirmOrderExtras.Sku(bean.photoPath,
                bean.price,
                bean.skuId,
                bean.skuName,
                bean.quantity,
                null,
                null))
        }
        val shop = ConfirmOrderExtras.Shop(null, null)
        val path = ConfirmOrderExtras(bean?.bizCode, //服务类型
            project, //项目
            shop,
            skus,
            null,
            false,
            _addressId
        )
        ARouter.getInstance().build("/user/activity/confirm_order")
            .withParcelable("parameter_bean", path).navigation(context)
    }

    /**
     * 跳转 购物车 结算
     */
    private fun jumpCarConfirmOrder() {
        // One sku per selected item, in selection order, sent with the current address id.
        val skus = arrayListOf<ConfirmCarOrderExtras.Sku>()
        mSelectCartList.forEach {
            skus.add(ConfirmCarOrderExtras.Sku(it.photoPath, it.price, it.skuId, it.skuName, it.quantity))
        }
        val path = ConfirmCarOrderExtras(_addressId, skus)
        ARouter.getInstance().build("/user/activity/confirm_car_order")
            .withParcelable("parameter_bean", path).navigation(context)
    }

    private fun httpGetChangeQuantity(bean: memberCartInfoBean) {
        // The presenter reads these two fields through getSkuId and getQuantity. The request is
        // posted to the root view's queue, so it is skipped if the view is gone.
        _selectSkuId = bean.skuId
        _selectSkuQuantity = bean.quantity
        view?.findViewById<ConstraintLayout>(R.id.root_view_car)?.post {
            mPresenter?.httpChageCarQuantity()
        }

    }

    private fun httpDelCarPorject(bean: memberCartInfoBean?) {
        // Nothing is deleted until the user confirms. A null bean deletes the whole selection;
        // otherwise only that item is deleted.
        context?.let {
            AlertDialog.Builder(it).setTitle("提示").setMessage("确定要删除该项目吗？")
                .setPositiveButton("确定") { _, _ ->
                    if (bean == null) {
                        //删除全部选中的
                        delAllCarPorject()
                    } else {
                        //删除自己选中的
                        delSkuCarPorject(bean)
                    }
                }.setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }.show().apply {
                    // The buttons are recoloured after show() because AlertDialog only creates its
                    // buttons when shown.
                    this.getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
                        setTextColor(ContextCompat.getColor(it, com.obdevel.common.R.color.color_text_666666))
                    }
                    this.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
                        setTextColor(ContextCompat.getColor(it, com.obdevel.common.R.color.color_text_F14849))
                    }
                }
        }

    }

    private fun delSkuCarPorject(bean: memberCartInfoBean) {
        // A single-item delete sends one id with no comma.
        _selectSkuIds = bean.skuId.toString()
        view?.findViewById<ConstraintLayout>(R.id.root_view_car)?.post {
            mPresenter?.httpDelCartProject()
        }
    }

    private fun delAllCarPorject() {
        val skuIds = arrayListOf<Int>()
        mSelectCartList.forEach {
            skuIds.add(it.skuId)
        }
        // For example, selected skus [12, 15] become "12,15" before the delete request is posted.
        _selectSkuIds = skuIds.joinToString(",")
        view?.findViewById<ConstraintLayout>(R.id.root_view_car)?.post {
            mPresenter?.httpDelCartProject()
        }
    }

    private fun httPGetAddressLsit() {
        // Posted to the root view; if the view is missing, no address request is made.
        view?.findViewById<ConstraintLayout>(R.id.root_view_car)?.post {
            mAddressManagePresenter?.httpGetAddressManageList()
        }
    }

    /**
     * 请求购物车
     */
    private fun httpGetCarList() {
        view?.findViewById<ConstraintLayout>(R.id.root_view_car)?.post {
            mPresenter?.httpGetCarList()
        }
    }

    /**
     * 是否显示空视图
     */
    private fun showAddressEmptyDialog(isSiteCheckOpen: Boolean = false) {
        // true shows the empty container and hides the list content; false does the reverse.
        mRootView?.findViewById<View>(R.id.root_grid_item_car_content_empty)?.visibility =
            if (isSiteCheckOpen) View.VISIBLE else View.GONE
        mRootView?.findViewById<View>(R.id.root_grid_item_car_content)?.visibility =
            if (isSiteCheckOpen) View.GONE else View.VISIBLE

    }

    private fun showChooseAddressDialog() {
        // Rapid taps are ignored; otherwise a new dialog is created each time it opens.
        if (FastClickUtil.isFastClick()) return
        chooseAddressDialog = ChooseConfirmOrderAddressDialogFragment()
        chooseAddressDialog?.apply {
            show(this@CarFragment.childFragmentManager, this::class.java.name)
            setAddressDialogListener(object : ChooseConfirmOrderAddressDialogListener {
                override fun onDismiss() {
                    chooseAddressDialog = null
                }

                override fun onConfirmAddress(bean: AddressManageListBean) {
                    // Choosing an address updates the label and _addressId, clears the selection
                    // and totals, and reloads the cart for that address.
                    this@CarFragment.view?.findViewById<AppCompatTextView>(R.id.tv_grid_item_car_city)?.text = bean.addrDetail //显示默认
                    _addressId = bean.addrId
                    mSelectCartList.clear()
                    loadTotalPriceByChecked()
                    httpGetCarList()
                }
            })
            // The dialog is fed the current address list and the current address id.
            refreshData(mHttpAddressManageList, -1, this@CarFragment.getAddressId(), "NORMAL")
        }
    }

    /**
     * Binds cart items to rows. Row clicks update the item object first and then forward to the
     * fragment's child-click listener.
     */
    private class RvAdapter() :
        BaseQuickAdapter<memberCartInfoBean, BaseViewHolder>(R.layout.list_item_member_cart),
        LoadMoreModule {


        init {
            // Registers the ids dispatched to setOnItemChildClickListener; the delete icon is
            // forwarded manually instead.
            addChildClickViewIds(R.id.iv_grid_item_cart_top_check)
            addChildClickViewIds(R.id.iv_grid_item_cart_content_num)
        }

        override fun convert(holder: BaseViewHolder, item: memberCartInfoBean) {

            val price = "￥" + ValueUtil.moneyPointsTransition(item.price).toString()
            var skuNum = item.quantity
            // A quantity below 1 is displayed as 1; the item itself is not changed here.
            skuNum = if (skuNum < 1) 1 else skuNum
            // The checkbox icon follows item.checked, which allCheckedListener resets for all
            // rows.
            val identifier = if (item.checked == 1) {
                R.mipmap.iv_check_circle_60_select
            } else {
                R.mipmap.iv_check_circle_60_normal
            }
            //图片
            setPhotoImageView(holder.itemView, holder.getView(R.id.iv_grid_item_cart_content_photo), item.photoPath)
            // The delete icon is also loaded as a remote image, through the same loader and
            // defaults.
            setPhotoImageView(holder.itemView, holder.getView(R.id.iv_grid_item_cart_content_del), "http://resources.cart-app.example/mini/icon_car_del.png")

            //数字加减
            setUnreadCountTextView(holder.getView(R.id.iv_grid_item_cart_content_num), skuNum)
            holder.setText(R.id.iv_grid_item_cart_top_title, item.secondName)
                .setText(R.id.iv_grid_item_cart_content_title, item.projectName)
                .setText(R.id.iv_grid_item_cart_content_skuName, item.skuName)
                .setText(R.id.iv_grid_item_cart_content_price, price)
                .setImageResource(R.id.iv_grid_item_cart_top_check, identifier)

            //选中条目
            val checkBox = holder.getView<AppCompatImageView>(R.id.iv_grid_item_cart_top_check)
            // Flips the item's checked flag and its icon in place, then forwards the click so the
            // fragment updates the selection and totals.
            checkBox.setOnClickListener {
                if (item.checked == 0) {
                    item.checked = 1
                    checkBox.setImageResource(R.mipmap.iv_check_circle_60_select)
                } else {
                    item.checked = 0
                    checkBox.setImageResource(R.mipmap.iv_check_circle_60_normal)
                }

                setOnItemChildClick(checkBox, holder.layoutPosition)
            }
            //修改数量
            val tvSku = holder.getView<NumberAddAndSubtractView>(R.id.iv_grid_item_cart_content_num)
            // The number is written into the item before forwarding, so the fragment's quantity
            // request and totals use the new value.
            tvSku.setOnNumberAddAndSubtractListener { number ->
                item.quantity = number
                setOnItemChildClick(tvSku, holder.layoutPosition)
            }
            // Manage mode hides the quantity control and shows the delete icon, and the other mode
            // does the opposite.
            tvSku.visibility = if (item.isCarMessgae) View.GONE else View.VISIBLE
            //删除单个项目
            val iv_del = holder.getView<AppCompatImageView>(R.id.iv_grid_item_cart_content_del)
            iv_del.setOnClickListener {
                setOnItemChildClick(it, holder.layoutPosition)
            }

            iv_del.visibility = if (item.isCarMessgae) View.VISIBLE else View.GONE


          }

        private fun setUnreadCountTextView(tv: NumberAddAndSubtractView, number: Int) {
            // Clamps the shown number to at least 1.
            tv.number = if (number < 1) 1 else number
        }

        private fun setPhotoImageView(itemView: View, photoIv: AppCompatImageView, photoPath: String?) {
            // A null path is passed as an empty url; the default head image serves as fallback,
            // error and placeholder.
            photoIv.glideRoundLoader(view = itemView,
                url = photoPath ?: "",
                fallback = R.mipmap.iv_im_default_head,
                errorImg = R.mipmap.iv_im_default_head,
                placeholder = R.mipmap.iv_im_default_head)
        }

        private fun getSkuNumber(tv: NumberAddAndSubtractView?): Int {
            // A null view reads as quantity 1.
            return tv?.number ?: 1
        }
    }
}
