/*
 * Shows a row of technician avatars that overlap: every item after the first gets a negative start
 * margin, and each gets a ring background. convert resets the margin on every bind, so recycled
 * views take the margin that their current position needs.
 */
package com.obdevel.user.ui.service.adapter

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke
import com.obdevel.user.R
import com.obdevel.user.api.ProjectTech

/**
 * description ：服务详情，服务技师 适配器
 */
class ServiceDetailsTechListHeadAdapter :
    BaseQuickAdapter<ProjectTech, BaseViewHolder>(R.layout.list_item_service_details_tech_list) {

    /**
     * A 20 by 20 shape with a 1f white stroke and a corner radius of half the side, giving a round
     * outline; it is built once and set on every item view.
     */
    private val bgDrawable by lazy {
        CodeGradientDrawable.Builder(context)
            .size(width = 20, height = 20)
            .stroke(Stroke.Builder(context).apply {
                setStroke(1F, color = CodeColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white)))
            })
            .corner(Corner.Builder(context).radius(10F))
            .build()
    }

    private val offset by lazy {
        context.resources.getDimension(R.dimen.dp_5).toInt()
    }

    override fun convert(holder: BaseViewHolder, item: ProjectTech) {
        val itemView = holder.itemView
        itemView.background = bgDrawable
        val layoutPosition = holder.layoutPosition
        // With offset at 5dp, item 0 sits flush and each later item is pulled back to overlap its
        // predecessor by offset.
        val margin = if (layoutPosition == 0) 0 else - offset
        val layoutParams = itemView.layoutParams.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.apply {
                    marginStart = margin
                }
            }else {
                ViewGroup.MarginLayoutParams(itemView.layoutParams).apply {
                    marginStart = margin
                }
            }
        }
        itemView.layoutParams = layoutParams


        // headPic wins when present; a null or empty headPic falls back to headImg.
        val imageUrl = if (item.headPic.isNullOrEmpty()) item.headImg else item.headPic
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_service_details_tech_list)
            ?.glideCircleCropLoader(view = holder.itemView,url = imageUrl)
    }
}
