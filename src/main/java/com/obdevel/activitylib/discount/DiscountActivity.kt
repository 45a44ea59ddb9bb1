/*
 * Reuses the discount list screen with its own title, shows at most the first show_count items,
 * and reveals a button that opens the full list route; the data request and item clicks come from
 * the parent.
 */
package com.obdevel.activitylib.discount

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.user.api.HomeDiscountActivityBean
import com.obdevel.activitylib.R

/**
 * des 优惠活动（折扣）：前几个折扣项目，"查看全部"进入折扣列表
 */
@Route(path = "/activity/activity/discount")
class DiscountActivity : DiscountListActivity() {

    companion object {
        private const val show_count = 4
    }

    override val title = "优惠活动"

    override fun createLater() {
        super.createLater()
        findViewById<View>(R.id.btn_discount_more).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                ARouter.getInstance().build("/activity/activity/discount_list").navigation(this@DiscountActivity)
            }
        }
    }

    /**
     * With ten discounts returned, take keeps the first four; fewer are shown as they are, and
     * null stays null.
     */
    override fun onGetHomeDiscountActivitySuccess(list: List<HomeDiscountActivityBean>?) {
        mAdapter.setList(list?.take(show_count))
    }
}
