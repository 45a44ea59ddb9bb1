/*
 * Shows the home list's discount row as a horizontal RecyclerView fed by one inner adapter.
 * onViewHolderCreated sets up the inner list and its click handling once per holder. Both convert
 * overloads rebuild its data through updateConvert. The row's item width is set lazily from the
 * measured list width, and the whole content block hides when there are no discount items.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.R
import com.obdevel.user.decoration.HomeHeadActivityDiscountItemDecoration
import com.obdevel.user.ui.service.ServiceProjectDetailsAct

/**
 * 消费折扣
 */
class HomeAdapterActivityDiscountProvider : BaseItemProvider<HomeAdapterBean>() {
    /**
     * The provider creates this adapter once, so every holder it creates attaches the same
     * instance and shares its data and itemWidth.
     */
    private val mHomeHeadActivityDiscountAdapter by lazy {
        HomeHeadActivityDiscountAdapter()
    }

    /**
     * The row type id has to differ from the ids of the other providers registered on the same
     * multi-type adapter, or rows would be routed to the wrong provider.
     */
    override val itemViewType: Int get() {
        return 838851
    }

    override val layoutId: Int get() {
        return R.layout.view_home_header_discount
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onViewHolderCreated(viewHolder, viewType)
        viewHolder.getViewOrNull<RecyclerView>(R.id.rv_view_user_home_header_discount)?.run {
            // Checking the decoration count stops a second spacing decoration from being added if
            // setup runs again on the same RecyclerView.
            if (itemDecorationCount < 1) {
                val spacing = context.resources.getDimension(R.dimen.dp_3).toInt()
                val itemSpacing = context.resources.getDimension(R.dimen.dp_7).toInt()
                addItemDecoration(HomeHeadActivityDiscountItemDecoration(itemSpacing).apply {

                    setFirstSpacing(spacing)
                    setLastSpacing(spacing)
                })
            }
            adapter = mHomeHeadActivityDiscountAdapter
            // A change duration of 0 turns off the change animation, so setList updates replace
            // items without a cross-fade.
            itemAnimator?.run {
                changeDuration = 0
            }
        }
        mHomeHeadActivityDiscountAdapter.setOnItemClickListener { _, _, position ->
            jumpServiceDetails(mHomeHeadActivityDiscountAdapter.getItem(position).id)
        }
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        updateConvert(helper, item)
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        updateConvert(helper, item)
    }

    /**
     * 更新Convert
     */
    private fun updateConvert(helper: BaseViewHolder, item: HomeAdapterBean) {
        helper.getViewOrNull<RecyclerView>(R.id.rv_view_user_home_header_discount)?.run {
            // An itemWidth of 0 means it has not been computed yet. The width is read inside post,
            // after layout, because it is still 0 before measuring. For example, a width of 1150
            // px gives 1150 * 0.3478261 = 400 px per item.
            if (mHomeHeadActivityDiscountAdapter.itemWidth == 0) {
                post {
                    val itemWidth = (width * 0.3478261f).toInt()
                    mHomeHeadActivityDiscountAdapter.itemWidth = itemWidth
                }
            }
        }
        // A null discount list becomes an empty one, which then hides the content block below.
        mHomeHeadActivityDiscountAdapter.setList(item.homeDiscountActivityBean ?: emptyList())
        helper.getViewOrNull<View>(R.id.cl_view_user_home_header_discount_content)?.run {
            visibility = if (mHomeHeadActivityDiscountAdapter.data.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * 跳转到服务详情
     */
    private fun jumpServiceDetails(projectId: Int) {
        ServiceProjectDetailsAct.start(context, projectId = projectId)
    }
}
