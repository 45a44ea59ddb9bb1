/*
 * Turns review entries into square cells showing an avatar, the phone text, the comment, a star
 * rating and a three-column grid of comment photos. convert sizes the cell, fills the text and
 * rating, and splits the comma-separated picture field into a list. It then hands that list to
 * initRecycler, which wires a fresh ImageAdapter into the cell's nested RecyclerView. The nested
 * grid is rebuilt on every bind, but its spacing decoration is added only once per view.
 */
package com.obdevel.user.ui.main.fragment.child.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kaelli.niceratingbar.NiceRatingBar
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.decoration.ItemDetectorGridHV
import com.obdevel.user.R
import com.obdevel.user.api.HomePageReviewBean

class HomeChildFooterAdapter(private val itemSize: Int) : BaseQuickAdapter<HomePageReviewBean, BaseViewHolder>(
    R.layout.list_item_home_child_footer, null
) {
    override fun convert(holder: BaseViewHolder, item: HomePageReviewBean) {
        holder.itemView.apply {
            // Width and height both take itemSize, so every cell is square whatever the layout
            // file says.
            layoutParams.width = itemSize
            layoutParams.height = itemSize
        }
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_child_footer_head)?.glideCircleCropLoader(view = holder.itemView, url = item.photoPath)
        holder.setText(R.id.tv_list_item_home_child_footer_name, item.phone)
            .setText(R.id.tv_list_item_home_child_footer_content, item.shopComment)

        holder.getViewOrNull<NiceRatingBar>(R.id.nrb_list_item_home_child_footer_score)?.setRating(item.shopScore)
        // For example, "a.jpg,,b.jpg" splits into "a.jpg", "" and "b.jpg", and the empty entry is
        // dropped, leaving two photos. A null or empty field gives an empty list.
        val photos = item.shopCommentPic.orEmpty().let {
                    if (it.isNotEmpty()) it.split(",") else emptyList()
                }.let { list ->
                    mutableListOf<String>().apply {
                        list.forEach {
                            if (it.isNotEmpty()) add(it)
                        }
                    }
                }
        initRecycler(holder, photos)
    }

    private fun initRecycler(holder: BaseViewHolder, images: MutableList<String>) {
        val context = holder.itemView.context
        val adapter = ImageAdapter(images)
        // A new three-column vertical grid is set on every bind, so a recycled cell shows only the
        // current review's photos.
        val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        holder.getView<RecyclerView>(R.id.rv_list_item_home_child_footer_image).apply {
            this.layoutManager = layoutManager
            // Views are reused across binds, so this check stops the 5dp spacing from stacking up
            // each time convert runs.
            if (itemDecorationCount == 0) {
                addItemDecoration(ItemDetectorGridHV(context.resources.getDimension(R.dimen.dp_5).toInt(), false))
            }
            this.adapter = adapter
            isNestedScrollingEnabled = false
            // INVISIBLE keeps the grid's space in the cell when a review has no photos, so cells
            // keep the same inner layout.
            visibility = if (images.isEmpty()) View.INVISIBLE else View.VISIBLE
        }
    }

    private class ImageAdapter(dataList: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.grid_list_item_evaluate_image, dataList
    ) {
        /**
         * This is resolved on first use and then reused as the corner radius for every photo in
         * this adapter.
         */
        private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5) }

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_list_item_evaluate_image)
                ?.glideRoundLoader(view = holder.itemView, url = item, radius = photoRadius.toInt())
        }
    }
}
