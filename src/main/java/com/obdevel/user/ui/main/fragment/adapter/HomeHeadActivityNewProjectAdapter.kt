/*
 * Binds new-project items into header cells holding a rounded photo and a name shortened to at
 * most four characters. The cell width is applied only once `itemWidth` is positive.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.list.ActivityListBean
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.user.R

class HomeHeadActivityNewProjectAdapter : BaseQuickAdapter<ActivityListBean.NewProject, BaseViewHolder>(R.layout.list_item_user_home_header_activity_new_project, null) {

    /**
     * Every assignment triggers a full refresh, even zero. However, `convert` ignores values that
     * are not positive, so those leave the layout width unchanged.
     */
    var itemWidth = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: ActivityListBean.NewProject) {
        if (itemWidth>0){
            helper.itemView.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = itemWidth
            }
        }


        // `getDimension` returns pixels, truncated to an int for the corner radius.
        helper.getView<AppCompatImageView>(R.id.iv_list_item_user_home_header_activity_new_project).glideRoundLoader(url = item.photoPath, view = helper.itemView, radius = context.resources.getDimension(R.dimen.dp_5).toInt())
        // A null name becomes empty. Names longer than four characters are cut to their first
        // three, so "ABCD" stays whole while "ABCDE" becomes "ABC".
        var name = item.projectName ?: ""
        if (name.length>4){
            name = name.substring(0,3)
        }

        helper.setText(R.id.tv_list_item_user_home_header_activity_new_project_name, name)

    }

}
