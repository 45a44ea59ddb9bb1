package com.obdevel.user.ui.order.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.user.R
import com.obdevel.user.api.OrderDetailsBean
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

/**
 * An order's pictures in a grid of three, in the list [listId] of the row: [photos] gives their paths joined by
 * commas; empty parts are skipped, and the grid hides when there are none.
 */
abstract class OrderDetailsItemProviderPhoto(
    override val layoutId: Int,
    override val itemViewType: Int,
    private val listId: Int,
    private val photos: (OrderDetailsBean?) -> String?
) : BaseItemProvider<OrderDetailsAdapterBean>() {

    private val radius: Int by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }
    private val mImageAdapter: GridImageAdapter by lazy { GridImageAdapter(radius = radius) }

    private val spanCount = 3
    private val spacing: Int by lazy { context.resources.getDimension(R.dimen.dp_20).toInt() }

    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val images = (photos(item.detailsBean) ?: "").split(",").filter { it.isNotEmpty() }
        mImageAdapter.insertImages(images, false)

        helper.getViewOrNull<RecyclerView>(listId)?.apply {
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
