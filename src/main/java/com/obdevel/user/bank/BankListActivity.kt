/*
 * Shows the banks a card can be bound to and returns the tapped one to the caller. It shares
 * AddBankCardPresenter with the verification screen but uses only its bank-list request and
 * callback. The adapter and the letter-header decoration both use the single list mDataList, so
 * onGetBankListSuccess refills it in place and then notifies. The presenter has already sorted the
 * list by first letter when it arrives. A tap sets RESULT_OK with the bank's name, code and icon
 * under the result_ keys and finishes.
 */
package com.obdevel.user.bank

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.user.R
import com.obdevel.user.api.BankListBean
import com.obdevel.user.bank.mvp.contract.AddBankCardContract
import com.obdevel.user.bank.mvp.presenter.AddBankCardPresenter
import com.obdevel.user.decoration.BankListTitleItemDecoration

/**
 * 所有银行列表, grouped by first letter; a tap returns the bank's name, code and icon.
 */
@Route(path = "/user/activity/bankList")
class BankListActivity : BaseMvpActivity<AddBankCardContract.View, AddBankCardPresenter>(), AddBankCardContract.View {

    private val mDataList = mutableListOf<BankListBean>()
    /**
     * The adapter is built on mDataList itself, so changes to that list show after a notify
     * without calling setList.
     */
    private val mAdapter = RvAdapter(mDataList)

    override fun afterLayoutRes(): Int = R.layout.activity_bank_list

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter() = AddBankCardPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_bank_list), "选择银行", backForFinish = true)
        findViewById<RecyclerView>(R.id.rv_bank_list).run {
            layoutManager = LinearLayoutManager(this@BankListActivity)
            adapter = mAdapter
            // Receives the same list instance, so it sees each refill without being rebuilt.
            addItemDecoration(BankListTitleItemDecoration(this@BankListActivity, mDataList))
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val bank = mAdapter.getItem(position)
            setResult(
                Activity.RESULT_OK, Intent()
                    .putExtra(result_bank_name, bank.name)
                    .putExtra(result_bank_code, bank.code)
                    .putExtra(result_bank_icon, bank.icon)
            )
            finish()
        }
        mPresenter?.httpGetBankList()
    }

    override fun onGetBankListSuccess(list: MutableList<BankListBean>?) {
        // The list is cleared and refilled rather than reassigned, because the adapter and the
        // decoration hold this instance. A null reply leaves it empty.
        mDataList.clear()
        list?.let { mDataList.addAll(it) }
        mAdapter.notifyDataSetChanged()
    }

    private class RvAdapter(data: MutableList<BankListBean>) : BaseQuickAdapter<BankListBean, BaseViewHolder>(R.layout.list_item_bank_list, data) {
        override fun convert(holder: BaseViewHolder, item: BankListBean) {
            holder.setText(R.id.tv_list_item_bank_list_name, item.name)
            holder.getView<AppCompatImageView>(R.id.iv_list_item_bank_list_icon).glideCircleCropLoader(context = context, url = item.icon)
        }
    }

    companion object {
        const val result_bank_name = "result_bank_name"
        const val result_bank_code = "result_bank_code"
        const val result_bank_icon = "result_bank_icon"
    }
}
