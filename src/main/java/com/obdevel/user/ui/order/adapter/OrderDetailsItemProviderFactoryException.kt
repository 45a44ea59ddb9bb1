/*
 * Renders the quality-check or service exception block of an order. convert splits the exception's
 * comma-separated fileJson into image paths and loads them into one image adapter owned by the
 * provider. It shows that adapter in a three-column grid, or shows a bottom space instead when
 * there are no images. setExceptionTitle builds a title from a type label and the creation time,
 * with the label styled. The radius, spacing, date format and spans are lazy values read from
 * context, so they are first resolved during a bind and then reused.
 */
package com.obdevel.user.ui.order.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.user.R
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean
import java.text.SimpleDateFormat

/**
 *质检、服务异常
 */
class OrderDetailsItemProviderFactoryException : BaseItemProvider<OrderDetailsAdapterBean>() {

    override val layoutId: Int
        get() = R.layout.list_item_order_details_item_type_factory_exception

    override val itemViewType: Int
        get() = 52425

    /**
     * Corner radius in pixels from the dp_5 dimension, truncated to Int.
     */
    private val radius: Int by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }
    private val mImageAdapter: GridImageAdapter by lazy {
        GridImageAdapter(
            radius = radius
        )
    }

    /**
     * spanCount and spacing (dp_20 in pixels) are used by both the item decoration and the
     * GridLayoutManager, so the column count stays consistent between them.
     */
    private val spanCount = 3
    private val spacing: Int by lazy { context.resources.getDimension(R.dimen.dp_20).toInt() }

    private val _dateFormat: SimpleDateFormat by lazy { TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm") }
    private val _typefaceMedium: TypefaceSpan by lazy { TypefaceSpan(context.resources.getString(R.string.font_typeface_medium)) }
    private val _absoluteSizeSpanSp16: AbsoluteSizeSpan by lazy { AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_16).toInt()) }

    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val detailsBean = item.detailsBean
        val orderFactoryException = detailsBean?.orderFactoryException
        // Empty pieces are dropped, so a null or empty fileJson (split gives one empty string) or
        // doubled commas add no images; e.g. "a.jpg,,b.jpg" gives two images.
        val images = ArrayList<String>()
        (orderFactoryException?.fileJson ?: "").split(",").forEach {
            if (it.isNotEmpty()) {
                images.add(it)
            }
        }

        // The shared adapter gets this row's images before it is attached to the grid below.
        mImageAdapter.insertImages(images,false)

        val ivTipsAlert = helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_details_item_type_factory_exception_title)
        ivTipsAlert?.loaderIcon(res = R.string.iv_order_list_exception_exclamation_mark_red,view = helper.itemView)

        setExceptionTitle(helper, item)

        helper.setText(R.id.tv_list_item_order_details_item_type_factory_exception_content,orderFactoryException?.remark)

        val rv = helper.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_details_item_type_factory_exception)
        if (rv != null){
            // The decoration count works as a set-up-once guard, because a recycled holder already
            // has its decoration and layout manager, and a second decoration would add the spacing
            // twice.
            if (rv.itemDecorationCount < 1){
                rv.addItemDecoration(CMMainGridItemDecoration(spanCount, spacing))
                rv.layoutManager = GridLayoutManager(rv.context, spanCount, RecyclerView.VERTICAL, false)
            }
            rv.isNestedScrollingEnabled = false
            rv.adapter = mImageAdapter
            // The grid and the bottom space are set to opposite visibility: with no images the
            // grid is gone and the space is visible.
            rv.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        }

        helper.getViewOrNull<View>(R.id.space_list_item_order_details_item_type_factory_exception_bottom)?.visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun setExceptionTitle(helper: BaseViewHolder,item: OrderDetailsAdapterBean){
        val detailsBean = item.detailsBean
        val orderFactoryException = detailsBean?.orderFactoryException
        // With no exception data, the title is left untouched.
        orderFactoryException?.apply {
            // Type 1 or 2 picks the label, and any other type gives an empty label, so the spans
            // below cover zero characters.
            val labelName = when (exceptionType) {
                1 -> "质检异常"
                2 -> "服务异常"
                else -> ""
            }

            // createTime is in seconds and is scaled to milliseconds; e.g. 1700000000 becomes
            // 1700000000000 before it is formatted as yyyy-MM-dd HH:mm after the label and two
            // spaces.
            val time = "$labelName  ${TimeUtils.millis2String(createTime * 1000, _dateFormat)}"
            val spanTitle = SpannableString(time)
            // Both spans cover only the range from 0 to labelName.length, so the medium typeface
            // and 16sp size style the label and not the time; the same span instances are reused
            // on every bind.
            spanTitle.setSpan(_typefaceMedium, 0, labelName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanTitle.setSpan(_absoluteSizeSpanSp16, 0, labelName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.tv_list_item_order_details_item_type_factory_exception_title,spanTitle)
        }

    }

}
