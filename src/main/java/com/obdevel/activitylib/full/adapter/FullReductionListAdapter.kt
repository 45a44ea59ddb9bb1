/*
 * Binds one full-reduction activity per row, showing its photo, its name, a start/countdown/ended
 * status and a horizontal list of its goods. The status is computed against `curHttpTime`, which
 * the caller must set before binding. Each bind creates a fresh child adapter for the nested
 * RecyclerView. Clicks inside that inner list are forwarded through `childListener` together with
 * both the outer and inner positions.
 */
package com.obdevel.activitylib.full.adapter

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.FullReductionListBean
import com.obdevel.activitylib.api.FullReductionListChildBean
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.utils.TimeUtils2
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.youth.banner.util.BannerUtils
import java.util.ArrayList

/**
 * @description : 满减列表
 */
class FullReductionListAdapter :
    BaseQuickAdapter<FullReductionListBean, BaseViewHolder>(R.layout.list_item_full_reduction_list),
    LoadMoreModule {
    /**
     * Reference time in milliseconds. Item times are in seconds and are scaled by 1000 before
     * being compared with it.
     */
    var curHttpTime = 0L
    var childListener: OnFullReductionListListener? = null
    override fun convert(holder: BaseViewHolder, item: FullReductionListBean) {
        //离活动结束时间
        val endTime = item.endTime * 1000 - curHttpTime
        // There are three states: not started if the start is later than `curHttpTime`, otherwise
        // a countdown while time remains, otherwise ended. For example, with startTime=100,
        // endTime=200 and curHttpTime=150000, the activity has started and 50000 ms remain, so the
        // countdown is shown.
        val activityStatusTimeStr =
            if ((item.startTime * 1000) > curHttpTime) "未开始" else if (endTime > 0)
                "距结束：" + TimeUtils2.millisecondDiffToTimeDate(endTime) else "已结束"
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_list_photo)
            .glideLoader(view = holder.itemView, url = item.photoPath)
        holder.setText(R.id.tv_list_item_full_reduction_list_activity_name, item.activityName)
        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_list_over_time)
            .apply {
                // All three branches above give non-empty text, so this check always makes the
                // view VISIBLE.
                visibility =
                    if (activityStatusTimeStr.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                text = activityStatusTimeStr
            }
        val clContentView =
            holder.getView<View>(R.id.cl_list_item_full_reduction_list_activity_content)
        val radius = context.resources.getDimension(R.dimen.dp_5)
        // The corner rounding is applied only on API 21 and above; older devices keep square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(clContentView, radius)
        }
        setChildRecyclerView(holder, item.zoneProjectGoodList)

    }

    /**
     * 设置子项recyclerView
     */
    private fun setChildRecyclerView(
        holder: BaseViewHolder,
        list: List<FullReductionListChildBean>?
    ) {
        // The goods are copied into a new list, so a null list becomes empty and the adapter never
        // holds the bean's own list.
        val goodsList = ArrayList<FullReductionListChildBean>()
        list?.let {
            goodsList.addAll(it)
        }
        // The bottom spacer and the inner list are both hidden (GONE) when there are no goods.
        holder.getView<Space>(R.id.space_list_item_full_reduction_list_bottom)
            .visibility = if (goodsList.isNotEmpty()) View.VISIBLE else View.GONE

        // A new child adapter is made on every bind, replacing the one left on a recycled holder.
        val adapter = FullReductionListChildAdapter()
        holder.getView<RecyclerView>(R.id.rv_list_item_full_reduction_list)
            .let {
                it.visibility = if (goodsList.isNotEmpty()) View.VISIBLE else View.GONE
                // Recycled holders keep their decorations, so the spacing decoration is added only
                // on the first bind. Adding it again would stack the spacing.
                if (it.itemDecorationCount < 1) {
                    val decoration = CMMainLinearItemDecoration(
                        context.resources.getDimension(R.dimen.dp_10).toInt()
                    )
                    decoration.setFirstSpacing(
                        context.resources.getDimension(R.dimen.dp_2_dot_5).toInt()
                    )
                    decoration.setLastSpacing(
                        context.resources.getDimension(R.dimen.dp_2_dot_5).toInt()
                    )
                    it.addItemDecoration(decoration)
                }
                it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
                it.adapter = adapter
                // `holder.layoutPosition` is read at click time, so it reports the outer row's
                // current position, not the one at bind time.
                adapter.setOnItemClickListener { _, _, position ->
                    childListener?.onChildClick(holder.layoutPosition, position)
                }
            }
        adapter.setList(goodsList)
    }
}
