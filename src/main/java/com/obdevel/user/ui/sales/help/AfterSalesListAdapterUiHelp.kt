/*
 * Builds the action buttons and fee text for after-sales list rows. The adapter sets the four
 * nullable listener fields, then calls setOperationValue for each row's horizontal container. That
 * method picks zero to two buttons from the item's state and appends each through
 * createOperationBtnView. Button styling comes from lazily created drawables and colours, so
 * resources are only read on first use and are then reused by every row this helper serves.
 */
package com.obdevel.user.ui.sales.help

import android.annotation.SuppressLint
import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.AfterSalesListBean

class AfterSalesListAdapterUiHelp(
    private val context: Context,
) {



    /**
     * Prefix placed before every fee string by setFeeTextValue.
     */
    val moneyUnit:String by lazy {
        context.resources.getString(R.string.money_unit_label)
    }

    val photoRadius:Int by lazy {
        context.resources.getDimension(R.dimen.dp_5).toInt()
    }

    /**
     * getDimension returns pixels, so this is the sp_14 size already scaled and truncated to whole
     * pixels, matching the pixel-based AbsoluteSizeSpan constructor.
     */
    private val sp14:Int by lazy {
        context.resources.getDimension(R.dimen.sp_14).toInt()
    }

    //region 操作按钮 UI 信息
    private val btnBgNormalDrawable by lazy {
        val defColor = ContextCompat.getColor(context,R.color.color_999999)
        // One drawable instance is created per style and set as the background of every button of
        // that style.
        CodeGradientDrawable.Builder(context)
            .corner(Corner.Builder(context).radius(15F))
            .size(width = 80, height = 30)
            .stroke(Stroke.Builder(context).setStroke(0.5F, color = CodeColorStateList.valueOf(defColor)))
            .build()
    }

    private val btnNormalTextColor by lazy {
        ContextCompat.getColor(context,R.color.color_text_666666)
    }

    private val btnBgHighlightDrawable by lazy {
        val defColor = ContextCompat.getColor(context,R.color.color_F14849)
        CodeGradientDrawable.Builder(context)
            .corner(Corner.Builder(context).radius(15F))
            .size(width = 80, height = 30)
            .stroke(Stroke.Builder(context).setStroke(0.5F, color = CodeColorStateList.valueOf(defColor)))
            .build()
    }

    private val btnHighlightTextColor by lazy {
        ContextCompat.getColor(context,R.color.color_text_F14849)
    }
    //endregion

    //region 金额 label size
    private val mAbsoluteSizeSpan by lazy {
        AbsoluteSizeSpan(sp14)
    }
    //endregion


    var listenerDeleteRecord:((AfterSalesListBean)->Unit)? = null  // 删除记录
    var listenerLookDetails:((AfterSalesListBean)->Unit)? = null  // 查看详情
    var listenerServiceFulfill:((AfterSalesListBean)->Unit)? = null  // 服务完成
    var listenerRepealAfterSales:((AfterSalesListBean)->Unit)? = null  // 撤销申请


    /**
     * Buttons are only appended and existing children of rootView are never removed. A state
     * outside every branch adds no buttons, and a null listener makes its button do nothing when
     * clicked.
     */
    fun setOperationValue(rootView:LinearLayoutCompat,item:AfterSalesListBean){
        when(item.state){
            // These states get a plain "delete record" button followed by a highlighted "view
            // details" button.
            102, 209, 307, 410, 501, 502, 503 -> {
                // 删除记录/查看详情
                createOperationBtnView(rootView, "删除记录", btnNormalTextColor, btnBgNormalDrawable){
                    listenerDeleteRecord?.invoke(item)
                }
                createOperationBtnView(rootView, "查看详情", btnHighlightTextColor, btnBgHighlightDrawable){
                    listenerLookDetails?.invoke(item)
                }
            }
            // Here "view details" is the plain button and "service complete" is the highlighted
            // one after it.
            411->{
               // 查看详情/服务完成
                createOperationBtnView(rootView, "查看详情", btnNormalTextColor, btnBgNormalDrawable){
                    listenerLookDetails?.invoke(item)
                }
                createOperationBtnView(rootView, "服务完成", btnHighlightTextColor, btnBgHighlightDrawable){
                    listenerServiceFulfill?.invoke(item)
                }
            }
            // These states show only a single highlighted details button.
            409,407 ->{
                // 查看详情
                createOperationBtnView(rootView, "查看详情", btnHighlightTextColor, btnBgHighlightDrawable){
                    listenerLookDetails?.invoke(item)
                }
            }
            500,304,206 ->{
                // The withdraw button appears only when userType is 3, so the row shows one or two
                // buttons while details always comes last.
                if(item.userType == 3){
                    // 撤销申请/查看详情
                    createOperationBtnView(rootView, "撤销申请", btnNormalTextColor, btnBgNormalDrawable){
                        listenerRepealAfterSales?.invoke(item)
                    }
                }
                // 查看详情
                createOperationBtnView(rootView, "查看详情", btnHighlightTextColor, btnBgHighlightDrawable){
                    listenerLookDetails?.invoke(item)
                }
            }
        }
    }

    fun setFeeTextValue(tv:AppCompatTextView?,fee:Int){
        val label = moneyUnit
        // The fee passes through ValueUtil.moneyPointsTransition, and the result is appended
        // directly after the unit label. A null tv leaves nothing changed.
        val value = ValueUtil.moneyPointsTransition(fee)
        tv?.text = "$label${value}"
    }

    @SuppressLint("InflateParams")
    private fun createOperationBtnView(
        vg:ViewGroup?,
        textStr:String,
        @ColorInt
        textColor:Int,
        bgDrawable:CodeGradientDrawable,
        clickListener:View.OnClickListener
    ){
        // Inflating with a null parent drops the layout_* attributes of the child layout's root,
        // so addView later supplies the container's default params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_list_item_after_sales_list_operation_child,null,false)

        // The leading spacer shows only when the container already has a child, so the first
        // button gets no gap. For example, the second button sees childCount 1 and shows its
        // spacer. A null container counts as empty.
        view.findViewById<Space>(R.id.space_view_list_item_after_sales_list_operation_child).visibility = if((vg?.childCount ?: 0) > 0) View.VISIBLE else View.GONE

        val tvView = view.findViewById<AppCompatTextView>(R.id.tv_view_list_item_after_sales_list_operation_child).apply {
            text = textStr
            setTextColor(textColor)
            background = bgDrawable
            setOnClickListener(clickListener)
        }

        // With a null container the view is built but never attached.
        vg?.addView(view)
    }
}
