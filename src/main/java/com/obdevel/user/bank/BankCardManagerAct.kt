/*
 * Lists the logged-in member's bank cards and lets the user unbind one or start adding one. The
 * list loads once on creation. It loads again whenever an UpdateBankCardEventSuccess arrives on
 * the event bus, which the presenters post after an add or an unbind succeeds. Neither success
 * callback reloads anything itself, so this event is how the screen refreshes. Tapping a card's
 * delete button opens a confirm dialog, and only its right button sends the request.
 */
package com.obdevel.user.bank

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.user.R
import com.obdevel.user.api.BankCardBean
import com.obdevel.user.bank.mvp.contract.BankCardManagerContract
import com.obdevel.user.bank.mvp.presenter.BankCardManagerPresenter
import com.obdevel.user.bus.UpdateBankCardEventSuccess
import org.greenrobot.eventbus.Subscribe

/**
 * 银行卡管理: the member's cards, "解绑" on a card (after a confirm) and "添加银行卡".
 */
@Route(path = "/user/activity/bankCardManager")
class BankCardManagerAct : BaseMvpActivity<BankCardManagerContract.View, BankCardManagerPresenter>(), BankCardManagerContract.View {

    private val mAdapter = RvAdapter()

    override fun afterLayoutRes(): Int = R.layout.activity_bank_card_manager

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Opts this screen in to event bus delivery, which onUpdateBankCard depends on.
     */
    override fun useEventBus(): Boolean = true

    override fun createPresenter() = BankCardManagerPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_bank_card_manager), "银行卡管理", backForFinish = true)
        findViewById<RecyclerView>(R.id.rv_bank_card_manager).run {
            layoutManager = LinearLayoutManager(this@BankCardManagerAct)
            adapter = mAdapter
        }
        // Shown whenever the adapter holds no cards, including after an empty reply.
        mAdapter.setEmptyView(R.layout.view_empty_bank_card)
        // The delete button must be registered as a child click view, or the item child listener
        // below never fires for it.
        mAdapter.addChildClickViewIds(R.id.btn_list_item_bank_card_delete)
        mAdapter.setOnItemChildClickListener { _, _, position -> showDeleteDialog(mAdapter.getItem(position)) }
        findViewById<View>(R.id.btn_bank_card_manager_add).setOnClickListener {
            ARouter.getInstance().build("/user/activity/addBankCard").navigation(this)
        }
        mPresenter?.httpGetBankCardManagerList()
    }

    override fun onGetBankCardManagerList(list: MutableList<BankCardBean>?) {
        // Replaces the whole list with the reply.
        mAdapter.setList(list)
    }

    override fun onDeleteBankCardSuccess() {
        // Only shows a message here; the list reloads through the event the presenter posts.
        showMsg("解绑成功")
    }

    // added or deleted here or elsewhere: reload
    @Subscribe
    fun onUpdateBankCard(event: UpdateBankCardEventSuccess) {
        mPresenter?.httpGetBankCardManagerList()
    }

    private fun showDeleteDialog(bean: BankCardBean) {
        CommonDialog.show(supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                // Dismisses the dialog first, then sends the card's id; the left button only
                // closes the dialog.
                mPresenter?.httpDeleteBankCard(bean.bankCardId)
            }
        }, "确定解绑该银行卡吗？", R.color.color_text_666666, "取消", "解绑")
    }

    private class RvAdapter : BaseQuickAdapter<BankCardBean, BaseViewHolder>(R.layout.list_item_bank_card_manager) {
        override fun convert(holder: BaseViewHolder, item: BankCardBean) {
            val cardNo = item.cardNo ?: ""
            holder.setText(R.id.tv_list_item_bank_card_manager_name, item.bankName)
                .setText(R.id.tv_list_item_bank_card_manager_no, "**** **** **** ${cardNo.takeLast(4)}")
            holder.getView<AppCompatImageView>(R.id.iv_list_item_bank_card_manager_icon).glideCircleCropLoader(context = context, url = item.bankIcon)
        }
    }
}
