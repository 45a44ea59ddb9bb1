/*
 * Screen that lists the member's addresses, with add, edit and delete. The presenter loads the
 * list on start, after a delete and whenever an AddAddressEventSuccess arrives through EventBus,
 * so changes saved in AddAddressActivity show up here. Add and edit open AddAddressActivity with
 * nothing or the row's bean; delete asks first through CommonDialog. The -1 factory and technician
 * ids tell the presenter not to check the list against either.
 */
package com.obdevel.common.ui.address

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.R
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.event.AddAddressEventSuccess
import com.obdevel.common.ui.address.adapter.AddressManageAdapter
import com.obdevel.common.ui.address.mvp.contract.AddressManageContract
import com.obdevel.common.ui.address.mvp.presenter.AddressManagePresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 地址管理：收货/服务地址列表，新增、编辑、删除
 */
@Route(path = "/common/activity/addressManage")
class AddressManageActivity : BaseMvpActivity<AddressManageContract.View, AddressManagePresenter>(), AddressManageContract.View {

    /**
     * Created with the activity, so the adapter exists before createLater attaches it and before
     * any list arrives.
     */
    private val mAdapter = AddressManageAdapter()

    override fun createPresenter(): AddressManagePresenter = AddressManagePresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_address_manage

    /**
     * Registers the activity with EventBus so onAddAddressEventSuccess gets called.
     */
    override fun useEventBus(): Boolean = true

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_address_manage),
            "地址管理",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        findViewById<RecyclerView>(R.id.rv_address_manage_list).adapter = mAdapter
        // The empty layout shows whenever setList gets an empty list, including after a null
        // response.
        mAdapter.setEmptyView(R.layout.view_empty_address_list)
        // Only the two child ids registered in AddressManageAdapter reach this listener; position
        // indexes the adapter's current data.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            when (view.id) {
                R.id.btn_list_item_address_manage_edit -> jumpAddAddress(item)
                R.id.btn_list_item_address_manage_delete -> confirmDelete(item)
            }
        }
        findViewById<View>(R.id.btn_address_manage_add).setOnClickListener { jumpAddAddress(null) }
        // When getMPresenter returns null, nothing is loaded.
        getMPresenter()?.httpGetAddressManageList()
    }

    override fun onGetAddressManageList(list: List<AddressManageListBean>?) {
        mAdapter.setList(list ?: emptyList())
    }

    /**
     * The list is fetched again instead of removing the row locally, so it matches the server.
     */
    override fun onDeleteAddressSuccess() {
        showMsg("地址已删除")
        getMPresenter()?.httpGetAddressManageList()
    }

    override fun getFactoryId(): Int = -1

    override fun getTechId(): Int = -1

    /** A saved address (new or edited) reloads the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAddressEventSuccess(event: AddAddressEventSuccess) {
        // MAIN delivery keeps this presenter call on the UI thread, whichever thread posted the
        // event.
        getMPresenter()?.httpGetAddressManageList()
    }

    /** A null bean opens the empty form for a new address. */
    private fun jumpAddAddress(bean: AddressManageListBean?) {
        val intent = Intent(this, AddAddressActivity::class.java)
        // The bean goes in as an Intent extra, so its type must be one that putExtra accepts, such
        // as Parcelable or Serializable.
        bean?.let { intent.putExtra(AddAddressActivity.parameter_address_bean, it) }
        startActivity(intent)
    }

    private fun confirmDelete(bean: AddressManageListBean) {
        // The right button dismisses first and then deletes, so the dialog is closed whatever the
        // request's outcome.
        CommonDialog.show(supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                getMPresenter()?.httpDeleteAddress(bean.addrId)
            }
        }, "确定删除该地址吗？", rightText = "删除")
    }
}
