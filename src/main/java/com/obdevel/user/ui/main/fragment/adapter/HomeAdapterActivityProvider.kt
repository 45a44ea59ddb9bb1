/*
 * Binds the home activity-entry row, which has two image buttons. Each button's click forwards to
 * a nullable lambda that the host sets. The VIP button's image depends on isVipCheckOpen when the
 * row is bound. Both convert overloads run the same binding, so changing the flag takes effect
 * only on the next rebind.
 */
package com.obdevel.user.ui.main.fragment.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.user.R

/**
 * 首页活动入口
 */
class HomeAdapterActivityProvider : BaseItemProvider<HomeAdapterBean>() {
    var isVipCheckOpen: Boolean = false                                 // 是否开启VIP查看 true:开启;false:关闭
    var clickEntryDropInListener: (() -> Unit)? = null                  // 点击进入驾到

    // 点击进入VIP
    var clickEntryVipListener: (() -> Unit)? = null

    /**
     * This view type id must be unique among the providers that share the home adapter.
     */
    override val itemViewType: Int get() {
        return 838850
    }

    override val layoutId: Int get() {
        return R.layout.view_home_header_activity
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        updateConvert(helper)
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        updateConvert(helper)
    }

    /**
     * 更新convert
     */
    private fun updateConvert(helper: BaseViewHolder) {
        // The click listeners are set again on every bind. Each one reads the listener property
        // when it is tapped, so a lambda assigned after binding is still used, and a null one
        // makes the tap do nothing.
        helper.getViewOrNull<AppCompatImageView>(R.id.btn_user_home_header_activity_drop_in)?.run {
            setOnClickListener {
                clickEntryDropInListener?.invoke()
            }
            loaderIcon(view = helper.itemView, res = R.string.iv_home_header_activity_drop_in)
        }
        helper.getViewOrNull<AppCompatImageView>(R.id.btn_user_home_header_activity_open_vip)?.run {
            setOnClickListener {
                clickEntryVipListener?.invoke()
            }
            // The VIP image resource is chosen at bind time from isVipCheckOpen. If the flag
            // changes, the row shows the new image only after the row is rebound.
            loaderIcon(view = helper.itemView, res = if (isVipCheckOpen) R.string.iv_home_header_activity_open_vip else R.string.iv_home_header_activity_open_vip_not_open)
        }
    }
}
