/*
 * Binds each followed technician row: a circle-cropped photo, a name, the score followed by 分, a
 * distance formatted by ValueUtil.distanceMToKm2 with km added, and the profile text.
 */
package com.obdevel.user.ui.follow.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.MyFollowBean

/**
 * 我的关注：技师条目，右侧"取消关注"
 */
class MyFollowAdapter :
    BaseQuickAdapter<MyFollowBean, BaseViewHolder>(R.layout.list_item_my_follow), LoadMoreModule {

    init {
        // Registering the cancel button routes its taps to the activity's child-click listener
        // rather than the row click.
        addChildClickViewIds(R.id.btn_list_item_my_follow_cancel)
    }

    override fun convert(holder: BaseViewHolder, item: MyFollowBean) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_my_follow_head)
            .glideCircleCropLoader(view = holder.itemView, url = item.photoPath)
        // When the nickname is null, the technician name is shown.
        holder.setText(R.id.tv_list_item_my_follow_name, item.nickName ?: item.techName)
        holder.setText(R.id.tv_list_item_my_follow_score, "${item.score}分")
        holder.setText(R.id.tv_list_item_my_follow_distance, "${ValueUtil.distanceMToKm2(item.distance)}km")
        holder.setText(R.id.tv_list_item_my_follow_profile, item.profile)
    }
}
