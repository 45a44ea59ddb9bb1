/*
 * Shows navigation categories as an icon with its name below.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.user.R
import com.obdevel.user.api.NavigationCategoryBean

class HomeHeadMenuAdapter : BaseQuickAdapter<NavigationCategoryBean, BaseViewHolder>(R.layout.list_item_home_navigation_category_child_menu, null) {

    override fun convert(helper: BaseViewHolder, item: NavigationCategoryBean) {
        // Transparent error, placeholder and fallback images leave an empty slot when the uri is
        // missing or the load fails.
        helper.getView<ImageView>(R.id.iv_list_item_home_navigation_category_child_menu).glideLoader(url = item.uri, view = helper.itemView, errorImg = R.color.transparent, placeholder = R.color.transparent, fallback = R.color.transparent)
        helper.setText(R.id.tv_list_item_home_navigation_category_child_menu, item.navigationName)
    }

}
