/*
 * Supplies the multi-type home list with a spell-group row of up to two rounded photos. Each photo
 * carries its bean in the view tag, and one shared click listener reads that tag to open the
 * service project details. When the list is null or empty, the row is hidden.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isGone
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.user.R
import com.obdevel.user.api.HomePageSpellGroupBean
import com.obdevel.user.ui.service.ServiceProjectDetailsAct

class SpellGroupDataListProvider : BaseItemProvider<HomeAdapterBean>() {
    /**
     * The multi-type adapter routes items whose type equals this value to this provider.
     */
    override val itemViewType: Int get() {
        return 838853
    }


    override val layoutId: Int get() {
        return R.layout.list_item_home_spell_group
    }

    private val _photoRadius by lazy {
        context.resources.getDimension(R.dimen.dp_10).toInt()
    }

    /**
     * Created once and shared by both images. The clicked bean is recovered from the view tag set
     * in `convert`, so views without a tag do nothing.
     */
    private val mClickListener by lazy {
        View.OnClickListener {
            if (it.tag!=null){
                val bean = it.tag as HomePageSpellGroupBean
               bean.projectId
                jumpServiceDetails( bean.projectId)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        val spellGroupList: List<HomePageSpellGroupBean> = item.homePageSpellGroupDataList ?: emptyList()
        // A null list is treated as empty, which hides the whole row.
        helper.itemView.isGone = spellGroupList.isEmpty()
        // Only indices 0 and 1 are bound. Any further beans are ignored.
        spellGroupList.forEachIndexed { index, bean ->
            if (index == 0){
                helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_spell_group_1)?.also {
                    it.glideRoundLoader(url = bean.photoPath, view = helper.itemView, radius = _photoRadius)
                    // The tag must be set so the shared listener knows which project was tapped.
                    it.tag = bean
                    it.setOnClickListener(mClickListener)
                }
            }else if (index == 1){
                helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_spell_group_2)?.also {
                    it.glideRoundLoader(url = bean.photoPath, view = helper.itemView, radius = _photoRadius)
                    it.tag = bean
                    it.setOnClickListener(mClickListener)
                }    }
        }
    }

    /**
     * Opens the service project details screen for the given project id, using the provider's
     * context.
     */
    private fun jumpServiceDetails(projectId: Int) {
      ServiceProjectDetailsAct.start(context, projectId = projectId)
    }

}
