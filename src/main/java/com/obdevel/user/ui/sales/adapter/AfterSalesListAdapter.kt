/*
 * Shows after-sales records in two row layouts. Each row's layout is picked by the bean's
 * itemType, and one registered provider renders each layout. LoadMoreModule adds the library's
 * load-more support to the list. The screen registers its button callbacks through the setters.
 * The adapter copies them onto the matching provider as each row binds, so the setters may run
 * before or after data arrives.
 */
package com.obdevel.user.ui.sales.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.api.AfterSalesListBean

class AfterSalesListAdapter : BaseProviderMultiAdapter<AfterSalesListBean>(), LoadMoreModule {

    /**
     * Each callback stays null until its setter runs, and a null callback is copied to the
     * providers as null.
     */
    private var listenerLookDetails: ((AfterSalesListBean) -> Unit)? = null
    private var listenerDeleteRecord: ((AfterSalesListBean) -> Unit)? = null
    private var listenerRepealAfterSales: ((AfterSalesListBean) -> Unit)? = null
    private var listenerServiceFulfill: ((AfterSalesListBean) -> Unit)? = null

    init {
        addItemProvider(AfterSalesListItemProviderService())
        addItemProvider(AfterSalesListItemProviderCommodity())
    }

    fun setLookDetailsListener(listener: ((AfterSalesListBean) -> Unit)) {
        this.listenerLookDetails = listener
    }

    fun setDeleteRecordListener(listener: ((AfterSalesListBean) -> Unit)) {
        this.listenerDeleteRecord = listener
    }

    fun setRepealAfterSalesListener(listener: ((AfterSalesListBean) -> Unit)) {
        this.listenerRepealAfterSales = listener
    }

    fun setServiceFulfillListener(listener: ((AfterSalesListBean) -> Unit)) {
        this.listenerServiceFulfill = listener
    }

    /**
     * The row type comes straight from the bean, so it must equal a registered provider's
     * itemViewType; the commodity provider answers 2.
     */
    override fun getItemType(data: List<AfterSalesListBean>, position: Int): Int {
        return data[position].itemType
    }

    /**
     * Each provider is one shared instance, so the adapter's listeners are copied onto it on every
     * bind, before the provider binds the row's buttons. A listener set later reaches rows as they rebind.
     */
    override fun convert(holder: BaseViewHolder, item: AfterSalesListBean) {
        // Type 1 rows get all four callbacks and type 2 rows only details and delete. Any other
        // type gets no callbacks copied but still reaches super.convert.
        when (item.itemType) {
            1 -> {
                val provider = getItemProvider(item.itemType) as AfterSalesListItemProviderService
                provider.listenerLookDetails = listenerLookDetails
                provider.listenerDeleteRecord = listenerDeleteRecord
                provider.listenerRepealAfterSales = listenerRepealAfterSales
                provider.listenerServiceFulfill = listenerServiceFulfill
            }
            2 -> {
                val provider = getItemProvider(item.itemType) as AfterSalesListItemProviderCommodity
                provider.listenerLookDetails = listenerLookDetails
                provider.listenerDeleteRecord = listenerDeleteRecord
            }
        }
        super.convert(holder, item)
    }


}
