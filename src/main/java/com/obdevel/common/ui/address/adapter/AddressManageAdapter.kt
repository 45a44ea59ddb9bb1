/*
 * Binds each address bean to a row. Edit and delete are registered as child click views so the
 * activity's item-child listener receives their taps.
 */
package com.obdevel.common.ui.address.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.AddressManageListBean
import com.obdevel.common.R

/**
 * A row of the address book: contact, phone, region + detail, the default tag, edit and delete.
 */
class AddressManageAdapter : BaseQuickAdapter<AddressManageListBean, BaseViewHolder>(R.layout.list_item_address_manage) {

    init {
        addChildClickViewIds(R.id.btn_list_item_address_manage_edit, R.id.btn_list_item_address_manage_delete)
    }

    override fun convert(holder: BaseViewHolder, item: AddressManageListBean) {
        // A null name or phone shows as empty text.
        holder.setText(R.id.tv_list_item_address_manage_name, item.realName ?: "")
            .setText(R.id.tv_list_item_address_manage_phone, item.phone ?: "")
            .setText(
                R.id.tv_list_item_address_manage_address,
                listOf(item.provinceName, item.cityName, item.districtName, item.streetName, item.addrDetail)
                    .filter { !it.isNullOrEmpty() }.joinToString(" ")
            )
            .setGone(R.id.tv_list_item_address_manage_default, item.defaultAddr != 1)
    }
}
