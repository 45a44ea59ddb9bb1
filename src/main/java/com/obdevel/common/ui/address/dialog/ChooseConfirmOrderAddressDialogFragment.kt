package com.obdevel.common.ui.address.dialog

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R
import com.obdevel.common.ui.address.AddAddressActivity

/**
 * 确认订单 - 选择服务地址: the member's addresses, the selected one marked; an address with allow 1
 * can be chosen, the others are shown greyed out. "新增地址" opens the address form.
 */
class ChooseConfirmOrderAddressDialogFragment : BaseDialogFragment() {

    private val mAdapter = RvAdapter()
    private var mListener: ChooseConfirmOrderAddressDialogListener? = null
    private var mTechId: Int = -1
    private var mBizCode: String = "NORMAL"

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_488).toInt()

    fun setAddressDialogListener(listener: ChooseConfirmOrderAddressDialogListener) {
        mListener = listener
    }

    /**
     * Called right after show(), before the view exists: the rows are kept by the adapter and shown
     * once the list is laid out.
     * @param techId the technician the order is for, -1 when none
     * @param selectedAddrId the address marked as chosen
     * @param bizCode the order's business code ("NORMAL")
     */
    fun refreshData(list: List<AddressManageListBean>, techId: Int, selectedAddrId: Int, bizCode: String) {
        mTechId = techId
        mBizCode = bizCode
        mAdapter.selectedAddrId = selectedAddrId
        mAdapter.setList(list)
    }

    override fun dismiss() {
        mListener?.onDismiss()
        mListener = null
        super.dismiss()
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_choose_confirm_order_address

    override fun afterLayout(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_choose_confirm_order_address_list).adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            if (item.allow == 1) {
                mListener?.onConfirmAddress(item)
                dismiss()
            }
        }
        view.findViewById<AppCompatImageView>(R.id.btn_choose_confirm_order_address_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_choose_confirm_order_address_add).setOnClickListener {
            val intent = Intent(requireContext(), AddAddressActivity::class.java)
            if (mTechId != -1) intent.putExtra(AddAddressActivity.parameter_confirm_order_tech_id, mTechId)
            startActivity(intent)
            dismiss()
        }
    }

    private class RvAdapter : BaseQuickAdapter<AddressManageListBean, BaseViewHolder>(R.layout.list_item_choose_confirm_order_address) {
        var selectedAddrId: Int = -1

        override fun convert(holder: BaseViewHolder, item: AddressManageListBean) {
            holder.setText(R.id.tv_list_item_choose_address_name, "${item.realName ?: ""}  ${item.phone ?: ""}")
                .setText(
                    R.id.tv_list_item_choose_address_detail,
                    listOf(item.provinceName, item.cityName, item.districtName, item.streetName, item.addrDetail)
                        .filter { !it.isNullOrEmpty() }.joinToString(" ")
                )
            holder.getView<AppCompatImageView>(R.id.iv_list_item_choose_address_select).isSelected = item.addrId == selectedAddrId
            holder.itemView.alpha = if (item.allow == 1) 1f else 0.4f
        }
    }
}
