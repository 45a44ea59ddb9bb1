/*
 * Binds a discounted service row. It loads the photo, then shows the name, the new-user price and
 * the original price, with the original price drawn struck through. Both prices share the same
 * currency-unit prefix from string resources and the same ValueUtil conversion.
 */
package com.obdevel.activitylib.invite.look.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.LookServiceDetailsBean
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.common.utils.ValueUtil

/**
 * 被邀请的新用户可享的服务优惠：新人价和划线原价
 */
class LookServiceDetailsAdapter : BaseQuickAdapter<LookServiceDetailsBean, BaseViewHolder>(R.layout.list_item_look_service_details), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: LookServiceDetailsBean) {
        // The currency unit is read from resources on each bind so that it follows the current
        // locale's strings.
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        holder.getView<ImageView>(R.id.iv_list_item_look_service_details_photo)
            .glideLoader(view = holder.itemView, url = item.photoPath)
        holder.setText(R.id.tv_list_item_look_service_details_name, item.projectName)
            .setText(R.id.tv_list_item_look_service_details_price, moneyUnit + ValueUtil.moneyPointsTransition(item.activityPrice))
        // The original price is built the same way as the new price, unit plus converted amount,
        // so the two read alike.
        val oldPrice = moneyUnit + ValueUtil.moneyPointsTransition(item.price)
        // A new SpannableString is built on each bind, so a recycled row never keeps a span from
        // an earlier item.
        val oldPriceSpan = SpannableString(oldPrice)
        // The strikethrough covers the whole text from 0 to its length, including the unit prefix.
        oldPriceSpan.setSpan(StrikethroughSpan(), 0, oldPrice.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.getView<AppCompatTextView>(R.id.tv_list_item_look_service_details_old_price).text = oldPriceSpan
    }
}
