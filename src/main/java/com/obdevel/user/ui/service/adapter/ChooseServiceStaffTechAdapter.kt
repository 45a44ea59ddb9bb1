/*
 * Shows a list of technicians as selectable cards, keeping at most one selected through each
 * item's isSelect flag. getSelectPosition finds the selected row by scanning the data.
 * setSelectPosition flips the flags and refreshes only the old and new rows. convert then redraws
 * each card's background, check icon, photo, texts and score from that flag and the item's fields.
 */
package com.obdevel.user.ui.service.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.ServiceDateStaffBean

class ChooseServiceStaffTechAdapter :
    BaseQuickAdapter<ServiceDateStaffBean.Tech, BaseViewHolder>(R.layout.list_item_choose_service_staff_tech) {

    /**
     * Built lazily, so the adapter's context is read only when the first card is bound. The same
     * instance is then shared by every unselected card.
     */
    private val mNormalDrawable by lazy {
        CodeGradientDrawable.Builder(context)
            .solidColor(
                CodeColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        android.R.color.white
                    )
                )
            )
            .corner(Corner.Builder(context).radius(8F))
            .build()
    }

    /**
     * The red fill is drawn at alpha 0.1 in convert, so a selected card shows a faint red tint
     * rather than solid red.
     */
    private val mSelectDrawable by lazy {
        CodeGradientDrawable.Builder(context)
            .solidColor(
                CodeColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.color_F14849
                    )
                )
            )
            .corner(Corner.Builder(context).radius(8F))
            .build()
    }

    /**
     * Dimension resources are already converted to pixels; toInt truncates any fraction.
     */
    private val mPhotoRadius by lazy {
        context.resources.getDimension(R.dimen.dp_5).toInt()
    }

    /**
     * Pixel size passed to AbsoluteSizeSpan, which treats the value as pixels by default.
     */
    private val mScoreLittleTextSize by lazy {
        context.resources.getDimension(R.dimen.sp_12).toInt()
    }

    /**
     * 获取选中的技师项数据
     *
     * */
    fun getSelectItemData() = getSelectPosition().let { position ->
        if (position == -1) null else getItem(position)
    }

    /**
     * 更新选中的项目
     * */
    fun setSelectPosition(position: Int) {
        // 未选中
        val selectPosition = getSelectPosition()
        // Reselecting the current row does nothing, so it is neither deselected nor refreshed.
        if (selectPosition == position) return
        // Clears the old row first and notifies only that index. This keeps a single isSelect flag
        // set without rebinding the whole list.
        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }
        // 选中当前
        getItem(position).isSelect = true
        // Position is not range-checked here, so callers must pass a valid index into data.
        notifyItemChanged(position)
    }

    /**
     * Linear scan that returns the first flagged index. An empty list gives the range 0..-1, so
     * the loop is skipped and -1 is returned.
     */
    private fun getSelectPosition(): Int {
        for (position in 0..data.size - 1) {
            val item = getItem(position)
            if (item.isSelect) {
                return position
            }
        }
        return -1
    }

    init {
        // Registers the photo before any holder is created, so taps on it reach the child click
        // listener, not the row click.
        addChildClickViewIds(R.id.iv_list_item_choose_service_staff_tech_photo)
    }

    override fun convert(holder: BaseViewHolder, item: ServiceDateStaffBean.Tech) {

        holder.getViewOrNull<View>(R.id.v_list_item_choose_service_staff_tech_bg)
            ?.run {
                // Chooses the shared drawable and its alpha together, since alpha set on a
                // recycled view would otherwise carry over from its previous item.
                background = if (item.isSelect) mSelectDrawable else mNormalDrawable
                alpha = if (item.isSelect) 0.1F else 1F
            }

        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_choose_service_staff_tech_check)
            ?.setImageResource(
                if (item.isSelect)
                    R.mipmap.iv_user_choose_confirm_order_address_select
                else
                    R.mipmap.iv_check_circle_60_normal
            )

        // Gender 1 shows the male icon; every other value, including unknown ones, shows the
        // female icon.
        holder.getViewOrNull<AppCompatImageView>(R.id.tv_list_item_choose_service_staff_tech_sex)
            ?.setImageResource(
                if (item.gender == 1) R.mipmap.iv_sex_man else R.mipmap.iv_sex_girl
            )

        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_choose_service_staff_tech_photo)
            ?.let { imageView ->
                imageView.glideRoundLoader(
                    view = holder.itemView,
                    url = item.headPic,
                    radius = mPhotoRadius
                )
            }

        val orderNumber = "服务${item.orderNum}"
        holder.setText(
            R.id.tv_list_item_choose_service_staff_tech_name,
            ValueUtil.techNickNameTransition(item.nickName)
        )
            .setText(R.id.tv_list_item_choose_service_staff_tech_order_number, orderNumber)
            .setText(
                R.id.tv_list_item_choose_service_staff_tech_des,
                item.profile
            )

        setScoreText(
            holder.getViewOrNull(R.id.tv_list_item_choose_service_staff_tech_score),
            item.score
        )
    }

    /**
     * Shrinks the last three characters of the score text to the smaller size. For example, if the
     * score transition yields "4.8", the text is "4.8分" (length 4). The range becomes 1..4 and the
     * span covers ".8分", leaving "4" at normal size.
     */
    private fun setScoreText(tv: AppCompatTextView?, score: Float) {
        val score = "${ValueUtil.niceRatingBarScoreTransition(score)}分"
        val scoreSpan = SpannableString(score)

        // The range's last equals the length, which setSpan accepts as an exclusive end index.
        val spanScoreRange = score.length - 3..score.length

        val scoreSpanAgeTextSize = AbsoluteSizeSpan(mScoreLittleTextSize)

        scoreSpan.setSpan(
            scoreSpanAgeTextSize, spanScoreRange.first, spanScoreRange.last,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv?.text = scoreSpan
    }

}
