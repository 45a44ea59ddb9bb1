/*
 * Binds the evaluation row of the tech detail list. It sets a title with the review count, fills a
 * nested vertical list with the row's single comment, if any, through one shared adapter, and
 * opens the evaluation list screen when a cover view is tapped. A tap goes from the cover's
 * listener to onChildClick, which logs and routes with the tech id.
 */
package com.obdevel.user.ui.tech.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.user.R
import com.obdevel.user.adapter.EvaluateListAdapter
import com.obdevel.user.api.ProjectComment
import com.obdevel.user.ui.tech.help.TechDetailsAdapterBean

/**
 * 技师详情评价提供者 同模块使用 不提供给外部
 */
internal class TechDetailsEvaluateItemProvider : BaseItemProvider<TechDetailsAdapterBean>() {

    /**
     * One adapter instance serves every bind of this provider, and each bind replaces its whole
     * list.
     */
    private val mAdapter: EvaluateListAdapter by lazy { EvaluateListAdapter(false) }
    private val dp15: Float by lazy {
        context.resources.getDimension(R.dimen.dp_15)
    }

    // 838850: 评价条目类型
    override val itemViewType: Int get() = 838850

    override val layoutId: Int get() = R.layout.list_item_tech_details_content_evaluate

    override fun convert(helper: BaseViewHolder, item: TechDetailsAdapterBean) {
        setEvaluateNumber(helper.getViewOrNull(R.id.tv_list_item_tech_details_content_evaluate_number), item.evaluateTotal)
        initRecyclerView(helper, item)

        helper.getViewOrNull<View>(R.id.v_fl_list_item_tech_details_content_evaluate_click_cover)
            ?.setOnClickListener {
                // Hands over the whole item view, not the cover view, along with the holder's
                // current layout position.
                onChildClick(helper, helper.itemView, item, helper.layoutPosition)
            }
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: TechDetailsAdapterBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        LogUtils.e("评论点击")

        // A row without detailsBean routes with -1 as the tech id.
        jumpEvaluateList(data.detailsBean?.techId ?: -1)
    }

    private fun initRecyclerView(helper: BaseViewHolder, item: TechDetailsAdapterBean) {

        val list = arrayListOf<ProjectComment>()
        // The list holds zero or one comment, and when it is empty the empty view set below is
        // shown.
        item.detailsBean?.comment?.let { list.add(it) }

        helper.getViewOrNull<RecyclerView>(R.id.rv_list_item_tech_details_content_evaluate)?.let {
            val layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            // This guard stops rebinding the same RecyclerView from stacking a new 15dp spacing
            // decoration on each bind; the dimension is truncated to whole pixels.
            if (it.itemDecorationCount < 1)
                it.addItemDecoration(CMMainLinearItemDecoration(dp15.toInt()))
            it.layoutManager = layoutManager
            it.adapter = mAdapter
            // Nested scrolling is turned off so that the outer list handles scrolling for the
            // inner list.
            it.isNestedScrollingEnabled = false
        }

        mAdapter.setEmptyView(R.layout.view_empty_tech_details_evaluate)
        mAdapter.setList(list)
    }

    private fun setEvaluateNumber(tv: AppCompatTextView?, evaluateTotal: Int?) {
        val evaluateTotalInt = evaluateTotal ?: 0
        // The count appears in full-width brackets only when it is above 1. For example, a total
        // of 3 gives "用户评价（3）", while 1, 0 or null give "用户评价" alone.
        val evaluateTitle = "用户评价${if (evaluateTotalInt > 1) "（${evaluateTotalInt}）" else ""}"
        tv?.text = evaluateTitle
    }

    /**
     * 跳转评论列表页
     */
    private fun jumpEvaluateList(techId: Int) {
        // A tap that FastClickUtil reports as a fast click is dropped without navigating.
        if (FastClickUtil.isFastClick())
            return
        ARouter.getInstance()
            .build("/user/activity/evaluateList")
            .withInt("parameter_tech_id", techId)
            .navigation(context)
    }
}
