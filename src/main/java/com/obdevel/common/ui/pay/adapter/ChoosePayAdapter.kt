package com.obdevel.common.ui.pay.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.common.R

/**
 * 选择支付方式 适配器（单选）
 */
class ChoosePayAdapter : BaseQuickAdapter<ChoosePayAdapter.Bean, BaseViewHolder>(R.layout.list_item_choose_pay, null) {

    /**
     * 支付方式
     * @param payType 1 支付宝 2 微信 3 钱包 4 余额
     * @param des 描述（如当前余额）
     * @param hint 错误提示（如余额不足），非空时不能用此方式支付
     */
    data class Bean(
        val payType: Int,
        val iconRes: Int,
        val name: String,
        val des: String? = null,
        val hint: String? = null,
        val isSelect: Boolean = false
    )

    init {
        setDiffCallback(object : DiffUtil.ItemCallback<Bean>() {
            override fun areItemsTheSame(oldItem: Bean, newItem: Bean): Boolean = oldItem.payType == newItem.payType

            override fun areContentsTheSame(oldItem: Bean, newItem: Bean): Boolean = oldItem == newItem
        })
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        holder.setImageResource(R.id.iv_list_item_choose_pay_icon, item.iconRes)
            .setText(R.id.tv_list_item_choose_pay_name, item.name)
            .setText(R.id.tv_list_item_choose_pay_des, item.des ?: "")
            .setText(R.id.tv_list_item_choose_pay_hint, item.hint ?: "")
            .setImageResource(
                R.id.iv_list_item_choose_pay_select,
                if (item.isSelect) R.mipmap.iv_check_circle_60_select else R.mipmap.iv_check_circle_60_normal
            )
        holder.getView<View>(R.id.tv_list_item_choose_pay_des).visibility = if (item.des.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.getView<View>(R.id.tv_list_item_choose_pay_hint).visibility = if (item.hint.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 当前选中的支付方式，无选中为 null
     */
    fun getSelectBean(): Bean? = data.firstOrNull { it.isSelect }

    fun setSelectPosition(position: Int) {
        setDiffNewData(data.mapIndexed { index, bean -> bean.copy(isSelect = index == position) }.toMutableList())
    }

    /**
     * 更新余额支付（payType 4）的描述与提示
     */
    fun updateBalanceAmount(des: String, hint: String) = updateAmount(4, des, hint)

    /**
     * 更新钱包支付（payType 3）的描述与提示
     */
    fun updateWalletAmount(des: String, hint: String) = updateAmount(3, des, hint)

    private fun updateAmount(payType: Int, des: String, hint: String) {
        setDiffNewData(data.map { if (it.payType == payType) it.copy(des = des, hint = hint) else it }.toMutableList())
    }
}
