/*
 * Shows a list of bank cards and reports the one the user taps to a single registered listener,
 * then closes itself. The caller hands in the cards and the id to mark through refreshData, which
 * copies each card with its selection flag set and gives the adapter a list of its own. Each of
 * the three buttons closes the dialog through dismiss, which tells the listener and then drops it.
 * The listener must therefore be set again before each showing.
 */
package com.obdevel.user.ui.withdraw.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.user.R
import com.obdevel.user.api.BankCardBean

/**
 * Bottom sheet listing the member's bank cards; tapping one confirms it, "添加银行卡" opens the
 * add-card screen.
 */
class ChooseBankCardDialog : BaseDialogFragment() {

    /**
     * Cleared in dismiss right after onDismiss, so a listener that is set once hears at most one
     * closing.
     */
    private var listener: ChooseBankCardDialogListener? = null
    private val mAdapter = RvAdapter()
    private val mDataList = mutableListOf<BankCardBean>()

    fun setChooseBankCardDialogListener(l: ChooseBankCardDialogListener) {
        listener = l
    }

    /** selectedCardId -1: none selected. */
    fun refreshData(list: MutableList<BankCardBean>, selectedCardId: Int) {
        mDataList.clear()
        // copy gives each row a fresh isSelect, so the caller's beans keep their own flags. For
        // example, cards with ids 3 and 7 and selectedCardId 7 leave only the second row with its
        // check mark.
        list.forEach { mDataList.add(it.copy(isSelect = it.bankCardId == selectedCardId)) }
        // The adapter gets a second copy, so later clearing of mDataList does not empty the rows
        // already shown.
        mAdapter.setList(mDataList.toMutableList())
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_choose_bank_card

    override fun afterLayout(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_choose_bank_card_list).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // The listener hears the card before dismiss clears the listener; swapping the two lines
        // would lose the choice.
        mAdapter.setOnItemClickListener { _, _, position ->
            listener?.onConfirmBankCard(mAdapter.getItem(position))
            dismiss()
        }
        view.findViewById<View>(R.id.btn_choose_bank_card_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_choose_bank_card_add).setOnClickListener {
            ARouter.getInstance().build("/user/activity/addBankCard").navigation(requireActivity())
            dismiss()
        }
    }

    /**
     * onDismiss fires before the listener is set to null, so a second dismiss finds nothing to
     * call.
     */
    override fun dismiss() {
        listener?.onDismiss()
        listener = null
        super.dismiss()
    }

    private class RvAdapter : BaseQuickAdapter<BankCardBean, BaseViewHolder>(R.layout.list_item_choose_bank_card) {
        override fun convert(holder: BaseViewHolder, item: BankCardBean) {
            // A null number gives an empty tail, e.g. "X(尾号)", and a number shorter than four
            // digits is shown whole by takeLast.
            val cardNo = item.cardNo ?: ""
            holder.setText(R.id.tv_list_item_bank_card_name, "${item.bankName ?: ""}(尾号${cardNo.takeLast(4)})")
            holder.getView<AppCompatImageView>(R.id.iv_list_item_bank_card_icon).glideCircleCropLoader(context = context, url = item.bankIcon)
            holder.getView<View>(R.id.iv_list_item_bank_card_check).visibility = if (item.isSelect) View.VISIBLE else View.GONE
        }
    }
}
