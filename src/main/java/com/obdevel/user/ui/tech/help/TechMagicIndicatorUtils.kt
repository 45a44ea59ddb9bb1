/*
 * Builds the details screen's tab strip. It creates a CommonNavigator whose adapter makes one
 * colour-flipping title per string and a rounded line indicator, then links the MagicIndicator to
 * a FragmentContainerHelper. Tapping a title first tells the helper to select that index, then
 * passes the index to the caller's listener. The private title view switches between the normal
 * and selected colour at a threshold instead of blending, so a title is always one colour or the
 * other.
 */
package com.obdevel.user.ui.tech.help

import android.content.Context
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.obdevel.user.R
import com.obdevel.user.ui.tech.TechDetailsActivity

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

object TechMagicIndicatorUtils {

    fun bindTechDetailsTabMagicIndicator(
        activity: TechDetailsActivity,
        magicIndicator: MagicIndicator,
        fragmentContainerHelper: FragmentContainerHelper,
        dataList: List<String>,
        clickListener: (Int) -> Unit
    ){
        // getDimension returns pixels, which is why the title sets its size with COMPLEX_UNIT_PX
        // below.
        val fontSize = activity.resources.getDimension(R.dimen.sp_14)
        val normal = ContextCompat.getColor(activity ,
            R.color.color_text_565656
        )
        val selected = ContextCompat.getColor(activity , R.color.color_text_F14849
        )
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.isAdjustMode = false
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return dataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val tvTitle = ColorFlipTextStyleTitleView(context)
                tvTitle.text = dataList[index]
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                tvTitle.normalColor = normal
                tvTitle.selectedColor = selected
                // The helper is told first, so the indicator moves to the tapped tab even if the
                // caller's listener does nothing.
                tvTitle.setOnClickListener {
                    fragmentContainerHelper.handlePageSelected(index)
                    clickListener(index)
                }
                return tvTitle
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 30dp, whatever the title's
                // width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                // All sizes are given in dp and converted to pixels: a 2dp-high bar with 2dp
                // corner radius.
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                // The leading edge accelerates and the trailing edge decelerates, so the line
                // stretches and then catches up as it moves between tabs.
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                // The line uses the same colour resource as selected titles.
                linePagerIndicator.setColors(
                    ContextCompat.getColor(
                        activity, R.color
                            .color_text_F14849
                    )
                )
                return linePagerIndicator
            }
        }
        // This overrides the earlier false; both assignments happen before the navigator is
        // attached.
        commonNavigator.isAdjustMode = true

        magicIndicator.navigator = commonNavigator
        fragmentContainerHelper.attachMagicIndicator(magicIndicator)
    }

    /**
     * Stays in the selected colour while leaving until leavePercent reaches changePercent, and
     * turns selected on entering once enterPercent reaches it.
     */
    private class ColorFlipTextStyleTitleView(context: Context?) : SimplePagerTitleView(context) {
        var changePercent = 0.5f // 改变颜色的比例
        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            // With changePercent 0.5, a leavePercent of 0.4 keeps the selected colour, while 0.5
            // switches to normal.
            if (leavePercent >= changePercent) {
                setTextColor(mNormalColor)
            } else {
                setTextColor(mSelectedColor)
            }
        }

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            // Mirrors onLeave with the same >= test, so at exactly 0.5 the outgoing title turns
            // normal as the incoming one turns selected.
            if (enterPercent >= changePercent) {
                setTextColor(mSelectedColor)
            } else {
                setTextColor(mNormalColor)
            }
        }
    }
}
