/*
 * Shows a paged list of messages with load-more support. Each row shows the creation time, title,
 * content and a circle-cropped photo. Unread rows (readState 0) draw title and content in the
 * darker color, and every other state uses the lighter one. setSelectPosition marks a row read and
 * rebinds it, so its color changes at once.
 */
package com.obdevel.user.ui.message.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.user.R
import com.obdevel.user.api.MessageListBean

class MessageListAdapter : BaseQuickAdapter<MessageListBean, BaseViewHolder>(R.layout.list_item_message_list_user), LoadMoreModule{
    /**
     * Changes the backing item in place and uses position as an index into the data.
     * notifyItemChanged then runs convert again for that row only.
     */
    fun setSelectPosition(position: Int) {
        getItem(position).readState = 1
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: MessageListBean) {
        val colorResource = if (item.readState == 0){
            R.color.color_text_333333
        } else {
            R.color.color_text_999999
        }
        // createTime is taken as seconds and scaled to milliseconds, so 1700000000 becomes
        // 1700000000000 before it is formatted to the minute.
        val displayDate = TimeUtils.getDateTimerToString(item.createTime * 1000L, "yyyy-MM-dd HH:mm")
        val iv:AppCompatImageView = holder.getView(R.id.iv_list_item_message_list)
        holder.setText(R.id.tv_list_item_message_list_user_create_time,displayDate)
            .setText(R.id.tv_list_item_message_list_user_title,item.title)
            .setText(R.id.tv_list_item_message_list_user_content,item.content)
            .setTextColor(R.id.tv_list_item_message_list_user_title, ContextCompat.getColor(context, colorResource))
            .setTextColor(R.id.tv_list_item_message_list_user_content, ContextCompat.getColor(context, colorResource))
        // The row's item view is passed along with the URL for the image load.
        iv.glideCircleCropLoader(view = holder.itemView, url = item.photoPath)
    }
}
