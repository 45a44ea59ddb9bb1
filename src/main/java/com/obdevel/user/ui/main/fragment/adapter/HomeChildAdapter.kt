/*
 * Binds second-level catalog projects into grid cells. Each cell gets an image or a video
 * thumbnail, a name, a description and two prices. The first is a current price, picked by the
 * item's oltCount, and the second is a struck-through lowest price. Both prices are built as spans
 * in which only the leading money-unit label is drawn at a fixed smaller size.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ext.glideVideoThumbnail
import com.obdevel.common.utils.ValueUtil.isUrlToVideo
import com.obdevel.common.utils.ValueUtil.moneyPointsTransition
import com.obdevel.user.R
import com.obdevel.user.api.CatalogSecondProjectBean

class HomeChildAdapter() :
    BaseQuickAdapter<CatalogSecondProjectBean, BaseViewHolder>(R.layout.grid_item_home_child) {

    /**
     * This is lazy so the context is read on the first bind, not at construction. After that the
     * string is cached for every row.
     */
    private val _moneyUnit: String by lazy { context.getString(R.string.money_unit_label) }
    /**
     * getDimension returns pixels, and the decimal part is dropped. AbsoluteSizeSpan(Int) reads
     * this value as pixels.
     */
    private val _sp12: Int by lazy { context.resources.getDimension(R.dimen.sp_12).toInt() }

    override fun convert(holder: BaseViewHolder, item: CatalogSecondProjectBean) {
        val iv = holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_home_child)
        iv?.let {
            val mainImage = item.mainImage
            // A video URL gets a thumbnail frame, and any other URL loads as an image.
            if (isUrlToVideo(mainImage)) {
                it.glideVideoThumbnail(url = mainImage, view = holder.itemView)
            } else {
                it.glideLoader(
                    url = mainImage, view = holder.itemView
                )
            }
        }

        // Null text becomes "", so a recycled cell shows blank text instead of the previous item's
        // text.
        holder.setText(R.id.tv_grid_item_home_child_label, item.projectName ?: "")
            .setText(R.id.tv_grid_item_home_child_tip, item.description ?: "")

        val tv = holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_home_child_new_price)
        // An oltCount below 1 shows minimumNewcomerDiscount. For example, oltCount 0 gives 1 > 0,
        // which picks the newcomer price, while oltCount 3 picks lowestDiscountPrice.
        setNewPriceView(
            if (1 > item.oltCount) item.minimumNewcomerDiscount else item.lowestDiscountPrice, tv
        )

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_home_child_old_prick)?.let {
            setOldPriceView(
                item.theLowestPrice, it
            )
        }

    }

    //最新T豆价格
    private fun setNewPriceView(price: Int, tv: AppCompatTextView?) {
        tv?.let {
            SpannableStringBuilder().apply {
                append(_moneyUnit).append(moneyPointsTransition(price))
            }.run {
                // The span covers only the unit prefix, from index 0 up to the unit's length, so
                // only the label shrinks. For a one-character unit that is [0, 1), and the number
                // keeps the view's own text size.
                setSpan(AbsoluteSizeSpan(_sp12), 0, _moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = this
            }
        }
    }

    //平台最低T豆价格
    private fun setOldPriceView(price: Int, tv: AppCompatTextView?) {
        tv?.let {
            SpannableStringBuilder().apply {
                append(_moneyUnit).append(moneyPointsTransition(price))
            }.run {
                setSpan(AbsoluteSizeSpan(_sp12), 0, _moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = this
            }
        }
        // This assignment adds strike-through to the existing paint flags.
        tv?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
    }
}
