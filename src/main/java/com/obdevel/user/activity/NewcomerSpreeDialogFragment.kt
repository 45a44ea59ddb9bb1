/*
 * A centred dialog, as high as its content, that lists the newcomer coupons held by
 * NewcomerSpreeSingle and has a close button. Each row shows the coupon amount, name, spending
 * threshold and validity dates. show marks the pack as already shown before committing the dialog,
 * and afterLayout reads the coupons from the same holder when the view is built.
 */
package com.obdevel.user.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.activity.NewcomerSpreeSingle
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R

/**
 *    desc  : 新人礼包 — the coupons granted on registering (NewcomerSpreeSingle.coupons), shown once
 *            on the main screen after sign-in.
 */
class NewcomerSpreeDialogFragment : BaseDialogFragment() {
    override fun settingAnimation(): Int = R.style.dialog_fade_animation
    override fun afterLayoutRes(): Int = R.layout.dialog_newcomer_spree
    override fun afterLayout(view: View) {
        // The shared holder is read when the view is built, not when show was called, and a null
        // holder or coupon list yields no rows.
        val coupons = NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons ?: emptyList()
        view.findViewById<RecyclerView>(R.id.rv_dialog_newcomer_spree)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter is given a mutable copy of the coupon list.
            adapter = object : BaseQuickAdapter<LoginResultBean.CouponChildBean, BaseViewHolder>(R.layout.list_item_newcomer_spree_coupon, coupons.toMutableList()) {
                override fun convert(holder: BaseViewHolder, item: LoginResultBean.CouponChildBean) {
                    // A threshold of 0 or less shows 无门槛. The validity times are multiplied by
                    // 1000 before being formatted as yyyy.MM.dd, so they are treated as seconds.
                    holder.setText(R.id.tv_list_item_newcomer_spree_price, "￥" + ValueUtil.moneyPointsTransition(item.couponFee))
                        .setText(R.id.tv_list_item_newcomer_spree_name, item.name)
                        .setText(R.id.tv_list_item_newcomer_spree_limit,
                            if (item.limitFee > 0) "满${ValueUtil.moneyPointsTransition(item.limitFee)}可用" else "无门槛")
                        .setText(R.id.tv_list_item_newcomer_spree_time,
                            TimeUtils.getDateTimerToString(item.validStartTime * 1000, "yyyy.MM.dd") + "-" +
                                    TimeUtils.getDateTimerToString(item.validEndTime * 1000, "yyyy.MM.dd"))
                }
            }
        }
        // Closing only dismisses the dialog, because show has already set the shown flag.
        view.findViewById<View>(R.id.btn_dialog_newcomer_spree_close)?.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun show(fm: FragmentManager) {
            // Marked as shown before the dialog is committed, so the main screen's next onStart
            // (NewcomerSpreeSingle.isDialog) does not show it again until new coupons are assigned.
            NewcomerSpreeSingle.createNewcomerSpreeSingle()?.isAlreadyShowDialog = true
            val dialog = NewcomerSpreeDialogFragment()
            // Tagged with the class name.
            dialog.show(fm, dialog::class.java.name)
        }
    }

    override fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun settingGravity(): Int = Gravity.CENTER

}
