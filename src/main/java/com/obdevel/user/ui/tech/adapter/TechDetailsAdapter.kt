/*
 * Shows the rows of a tech detail list, picking a provider for each row by the row's own itemType.
 * It registers a project provider and an evaluate provider. It keeps one subscribe callback and
 * passes it to the project provider each time a project row is bound.
 */
package com.obdevel.user.ui.tech.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.api.ServiceProjectBean
import com.obdevel.user.ui.tech.help.TechDetailsAdapterBean

class TechDetailsAdapter : BaseProviderMultiAdapter<TechDetailsAdapterBean>() {

    init {
        addItemProvider(TechDetailsProjectItemProvider())
        addItemProvider(TechDetailsEvaluateItemProvider())
    }

    /**
     * Stays null until the setter is called, and a null value is passed on as is.
     */
    private var _onCLickSubscribeListener: ((ServiceProjectBean?) -> Unit)? = null
    fun setOnCLickSubscribeListener(listener: (bean: ServiceProjectBean?) -> Unit) {
        _onCLickSubscribeListener = listener
    }

    override fun getItemType(data: List<TechDetailsAdapterBean>, position: Int): Int {
        return data[position].itemType
    }

    /**
     * The base call binds the row through its provider, and the callback is reassigned after that
     * on every project row bind.
     */
    override fun convert(holder: BaseViewHolder, item: TechDetailsAdapterBean) {
        super.convert(holder, item)
        // 838849: 项目条目类型
        if (item.itemType == 838849) {
            (getItemProvider(item.itemType) as TechDetailsProjectItemProvider).onCLickSubscribeListener = (
                _onCLickSubscribeListener
            )
        }
    }
}
