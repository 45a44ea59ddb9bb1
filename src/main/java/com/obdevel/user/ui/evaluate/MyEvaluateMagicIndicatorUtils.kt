/*
 * Builds the tab bar for the my-reviews screen on a MagicIndicator from a list of titles. A
 * CommonNavigator in adjust mode splits the bar's width evenly among the titles. Every title view
 * gets the same font size and colours, and the indicator is a fixed-width rounded line under the
 * current tab. Tapping a title only calls clickListener with its index; the caller must switch the
 * page and tell the indicator about it.
 */
package com.obdevel.user.ui.evaluate

import android.content.Context
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.obdevel.user.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

object MyEvaluateMagicIndicatorUtils {

    /**
     * 我的评价 tab：每个 [dataList] 一个标题，平分宽度，下面一条短线；点击标题回调下标
     * （页面切换由 ViewPager 的监听通知 [magicIndicator]）
     */
    fun bindTechDetailsTabMagicIndicator(
        activity: MyEvaluateActivity,
        magicIndicator: MagicIndicator,
        dataList: List<String>,
        clickListener: (Int) -> Unit
    ) {
        // The colours and font size are resolved once here and captured by the adapter, rather
        // than looked up for each title.
        val fontSize = activity.resources.getDimension(R.dimen.sp_15)
        val normalColor = ContextCompat.getColor(activity, R.color.color_text_666666)
        val selectedColor = ContextCompat.getColor(activity, R.color.color_text_333333)
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = dataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = dataList[index]
                // Uses pixel units because getDimension has already converted the sp dimension to
                // pixels; passing the value as sp would scale it twice.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                titleView.normalColor = normalColor
                titleView.selectedColor = selectedColor
                titleView.setOnClickListener { clickListener(index) }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at lineWidth, 20dp here, instead of at the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                // The two ends of the line move with different interpolators, so the line
                // stretches and shrinks as it slides between tabs.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(context, R.color.color_text_3366FD))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
    }
}
