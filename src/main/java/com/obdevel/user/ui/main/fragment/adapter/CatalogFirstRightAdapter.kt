/*
 * Shows each second-level catalog entry as a row with its title, a fixed tip label and a nested
 * list of that entry's projects. For every bound row, convert creates a fresh ChildAdapter,
 * attaches it to the row's inner RecyclerView and fills it with the entry's projectList. Tapping a
 * project opens its detail screen by id. ChildAdapter draws each project's image, name,
 * description and two prices, choosing the current price from the project's order count.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.CatalogListBean
import com.obdevel.user.ui.service.ServiceProjectDetailsAct

class CatalogFirstRightAdapter : BaseQuickAdapter<CatalogListBean.CatalogSecond, BaseViewHolder>(R.layout.list_item_catalog_first_right) {

    /**
     * Lazy, so the dimension is looked up on first use inside convert rather than when the adapter
     * is constructed.
     */
    private val dp10: Int by lazy { context.resources.getDimension(R.dimen.dp_10).toInt() }

    override fun convert(holder: BaseViewHolder, item: CatalogListBean.CatalogSecond) {
        holder.setText(R.id.tv_list_item_catalog_first_right_title, item.catalogSecondName)
            .setText(R.id.tv_list_item_catalog_first_right_tip, "自营")
        // A new child adapter is built on every bind and replaces whatever adapter the recycled
        // inner list had before.
        val adapter = ChildAdapter()
        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_catalog_first_right)?.run {
            // Recycled row views keep their decorations, so without this check every rebind would
            // stack another spacing decoration.
            if (itemDecorationCount < 1) {
                addItemDecoration(
                    CMMainLinearItemDecoration(dp10)
                )
            }
            this.adapter = adapter
            this.isNestedScrollingEnabled = false
        }
        adapter.setList(item.projectList)
        // The position refers to this row's child adapter, so the tapped project's id is the one
        // passed to the detail screen.
        adapter.setOnItemClickListener { _, _, i ->
            val projectList = adapter.getItem(i)
            ServiceProjectDetailsAct.start(null, projectId = projectList.id)
        }
    }

    private class ChildAdapter :
        BaseQuickAdapter<CatalogListBean.ProjectList, BaseViewHolder>(R.layout.list_item_catalog_first_right_child) {

        /**
         * These lazy values are resolved once per child adapter, on its first bind.
         */
        private val imageRadius: Int by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }
        private val moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }
        private val sp18: Int by lazy { context.resources.getDimension(R.dimen.sp_18).toInt() }
        private val sp12: Int by lazy { context.resources.getDimension(R.dimen.sp_12).toInt() }

        override fun convert(holder: BaseViewHolder, item: CatalogListBean.ProjectList) {
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_catalog_first_right_child)
                ?.glideRoundLoader(
                    view = holder.itemView,
                    isCenterCrop = true,
                    url = item.icon,
                    radius = imageRadius
                )
            holder.setText(R.id.tv_list_item_catalog_first_right_child_label, item.name)
                .setText(R.id.tv_list_item_catalog_first_right_child_tip, item.description)
            // Customers without any order see the newcomer discount price
            val newPrice =
                if (item.orderCount < 1) item.minimumNewcomerDiscount else item.lowestDiscountPrice
            // An order count of 0 selects minimumNewcomerDiscount, while a count of 3 selects
            // lowestDiscountPrice.
            setNewPriceView(newPrice, holder.getViewOrNull(R.id.tv_list_item_catalog_first_right_child_new_price))
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_catalog_first_right_child_old_price)?.run {
                setOldPriceView(item.theLowestPrice, this)
            }
        }

        /**
         * Does nothing when the layout lacks the view. Otherwise the text is the unit label
         * followed by the formatted amount.
         */
        private fun setNewPriceView(price: Int, tv: AppCompatTextView?) {
            if (tv == null) return
            val spannable = SpannableStringBuilder()
            spannable.apply {
                append(moneyUnit).append(ValueUtil.moneyPointsTransition(price))
                // The span covers only the unit label, from 0 to moneyUnit.length, so a
                // one-character unit covers [0, 1). The amount keeps the view's own text size.
                setSpan(AbsoluteSizeSpan(sp18), 0, moneyUnit.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tv.text = spannable
        }

        /**
         * Builds the same text as the new price, but sizes the unit at sp12 and strikes the whole
         * text through.
         */
        private fun setOldPriceView(price: Int, tv: AppCompatTextView?) {
            if (tv == null) return
            val spannable = SpannableStringBuilder()
            spannable.apply {
                append(moneyUnit).append(ValueUtil.moneyPointsTransition(price))
                setSpan(AbsoluteSizeSpan(sp12), 0, moneyUnit.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tv.text = spannable
            // Strike-through is added to the paint's existing flags, so any other flags the paint
            // had are kept.
            tv.paintFlags = tv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
