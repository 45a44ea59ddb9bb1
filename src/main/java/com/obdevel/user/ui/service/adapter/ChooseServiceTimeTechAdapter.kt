/*
 * Shows bookable technicians as selectable cards and keeps a single-choice selection in each
 * item's isSelect flag rather than in a separate index. setSelectPosition finds the current choice
 * with getSelectPosition, clears it, flags the new row and notifies both rows so convert redraws
 * them. getSelectItemData reads the same scan back. convert picks the card drawable and opacity
 * from isSelect, loads the rounded photo, and formats the name and score.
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

/**
 * description ：选择服务时间，技师 适配器
 */
class ChooseServiceTimeTechAdapter :
    BaseQuickAdapter<ServiceDateStaffBean.Tech, BaseViewHolder>(R.layout.list_item_choose_service_time_tech) {

    /**
     * Built once on first use from the adapter's context, then shared by every unselected row;
     * mSelectDrawable below is the same 6f-radius shape in the selected color.
     */
    private val mNormalDrawable by lazy {
        CodeGradientDrawable.Builder(context)
            .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_F5F5F5)))
            .corner(Corner.Builder(context).radius(6f))
            .build()
    }

    private val mSelectDrawable by lazy {
        CodeGradientDrawable.Builder(context)
            .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_F14849)))
            .corner(Corner.Builder(context).radius(6f))
            .build()
    }

    private val mPhotoRadius by lazy {
        context.resources.getDimension(R.dimen.dp_5).toInt()
    }

    /**
     * Pixel size for the tail of the score text; getDimension resolves the sp value with the
     * current font scale, and toInt truncates it.
     */
    private val mScoreLittleTextSize by lazy {
        context.resources.getDimension(R.dimen.sp_11).toInt()
    }

    /***
     * 获取选择的 技师
     * @return ServiceDateStaffBean.Tech?
     */
    fun getSelectItemData(): ServiceDateStaffBean.Tech? {
        getSelectPosition().also { selectPosition ->
            return if (selectPosition == -1) null else getItem(selectPosition)
        }
    }

    /***
     * 设置指定的位置为选择项
     * @param position 位置
     */
    fun setSelectPosition(position: Int) {
        // Relies on at most one item carrying isSelect, since only the first flagged index found
        // is cleared; choosing the row that is already selected returns early without any redraw.
        val selectPosition: Int = getSelectPosition()
        if (selectPosition == position) return
        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }

        // position must index an existing item in data.
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }


    /***
     * 获取选择 的位置
     * @return 不存在 -1
     */
    private fun getSelectPosition(): Int {
        // Linear scan from index 0 that returns the first flagged index; an empty list skips the
        // loop and gives -1, which getSelectItemData turns into null.
        val end: Int = data.size - 1
        if (end >= 0) {
            var i = 0
            while (true) {
                val i2 = i + 1
                if (getItem(i).isSelect) {
                    return i
                }
                // i2 is the next index, and the loop stops only once it passes end, so index end
                // itself is still checked; for example, with 3 items the indices 0, 1 and 2 are
                // all tested.
                if (i2 > end) {
                    break
                }
                i = i2
            }
        }
        return -1
    }

    init {
        // Registers the photo before any holder is created, so the child-click listener fires for
        // it, separately from the whole-row click.
        addChildClickViewIds(R.id.iv_list_item_choose_service_time_tech_photo)
    }

    override fun convert(holder: BaseViewHolder, item: ServiceDateStaffBean.Tech) {
        holder.getViewOrNull<View>(R.id.v_list_item_choose_service_time_tech_bg)
            ?.let { bgView ->
                bgView.background = if (item.isSelect) mSelectDrawable else mNormalDrawable
                // A selected card keeps the selected drawable but shows it at 10% opacity, while
                // an unselected card is fully opaque.
                bgView.alpha = if (item.isSelect) 0.1f else 1f
            }

        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_choose_service_time_tech_photo)
            ?.let { photoImg ->
                photoImg.glideRoundLoader(view = holder.itemView, isCenterCrop = true, url = item.headPic, radius = mPhotoRadius)
            }
        holder.setText(
            R.id.tv_list_item_choose_service_time_tech_name,
            ValueUtil.techNickNameTransition(item.nickName)
        )

        setScoreText(
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_choose_service_time_tech_score),
            item.score
        )
    }

    /***
     * 分数显示toTv
     * @param tv AppCompatTextView?
     * @param score Float
     */
    private fun setScoreText(tv: AppCompatTextView?, score: Float) {
        // Example: if niceRatingBarScoreTransition returned 4.5, scoreStr is 4.5分, and the span
        // over its last three characters shrinks .5分 to mScoreLittleTextSize, leaving 4 at the
        // layout's text size.
        val scoreStr = "${ValueUtil.niceRatingBarScoreTransition(score)}分"
        SpannableString(scoreStr).run {
            setSpan(
                AbsoluteSizeSpan(mScoreLittleTextSize)
                , scoreStr.length - 3
                , scoreStr.length
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv?.text = this
        }
    }

}
