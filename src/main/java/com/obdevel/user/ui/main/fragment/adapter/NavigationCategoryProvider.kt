/*
 * Renders the home list's category row. It feeds the item's category list into a five-column
 * HomeHeadMenuAdapter and forwards a tap on a menu to the listener set by the host.
 */
package com.obdevel.user.ui.main.fragment.adapter

import androidx.core.view.isGone
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.R
import com.obdevel.user.api.NavigationCategoryBean

/**
 * The home page's navigation categories: a grid of icon menus, five a row.
 */
class NavigationCategoryProvider : BaseItemProvider<HomeAdapterBean>() {

    /**
     * Fixed view type by which the home adapter picks this provider, so it must differ from the
     * other providers' types.
     */
    override val itemViewType: Int get() = 838850

    override val layoutId: Int get() = R.layout.list_item_home_navigation_category

    private var mClickMenuItemListener: ((NavigationCategoryBean) -> Unit)? = null

    fun setClickMenuItemListener(listener: (NavigationCategoryBean) -> Unit) {
        mClickMenuItemListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        // A null list is treated as empty.
        val list = item.navigationCategoryDataList ?: mutableListOf()
        // No categories hide the row.
        helper.itemView.isGone = list.isEmpty()
        helper.getView<RecyclerView>(R.id.rv_list_item_home_navigation_category).run {
            // The menu adapter and its click listener are made only on a holder's first bind, and
            // later binds reuse them and only swap the list. The listener is read at click time,
            // so it can be set after binding.
            val menuAdapter = (adapter as? HomeHeadMenuAdapter) ?: HomeHeadMenuAdapter().also { menu ->
                layoutManager = GridLayoutManager(context, 5)
                adapter = menu
                menu.setOnItemClickListener { _, _, position -> mClickMenuItemListener?.invoke(menu.getItem(position)) }
            }
            menuAdapter.setList(list)
        }
    }
}
