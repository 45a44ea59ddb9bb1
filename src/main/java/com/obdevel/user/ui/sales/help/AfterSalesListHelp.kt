/*
 * Builds the two-tab header of the after-sales list on a MagicIndicator, with a CommonNavigator
 * whose adapter supplies styled title views and a fixed-width line indicator. A tab click makes a
 * FragmentContainerHelper bound to the same indicator select that index. It then maps the tab's
 * label to a request type constant and hands it to the caller's listener. Title views switch size,
 * color and typeface at once when a swipe crosses a threshold instead of blending gradually.
 */
package com.obdevel.user.ui.sales.help

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.obdevel.user.R
import com.obdevel.user.ui.sales.AfterSalesListActivity
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

object AfterSalesListHelp {

    /**
     * These are the values given to the click listener: tab 0 yields 1 and tab 1 yields 2, by
     * matching the label text below.
     */
    const val http_type_service = 1      //1:服务售后
    const val http_type_commodity = 2    //2:商品售后

    /**
     * List order sets the tab index, and each label must equal a string in the click branch, or
     * clicking that tab sends no callback.
     */
    private val mTabDataList by lazy { listOf("服务售后", "商品售后") }

    fun bindTabMagicIndicator(
        activity: AfterSalesListActivity,
        magicIndicator: MagicIndicator,
        clickListener: (type: Int) -> Unit
    ) {
        val mediumTypeface = activity.resources.getString(R.string.font_typeface_medium)
        val normalColor = ContextCompat.getColor(activity, R.color.color_text_666666)
        val selectedColor = ContextCompat.getColor(activity, R.color.color_text_F14849)
        // Created once per bind and captured by every title view, so clicks move this indicator's
        // selection.
        val mFragmentContainerHelper = FragmentContainerHelper(magicIndicator)


        magicIndicator.navigator = CommonNavigator(activity).apply {
            scrollPivotX = 0.65f
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = mTabDataList.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ColorFlipTextStyleTitleView(context).apply {
                        text = mTabDataList[index]
                        // getDimension already returns pixels, hence COMPLEX_UNIT_PX; tabs start
                        // at the unselected sp_14 size.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
                        typeface = Typeface.create(mediumTypeface, Typeface.NORMAL)
                        this.normalColor = normalColor
                        this.selectedColor = selectedColor
                        setOnClickListener {
                            // Selection is updated before the label match, so the indicator still
                            // moves even when no branch matches.
                            mFragmentContainerHelper.handlePageSelected(index)
                            // A label matching neither branch falls through silently and the
                            // listener is not called.
                            when (mTabDataList[index]) {
                                "服务售后" -> clickListener.invoke(http_type_service)
                                "商品售后" -> clickListener.invoke(http_type_commodity)
                            }
                        }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // MODE_EXACTLY draws the line at lineWidth, 60dp, whatever the title's own
                        // width.
                        mode = LinePagerIndicator.MODE_EXACTLY
                        lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                        lineWidth = UIUtil.dip2px(context, 60.0).toFloat()
                        roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                        startInterpolator = AccelerateInterpolator()
                        endInterpolator = DecelerateInterpolator(2.0f)
                        setColors(ContextCompat.getColor(activity, R.color.color_text_F14849))
                    }
                }
            }
            // Adjust mode divides the width evenly between the two tabs instead of letting the
            // strip scroll.
            isAdjustMode = true
        }
    }

    private class ColorFlipTextStyleTitleView(context: Context?) : SimplePagerTitleView(context) {

        /**
         * Both sizes are in pixels and fall back to 0f when there is no context.
         */
        val normalTextSize by lazy { context?.resources?.getDimension(R.dimen.sp_14) ?: 0f }
        private val selectedTextSize by lazy { context?.resources?.getDimension(R.dimen.sp_15) ?: 0f }

        /**
         * With 0.5, a swipe changes styles only once it is at least halfway done.
         */
        var changePercent: Float = 0.5f

        /**
         * Example: leavePercent 0.3 keeps the selected style (sp_15, selected color, medium font);
         * 0.6 switches to sp_14, the normal color and the normal font.
         */
        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            var textSize = selectedTextSize
            var textColor = mSelectedColor
            var typeface = context.resources.getString(R.string.font_typeface_medium)
            if (leavePercent >= changePercent) {
                textSize = normalTextSize
                textColor = mNormalColor
                typeface = context.resources.getString(R.string.font_typeface_normal)
            }
            this.typeface = Typeface.create(typeface, Typeface.NORMAL)
            this.setTextColor(textColor)
            this@ColorFlipTextStyleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        /**
         * This mirrors onLeave: the entering tab stays unselected-styled until enterPercent
         * reaches changePercent, then takes the sp_15, selected color and medium font.
         */
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            var textSize = normalTextSize
            var textColor = mNormalColor
            var typeface = context.resources.getString(R.string.font_typeface_normal)
            if (enterPercent >= changePercent) {
                textSize = selectedTextSize
                textColor = mSelectedColor
                typeface = context.resources.getString(R.string.font_typeface_medium)
            }
            this.typeface = Typeface.create(typeface, Typeface.NORMAL)
            this.setTextColor(textColor)
            this@ColorFlipTextStyleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }
}
