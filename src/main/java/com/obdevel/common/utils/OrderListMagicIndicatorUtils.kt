/*
 * Builds a CommonNavigator for a MagicIndicator, with titles taken from the tabs list in order.
 * Its adapter creates one SimplePagerTitleView per tab and one LinePagerIndicator. The text size
 * and both colours are read once, before the adapter exists, and every title shares them.
 */
package com.obdevel.common.utils

import android.content.Context
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.obdevel.common.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

object OrderListMagicIndicatorUtils {

    /**
     * 订单列表 tab：每个 [tabs] 一个标题，平分宽度，下面一条短线；点击标题回调下标
     * （页面切换时由 ViewPager 的监听通知 [magicIndicator]）
     */
    fun bindOrderListTabMagicIndicator(
        context: Context,
        magicIndicator: MagicIndicator?,
        tabs: List<String>,
        clickListener: (index: Int) -> Unit
    ) {
        val fontSize = context.resources.getDimension(R.dimen.common_order_list_tab_text_size)
        val normalColor = ContextCompat.getColor(context, R.color.common_order_list_tab_normal)
        val selectedColor = ContextCompat.getColor(context, R.color.common_order_list_tab_selected)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabs.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = tabs[index]
                // getDimension already returns pixels, so the size is set as COMPLEX_UNIT_PX;
                // setting it in sp would scale it a second time.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                titleView.normalColor = normalColor
                titleView.selectedColor = selectedColor
                // Clicking a title does not change the selection by itself; the title only hands
                // its index to clickListener.
                titleView.setOnClickListener { clickListener(index) }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY keeps the line at lineWidth, 20 dp (60 px at density 3), whatever
                // the width of the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                // The start edge accelerates and the end edge decelerates, so during a page change
                // the line first stretches and then catches up.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(selectedColor)
                return indicator
            }
        }
        // With a null magicIndicator the built navigator is attached to nothing.
        magicIndicator?.navigator = commonNavigator
    }
}
