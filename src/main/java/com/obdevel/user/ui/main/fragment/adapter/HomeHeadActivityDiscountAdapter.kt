/*
 * Binds discount activity beans into header cards whose width comes from `itemWidth`. Each bind
 * sets the row width, loads a tip icon and the main image, writes the name, and formats two
 * prices. The current price shows the money unit at a smaller size, and the old price is struck
 * through. Changing `itemWidth` to a non-zero value rebinds every existing row, so the new width
 * reaches cards already on screen.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.HomeDiscountActivityBean

class HomeHeadActivityDiscountAdapter : BaseQuickAdapter<HomeDiscountActivityBean, BaseViewHolder>(R.layout.list_item_user_home_header_discount, null) {

    /**
     * Setting a non-zero width rebinds rows 0 until the end of `data`, so `convert` reapplies it.
     * A zero value is stored without a refresh, and since `convert` copies the value
     * unconditionally, a row bound while it is 0 gets width 0.
     */
    var itemWidth = 0
        set(value) {
            field = value
            if (field != 0) {
                notifyItemRangeChanged(0, data.size)
            }
        }


    /**
     * Read once on first use and shared by both price formatters, so the span range in
     * `setNowPrice` matches the prefix length.
     */
    private val _moneyUnit: String by lazy {
        context.resources.getString(R.string.money_unit_label)
    }

    /**
     * A single span instance is reused for every row, attached to a fresh `SpannableString` on
     * each bind.
     */
    private val _absoluteSizeSpanSp11 by lazy {
        AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_11).toInt())
    }

    override fun convert(helper: BaseViewHolder, item: HomeDiscountActivityBean) {
        helper.itemView.updateLayoutParams<ViewGroup.LayoutParams> {
            this.width = itemWidth
        }
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_user_home_header_discount_tip)?.loaderIcon(res = R.string.iv_list_item_user_home_header_discount_tip, view = helper.itemView)
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_user_home_header_discount)?.glideLoader(url = item.mainImage, view = helper.itemView)
        helper.setText(R.id.tv_list_item_user_home_header_discount_name, item.name)
        setNowPrice(helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_user_home_header_discount_now_price), item.discountPrice)
        setOldPrice(helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_user_home_header_discount_old_price), item.price)
    }

    /**
     * Only characters from 0 to the length of `_moneyUnit` get the smaller size. With a
     * one-character unit, just index 0 shrinks and the converted amount keeps the view's own size.
     * A null view is skipped.
     */
    private fun setNowPrice(tv: AppCompatTextView?, activityPrice: Int) {
        // 价格
        val moneyStr = _moneyUnit + ValueUtil.moneyPointsTransition(activityPrice)
        // 设置单位的字体大小
        val moneySp = SpannableString(moneyStr)
        moneySp.setSpan(_absoluteSizeSpanSp11, 0, _moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = moneySp
    }

    /**
     * Uses `moneyPointsTransition4` instead of the formatter used for the current price. The
     * strikethrough spans the whole string, unit included.
     */
    private fun setOldPrice(tv: AppCompatTextView?, price: Int) {
        val moneyStr = _moneyUnit + ValueUtil.moneyPointsTransition4(price)
        val spannableString = SpannableString(moneyStr)
        spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = spannableString
    }

}
