/*
 * Binds each SearchResultBean to a search-result row in a load-more list. convert loads the item's
 * photo with rounded corners and fills the name and description. It fills two price lines, both
 * prefixed with the money-unit label and formatted by ValueUtil.moneyPointsTransition. The corner
 * radius and the label are read from resources lazily, on first bind, because the adapter's
 * context is needed to read them.
 */
package com.obdevel.user.ui.search.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.SearchResultBean

class SearchResultAdapter : BaseQuickAdapter<SearchResultBean, BaseViewHolder>(R.layout.list_item_search_result_project),
    LoadMoreModule {
    private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }

    private val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SearchResultBean) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_search_result_project_photo)?.run {
            glideRoundLoader(
                url = item.photoPath,
                view = holder.itemView,
                radius = photoRadius
            )
        }
        // The shown price depends on oltCount: when oltCount is 3, lowestDiscountPrice is shown;
        // when it is 0 or negative, minimumNewcomerDiscount is shown instead.
        val displayPrice = if (0 < item.oltCount) item.lowestDiscountPrice else item.minimumNewcomerDiscount
        holder.setText(R.id.tv_list_item_search_result_project_name, item.projectName)
            .setText(R.id.tv_list_item_search_result_project_des, item.description)
            .setText(R.id.tv_list_item_search_result_project_new_price, moneyUnit + ValueUtil.moneyPointsTransition(displayPrice))
        // The crossed-out price is always theLowestPrice, whichever discount was chosen above; the
        // view lookup is null-safe, so a layout without this view skips this step.
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_search_result_project_old_price)?.run {
            this.text = moneyUnit + ValueUtil.moneyPointsTransition(item.theLowestPrice)
            // Strike-through is added to the paint's existing flags.
            this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
