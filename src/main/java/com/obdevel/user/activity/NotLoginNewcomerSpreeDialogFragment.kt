/*
 * A centred dialog for a visitor who has not signed in. It lists the coupons of the newcomer pack
 * with their value, name, threshold and validity period, and offers close and sign-in buttons.
 * show ignores a null or empty list, hands the list to the new fragment through mList, and then
 * commits it. afterLayout reads mList when the view is built, and the sign-in button dismisses the
 * dialog before opening the phone login route.
 */
package com.obdevel.user.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.NotLoginNewcomerSpreeBean

/**
 *    desc  : 新人礼包 for a visitor who has not signed in — the coupons of the pack (/packs/list)
 *            and a button to sign in (registering grants them).
 */
class NotLoginNewcomerSpreeDialogFragment : BaseDialogFragment() {

    /**
     * Set only by show, so a fragment created any other way, including one recreated by the
     * system, keeps the empty default and lists nothing.
     */
    private var mList: List<NotLoginNewcomerSpreeBean> = emptyList()

    override fun settingAnimation(): Int = R.style.dialog_fade_animation
    override fun afterLayoutRes(): Int = R.layout.dialog_not_login_newcomer_spree
    override fun afterLayout(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_dialog_not_login_newcomer_spree)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter gets its own mutable copy, so changes to its data leave mList unchanged.
            adapter = object : BaseQuickAdapter<NotLoginNewcomerSpreeBean, BaseViewHolder>(R.layout.list_item_newcomer_spree_coupon, mList.toMutableList()) {
                override fun convert(holder: BaseViewHolder, item: NotLoginNewcomerSpreeBean) {
                    // couponType as in the coupon list: 1, 2 an amount, 3 a rate, 4 a free order
                    val price = when (item.couponType) {
                        1, 2 -> "￥" + ValueUtil.moneyPointsTransition(item.couponFee)
                        // The Double rate is converted to Float for the formatter.
                        3 -> ValueUtil.discountRateTransition(item.rate.toFloat())
                        // Any type not listed leaves the price text blank.
                        4 -> "免单"
                        else -> ""
                    }
                    // Validity is a number of days counted from claiming the coupon: validDays 7
                    // shows 领取后7天内有效.
                    holder.setText(R.id.tv_list_item_newcomer_spree_price, price)
                        .setText(R.id.tv_list_item_newcomer_spree_name, item.name)
                        .setText(R.id.tv_list_item_newcomer_spree_limit,
                            if (item.limitFee > 0) "满${ValueUtil.moneyPointsTransition(item.limitFee)}可用" else "无门槛")
                        .setText(R.id.tv_list_item_newcomer_spree_time, "领取后${item.validDays}天内有效")
                }
            }
        }
        view.findViewById<View>(R.id.btn_dialog_not_login_newcomer_spree_close)?.setOnClickListener {
            dismiss()
        }
        // The dialog is dismissed before the jump, so it is not left open behind the login screen.
        view.findViewById<View>(R.id.btn_dialog_not_login_newcomer_spree_login)?.setOnClickListener {
            dismiss()
            jumpLogin()
        }
    }

    /**
     * 跳转登录
     */
    private fun jumpLogin() {
        // A quick repeated click returns here without navigating, although the dialog has already
        // been dismissed by then.
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(context)
    }

    companion object {
        /** Shows nothing for a null or empty list. */
        fun show(fm: FragmentManager, list: List<NotLoginNewcomerSpreeBean>?) {
            // After this check, list is known to be non-null for the assignment below.
            if (list.isNullOrEmpty()) return
            val dialog = NotLoginNewcomerSpreeDialogFragment()
            dialog.mList = list
            // Each call creates and commits a new instance, tagged with the class name.
            dialog.show(fm, dialog::class.java.name)
        }
    }

    override fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun settingGravity(): Int = Gravity.CENTER

}
