/*
 * Wraps one tech or project bean as a row for a multi-type list adapter.
 */
package com.obdevel.user.api

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CatalogSecondAdapterBean(
    override var itemType: Int=1,
    val tech:CatalogSecondTechBean?=null,
    val project:CatalogSecondProjectBean?=null
):MultiItemEntity{

    /**
     * Values for itemType; the default, 1, is the grid item.
     */
    companion object{
        const val item_type_split=0
        const val item_type_grid_item=1
        const val item_type_list_item=2
    }
}
