package com.obdevel.user.ui.order.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.user.R
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

/**
 *预约信息
 */
class OrderDetailsItemProviderSubscribe : BaseItemProvider<OrderDetailsAdapterBean>() {

    override val layoutId: Int
        get() = R.layout.list_item_order_details_item_type_subscribe_info

    override val itemViewType: Int
        get() = 52420

    /** 联系服务人员监听 */
    private var _contactStaffListener: (() -> Unit)? = null

    /**
     * The adapter pushes its listener on every bind; null leaves the button without an action.
     */
    fun setContactStaffListener(l: (() -> Unit)?) {
        _contactStaffListener = l
    }

    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val detailsBean = item.detailsBean
        // Date and time are joined with one space, as the booking shows them elsewhere.
        val serviceTime = listOf(detailsBean?.serviceDate ?: "", detailsBean?.serviceTime ?: "").filter { it.isNotEmpty() }.joinToString(" ")
        val techRealPhone = detailsBean?.techRealPhone ?: ""

        helper.setGone(R.id.root_list_item_order_details_item_type_subscribe_info_time, serviceTime.isEmpty())
            .setText(R.id.tv_list_item_order_details_item_type_subscribe_info_time, serviceTime)
            .setText(R.id.tv_list_item_order_details_item_type_subscribe_info_staff_name, detailsBean?.nickName ?: "")

        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_details_item_type_subscribe_info_staff_head)
            ?.glideCircleCropLoader(view = helper.itemView, url = detailsBean?.techHeadImage)

        // The staff row, and its contact button, show only once a technician is known by phone.
        helper.setGone(R.id.root_list_item_order_details_item_type_subscribe_info_staff, techRealPhone.isEmpty())
        helper.getViewOrNull<View>(R.id.btn_list_item_order_details_item_type_subscribe_info_contact)
            ?.setOnClickListener { _contactStaffListener?.invoke() }
    }
}
