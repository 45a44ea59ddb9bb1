/*
 * Shows a centred, wrap-height dialog with a fade animation, a circular promo image and a close
 * button. Tapping the image dismisses the dialog and then routes either to the phone login screen
 * or, for a signed-in user, to the web route with a member-specific URL. Callers open it through
 * the companion show.
 */
package com.obdevel.activitylib.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.activitylib.R
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.baselib.utils.FastClickUtil

/**
 *    desc  : 新人抽奖活动
 */
class LotteryActivityDialog : BaseDialogFragment() {
    override fun settingAnimation(): Int = R.style.dialog_fade_animation
    override fun afterLayoutRes(): Int = R.layout.dialog_lottery_activity
    override fun afterLayout(view: View) {
        // Placeholder, error and fallback all use the same bundled icon, so that icon shows while
        // loading or if loading fails.
        view.findViewById<AppCompatImageView>(R.id.iv_dialog_lottery_activity)?.glideCircleCropLoader(
            fragment = this,
            url = "",
            placeholder = R.mipmap.icon_home_pop,
            errorImg = R.mipmap.icon_home_pop,
            fallback = R.mipmap.icon_home_pop
        )
        view.findViewById<View>(R.id.btn_dialog_lottery_activity_close)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.iv_dialog_lottery_activity)?.setOnClickListener {
            // Dismissal comes first, so the dialog closes even when the fast-click guard below
            // then drops the navigation.
            dismiss()
            jumpActivityLottery()
        }
    }

    /**
     * 新人特惠
     */
    private fun jumpActivityLottery() {
        // Returns without navigating whenever FastClickUtil.isFastClick() returns true.
        if (FastClickUtil.isFastClick()) return
        if (!LoginResultHelp.isUserLogin()) {
            jumpLogin()
        } else {
            // Without a stored user the query ends in memberId=-1.
            val memberId = LoginResultHelp.getUser()?.memberId ?: -1
            val url = "https://m.promo.example/newActivity/newComer?activityId=5&memberId=${memberId}"
            // Opens the ARouter web route, passing the page title and the built URL as string
            // extras.
            ARouter.getInstance().build("/app/activity/web")
                .withString("title", "新用户专享")
                .withString("url", url).navigation(context)
        }
    }

    /**
     * 限时抢购
     */
    private fun jumpSignleActivityLottery() {
        if (FastClickUtil.isFastClick()) return
        if (!LoginResultHelp.isUserLogin()) {
            jumpLogin()
        } else {
            val memberId = LoginResultHelp.getUser()?.memberId ?: -1
            val url = "https://m.promo.example/newActivity/singleActitity?memberId=${memberId}"
            ARouter.getInstance().build("/app/activity/web").withString("title", "11.11限时抢购")
                .withString("url", url).navigation(context)
        }
    }


    /**
     * 跳转授权登录
     */
    private fun jumpLogin() {
        // Signed-out users go to the phone input login route instead of the activity page.
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(context)
    }

    companion object {
        fun show(fm: FragmentManager) {
            val lotteryActivityDialog = LotteryActivityDialog()
            // Uses the class name as the fragment tag.
            lotteryActivityDialog.show(fm, lotteryActivityDialog::class.java.name)
        }
    }

    override fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun settingGravity(): Int = Gravity.CENTER

}
