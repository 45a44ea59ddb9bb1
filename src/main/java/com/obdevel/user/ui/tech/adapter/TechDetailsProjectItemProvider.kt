/*
 * Renders the technician-details section that lists service projects inside a multi-type list.
 * Each bind fills a nested RecyclerView from the details bean's project list, using one shared
 * ChildAdapter. Row taps open the project details screen with the tech id, tech name and project
 * id. Taps on a row's subscribe button go to onCLickSubscribeListener with that project.
 * ChildAdapter binds each project's image, name, description, a sales count and a price or price
 * range taken from the first and last SKU.
 */
package com.obdevel.user.ui.tech.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.ProjectSku
import com.obdevel.user.api.ServiceProjectBean
import com.obdevel.user.api.TechDetailsBean
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import com.obdevel.user.ui.tech.help.TechDetailsAdapterBean

/**
 * <pre>
 *     desc   : 技师详情类目---服务项目
 * </pre>
 */
internal class TechDetailsProjectItemProvider : BaseItemProvider<TechDetailsAdapterBean>() {

    //适配器
    private val mAdapter: ChildAdapter by lazy { ChildAdapter() }

    //最大展开收起数量多少个
    private val maxShowCount: Int = 3

    //是否展开全部
    private var isShowAll: Boolean = false

    private val extendShrinkDataList: List<ServiceProjectBean> by lazy { ArrayList() }

    /**
     * Read lazily from resources on first use and truncated to whole pixels.
     */
    private val dp17: Int by lazy { context.resources.getDimension(R.dimen.dp_17).toInt() }

    private val dp15: Int by lazy { context.resources.getDimension(R.dimen.dp_15).toInt() }

    /**
     * Receives the project to subscribe to; it gets null when the details bean or its project list
     * is null.
     */
    var onCLickSubscribeListener: ((ServiceProjectBean?) -> Unit)? = null

    /**
     * Fixed view type the host multi-type adapter uses to route items to this provider.
     */
    override val itemViewType: Int get() {
        return 838849
    }

    override val layoutId: Int get() {
        return R.layout.list_item_tech_details_content_project
    }

    /**
     * The nested list is looked up by id and may be absent, in which case only the child adapter's
     * data and listeners are updated.
     */
    override fun convert(helper: BaseViewHolder, item: TechDetailsAdapterBean) {
        initRecyclerView(helper.getViewOrNull(R.id.rv_list_item_tech_details_content_project), item.detailsBean)
    }

    /**
     * The position is used directly as an index into the details bean's projectList, not into the
     * child adapter.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: TechDetailsAdapterBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        LogUtils.e("项目子类点击")
        onCLickSubscribeListener?.run {
            invoke(data.detailsBean?.projectList?.get(position))
        }
    }

    /**
     * Builds a title such as "服务项目（5）", adding the count in full-width parentheses only when it is
     * above zero. For a count above one, the span from index 4 (just past the four-character
     * title) to the end is shrunk to sp_14 and greyed, so a count of exactly 1 stays unstyled.
     */
    private fun setServiceProjectNumber(tv: AppCompatTextView?, projectSize: Int?) {

        val size = projectSize ?: 0
        val projectSizeString = if (size > 0) "（$projectSize）" else ""
        val text = "服务项目$projectSizeString"

        val content: SpannableString = SpannableString(text)
        if (size > 1) {
            content.setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()), 4, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_999999)), 4, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv?.text = content
    }

    private fun initRecyclerView(rv: RecyclerView?, detailsBean: TechDetailsBean?) {

        rv?.run {
            // The count check keeps a recycled holder from gaining another decoration on every
            // bind.
            if (itemDecorationCount < 1) {
                val cMMainLinearItemDecoration = CMMainLinearItemDecoration(dp17)
                cMMainLinearItemDecoration.setFirstSpacing(-dp17)
                cMMainLinearItemDecoration.setLeftEdgeSpacing(dp15)
                cMMainLinearItemDecoration.setRightEdgeSpacing(dp15)
                addItemDecoration(cMMainLinearItemDecoration)
            }

            // Every bound holder shares the single mAdapter, so binding another item replaces the
            // data shown by any earlier list.
            adapter = mAdapter
            //禁用滑动
            isNestedScrollingEnabled = false

        }

        // Listeners are reassigned on each bind so they capture the latest detailsBean. techId
        // falls back to -1 and techName to an empty string when the bean is missing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            jumpServiceProjectDetails(
                detailsBean?.techId ?: -1, detailsBean?.techName ?: "", mAdapter.getItem(position).projectId
            )
        }
        mAdapter.setList(detailsBean?.projectList)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            LogUtils.e("点击预约---$position")
            onCLickSubscribeListener?.invoke(mAdapter.getItem(position))
        }

    }

    //修改展开收起View
    private fun updateExtendShrinkView(extendShrinkView: LinearLayoutCompat?) {
        // The range includes childCount itself; getChildAt returns null there and neither type
        // check matches. Text views get the expand or collapse label, and image views are selected
        // to mirror isShowAll.
        for (position in 0..(extendShrinkView?.childCount ?: 0)) {
            val view: View? = extendShrinkView?.getChildAt(position)
            if (view is AppCompatTextView) {
                var extendShrinkText = "查看更多"
                if (isShowAll) {
                    extendShrinkText = "点击收起"
                }
                view.text = extendShrinkText
            }
            if (view is AppCompatImageView) {
                view.isSelected = isShowAll
            }
        }
    }

    //服务项目详情
    private fun jumpServiceProjectDetails(techId: Int, techName: String, projectId: Int) {
        // The argument order differs from this method's: projectId comes before the boolean flag,
        // and techName comes last.
        ServiceProjectDetailsAct.start(context, techId, projectId, true, techName)
    }

    /**
     * Binds one project row, while the provider sets the row and subscribe-button listeners.
     */
    internal class ChildAdapter : BaseQuickAdapter<ServiceProjectBean, BaseViewHolder>(R.layout.list_item_tech_details_content_project_child) {

        private val _moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }
        private val photoRadius: Int by lazy {
            context.resources.getDimension(R.dimen.dp_6).toInt()
        }

        private val dp12: Int by lazy {
            context.resources.getDimension(R.dimen.dp_12).toInt()
        }

        private val dp18: Int by lazy {
            context.resources.getDimension(R.dimen.dp_18).toInt()
        }

        init {
            // Registers the subscribe button before any holder is created, so that taps reach the
            // item-child listener set in initRecyclerView.
            addChildClickViewIds(R.id.btn_list_item_tech_details_content_project_child_subscribe)
        }

        override fun convert(holder: BaseViewHolder, item: ServiceProjectBean) {
            //projectImage
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_tech_details_content_project_child_photo)?.run {
                glideRoundLoader(
                    view = holder.itemView,
                    isCenterCrop = true,
                    url = item.mainImage,
                    radius = photoRadius
                )
            }

            // The shown count adds real orders to virtual sales, e.g. 12 orders and 30 virtual
            // gives "服务42".
            val orderNumber = item.orderNum + item.virtualSales
            val sales = "服务$orderNumber"

            //设置文字
            holder.setText(R.id.tv_list_item_tech_details_content_project_child_name, item.projectName)
                .setText(R.id.tv_list_item_tech_details_content_project_child_des, item.description)
                .setText(R.id.tv_list_item_tech_details_content_project_child_order_number, sales)

            val priceView = holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_tech_details_content_project_child_price)
            val skuList: List<ProjectSku>? = item.skuList
            // Min and max come from the first and last SKU as listed, without sorting, so the
            // range reads low to high only when the list is ordered by price. A null or empty list
            // gives 0 for both, which shows a single price.
            val minSkuPrick: Int = if (skuList.isNullOrEmpty()) 0 else skuList.firstOrNull()?.price ?: 0
            val maxSkuPrick: Int = if (skuList.isNullOrEmpty()) 0 else skuList.lastOrNull()?.price ?: 0
            setPriceTextValue(priceView, minSkuPrick, maxSkuPrick)
        }

        // 金额小数点位数转换
        private fun setPriceTextValue(tv: AppCompatTextView?, minSkuPrick: Int, maxSkuPrick: Int) {
            // Base text size is dp12 in pixels, and spans then enlarge the integer digits to dp18.
            tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp12.toFloat())
            if (minSkuPrick == maxSkuPrick) {
                val price = ValueUtil.moneyPointsTransition(minSkuPrick)
                val string = "$_moneyUnit${price}"
                val content = SpannableString(string)
                // The span runs from just after the unit to three characters before the end, so it
                // covers the text before a trailing point and two digits. For example, with a
                // one-character unit and "12.50", only "12" is enlarged.
                content.setSpan(AbsoluteSizeSpan(dp18), _moneyUnit.length, content.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv?.text = content
            } else {

                val priceMin = ValueUtil.moneyPointsTransition(minSkuPrick)
                val priceMax = ValueUtil.moneyPointsTransition(maxSkuPrick)
                val string = "$_moneyUnit${priceMin} ~ $_moneyUnit$priceMax"
                val content = SpannableString(string)
                // 转换金额 +符号(+ 3) 即得金额
                content.setSpan(AbsoluteSizeSpan(dp18), _moneyUnit.length, (_moneyUnit.length + priceMin.length - 3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The second span starts after the unit, the first price, the three characters " ~
                // " and the second unit. With a one-character unit, "8.00" and "20.00", it starts
                // at 1+4+3+1=9 and ends at 9+5-3=11, enlarging "20". The first span covers 1 to 2,
                // enlarging "8".
                content.setSpan(AbsoluteSizeSpan(dp18), (_moneyUnit.length + priceMin.length + 3 + _moneyUnit.length), ((_moneyUnit.length + priceMin.length + 3 + _moneyUnit.length) + priceMax.length - 3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv?.text = content
            }

        }
    }
}
