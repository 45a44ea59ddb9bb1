package com.obdevel.user.ui.order.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.user.R
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

/**
 *服务人员服务图片
 */
class OrderDetailsItemProviderServicePhoto : BaseItemProvider<OrderDetailsAdapterBean>() {

    override val layoutId: Int
        get() = R.layout.list_item_order_details_item_type_service_photo

    override val itemViewType: Int
        get() = 52424

    private val radius: Int by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }
    private val mImageAdapter: GridImageAdapter by lazy { GridImageAdapter(radius = radius) }

    private val spanCount = 3
    private val spacing: Int by lazy { context.resources.getDimension(R.dimen.dp_20).toInt() }

    /**
     * servicePhotoList holds the picture paths joined by commas; empty parts are skipped.
     */
    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val images = (item.detailsBean?.servicePhotoList ?: "").split(",").filter { it.isNotEmpty() }
        mImageAdapter.insertImages(images, false)

        helper.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_details_item_type_service_photo)?.apply {
            // The decoration is added on the first bind only, so a reused holder keeps its spacing.
            if (itemDecorationCount < 1) {
                addItemDecoration(CMMainGridItemDecoration(spanCount, spacing))
                layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
            }
            isNestedScrollingEnabled = false
            adapter = mImageAdapter
            visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
