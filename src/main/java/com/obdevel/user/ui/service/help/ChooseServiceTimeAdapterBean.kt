/*
 * Row model for the service-time chooser: itemType selects the row layout in a multi-type adapter,
 * and isSelect is the only field that can change after creation.
 */
package com.obdevel.user.ui.service.help

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obdevel.user.api.ServiceDateStaffBean

data class ChooseServiceTimeAdapterBean(
    override val itemType: Int,
    val v3TimeBean: ServiceDateStaffBean? = null,
    val bizCode: String = "NORMAL",
    val isConfirmServiceStaff: Boolean = false,
    var isSelect: Boolean = false
) : MultiItemEntity
