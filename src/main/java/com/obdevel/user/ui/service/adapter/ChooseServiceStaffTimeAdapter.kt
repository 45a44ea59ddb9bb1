/*
 * Shows appointment time slots as a single-choice list driven by each item's isSelect flag.
 * updateSelectPosition moves the flag through getSelectPosition and the library's setData, which
 * replaces the item so its row rebinds. convert then paints the row from three inputs: the
 * selected flag, the state field, and whether the slot is earlier than now.
 */
package com.obdevel.user.ui.service.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Stroke
import com.obdevel.user.R
import com.obdevel.user.api.AvailableAppointmentTimesBean

class ChooseServiceStaffTimeAdapter :
    BaseQuickAdapter<AvailableAppointmentTimesBean, BaseViewHolder>(R.layout.list_item_choose_service_staff_time) {

    private val sp12 by lazy {
        context.resources.getDimension(R.dimen.sp_12).toInt()
    }

    private val sp10 by lazy {
        context.resources.getDimension(R.dimen.sp_10).toInt()
    }

    /**
     * These hold color resource ids, not resolved colors; they are resolved with ContextCompat at
     * the point of use.
     */
    private val color666666 by lazy {
        R.color.color_text_666666
    }

    private val color999999 by lazy {
        R.color.color_text_999999
    }

    private val colorE4E4E4 by lazy {
        R.color.color_E4E4E4
    }

    private val colorFF5A00 by lazy {
        R.color.color_FF5A00
    }

    private val colorWhite by lazy {
        android.R.color.white
    }

    fun updateSelectPosition(position: Int) {
        // Ignores -1 and indexes past the end, so a stale position cannot throw.
        if (position == -1 || data.size <= position) return
        val selectPosition = getSelectPosition()
        if (position == selectPosition) return
        // 取消之前选择的
        if (selectPosition != -1) {
            // setData swaps the item at that index and notifies the change, so the cleared row
            // redraws unselected.
            val selectDate = getItem(selectPosition).apply { isSelect = false }
            setData(selectPosition, selectDate)
        }
        // 选中当前选择项目
        val selectDate = getItem(position).apply { isSelect = true }
        setData(position, selectDate)
    }

    fun getSelectPosition(): Int {
        for (position in 0..data.size - 1) {
            val item = getItem(position)
            if (item.isSelect) {
                return position
            }
        }
        return -1
    }

    /**
     * Creates a new drawable on each bind: a fill in the given color with a grey stroke of width
     * 1.
     */
    private fun getItemBgDrawable(color: Int): CodeGradientDrawable = CodeGradientDrawable.Builder(context)
        .solidColor(
            CodeColorStateList
                .valueOf(ContextCompat.getColor(context, color))
        )
        .stroke(
            Stroke.Builder(context)
                .setStroke(1f, color = CodeColorStateList.valueOf(ContextCompat.getColor(context, color999999)))
        )
        .build()

    override fun convert(holder: BaseViewHolder, item: AvailableAppointmentTimesBean) {
        holder.itemView.let { itemView ->
            if (item.isSelect) {
                // A selected row gets a flat orange color with no stroke. return@let leaves only
                // this block, so the text and tip below are still bound.
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, colorFF5A00))
                return@let
            }
            itemView.background = getItemBgDrawable(
                when {
                    // Slots with state 0 and slots earlier than now share the grey fill; any other
                    // unselected slot is white.
                    item.state == 0 -> colorE4E4E4
                    item.isLessThanCurTime -> colorE4E4E4
                    else -> colorWhite
                }
            )
        }

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_choose_service_staff_time)
            ?.run {
                // State 0 slots use the smaller, non-bold text. The size is already in pixels,
                // hence COMPLEX_UNIT_PX below.
                val textSize = if (item.state == 0) sp10 else sp12
                val text = "${item.stime}~${item.etime}"
                val textColor = if (item.isSelect) colorWhite else color666666

                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                fastSetTextColor(textColor)
                paint.typeface = if (item.state == 0) Typeface.DEFAULT else Typeface.DEFAULT_BOLD

                setText(text)
            }

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_choose_service_staff_tip)
            ?.let { tipView ->
                tipView.text = if (item.state == 0) "约满" else ""
                // The full-booking tip is shown only for state 0. It is GONE otherwise, so it
                // takes no space in other rows.
                tipView.visibility = if (item.state == 0) View.VISIBLE else View.GONE
            }
    }
}
