/*
 * Binds each row of the user's own review list: project and spec names, the review time, the
 * review text, a star score, and a three-column picture grid built from a comma-joined path
 * string. The load-more module lets the hosting list fetch further pages as the user scrolls.
 */
package com.obdevel.user.ui.evaluate.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kaelli.niceratingbar.NiceRatingBar
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.user.R
import com.obdevel.user.api.MyEvaluateChildBean

/**
 * 我的评价列表：项目、规格、评分、评价内容与图片
 */
class MyEvaluateChildAdapter : BaseQuickAdapter<MyEvaluateChildBean, BaseViewHolder>(R.layout.list_item_my_evaluate_child), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: MyEvaluateChildBean) {
        // createTime is in seconds.
        holder.setText(R.id.tv_list_item_my_evaluate_child_project_name, item.projectName)
            .setText(R.id.tv_list_item_my_evaluate_child_sku_name, item.skuName)
            .setText(R.id.tv_list_item_my_evaluate_child_time, TimeUtils.getDateTimerToString(item.createTime * 1000, "yyyy-MM-dd HH:mm"))
            .setText(R.id.tv_list_item_my_evaluate_child_content, item.comment)
        // getViewOrNull skips the rating quietly if the layout has no such view, and the picture
        // grid below is handled the same way.
        holder.getViewOrNull<NiceRatingBar>(R.id.nrb_list_item_my_evaluate_child_score)?.setRating(item.score)

        // commentFiles holds the picture paths joined by commas.
        val images = (item.commentFiles ?: "").split(",").filter { it.isNotEmpty() }
        // A new GridLayoutManager and GridImageAdapter are made on every bind, so a recycled row
        // never keeps the previous item's pictures. Example: "a.jpg,,b.jpg" gives two images, and
        // a null or empty string gives none, which hides the grid.
        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_my_evaluate_child_image)?.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = GridImageAdapter(radius = context.resources.getDimension(R.dimen.dp_5).toInt()).apply { insertImages(images, false) }
            visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
