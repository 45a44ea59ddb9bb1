/*
 * Builds the two-tab MagicIndicator header for the member screen and the balance screen, both
 * titled from the same shared label list. Each bind method creates a CommonNavigator with an
 * adapter that makes styled title views and a rounded line indicator, then attaches it to the
 * given MagicIndicator. A FragmentContainerHelper made inside each call is captured by the title
 * click handlers, so a click first moves the indicator and then reports a position to the caller.
 * The private title view restyles itself as the selection moves, switching size, colour and font
 * at the halfway point.
 */
package com.obdevel.user.ui.site.help

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.obdevel.user.R
import com.obdevel.user.ui.site.siteMemberActivity
import com.obdevel.user.ui.wallet.MyBalanceActivity

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

object siteMemberHelp {
    /**
     * Tab labels in display order; their count sets how many titles and pages the navigator
     * creates, and the click handlers match on these exact strings.
     */
    private val mTabDataList: List<String> by lazy {
        listOf("会员","团长")
    }
    const val http_type_user = 0
    const val http_type_site = 1

    /**
     * Must be called before the indicator is shown. Calling it again builds a fresh navigator and
     * helper, replacing the previous navigator on the same view.
     */
    fun siteMemberBindTabMagicIndicator(activity: siteMemberActivity, magicIndicator: MagicIndicator , clickListener:( position:Int )->Unit) {
        val familyName = activity.resources.getString(R.string.font_typeface_medium)
        val mNormalColor = ContextCompat.getColor(activity, R.color.color_text_666666)
        val mSelectedColor = ContextCompat.getColor(activity, R.color.color_text_F14849)
        // One helper per bind call, shared by every title's click listener created below.
        val mFragmentContainerHelper = FragmentContainerHelper(magicIndicator)
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.scrollPivotX = 0.65f // 表示游标靠近标题线多一点
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Each title starts in the unselected size with the medium font; onEnter and
                // onLeave restyle it as the selection changes.
                val simplePagerTitleView = ColorFlipTextStyleTitleView(context)
                simplePagerTitleView.text = mTabDataList[index]
                // normalTextSize is already in pixels from getDimension, so the unit must be
                // COMPLEX_UNIT_PX or the size would be scaled twice.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, simplePagerTitleView.normalTextSize)
                simplePagerTitleView.typeface = Typeface.create(familyName, Typeface.NORMAL)
                simplePagerTitleView.setNormalColor(mNormalColor)
                simplePagerTitleView.setSelectedColor(mSelectedColor)
                simplePagerTitleView.setOnClickListener {
                    // Moves the indicator to this tab before the caller is told, so the header
                    // already shows the new selection when the callback runs.
                    mFragmentContainerHelper.handlePageSelected(index)
                    // The position passed on comes from the label, not the index; a label missing
                    // from this when makes the click only move the indicator.
                    when(mTabDataList[index]){
                        "会员"-> clickListener.invoke(0)
                        "团长"-> clickListener.invoke(1)
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at lineWidth, here 60dp, rather than matching the
                // title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 60.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                // Accelerating the start and decelerating the end with factor 2 makes the line
                // stretch toward the next tab and then settle during a swipe.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(activity, R.color.color_text_F14849))
                return indicator
            }
        }
        // Adjust mode spreads the titles across the indicator's width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        magicIndicator.navigator = commonNavigator
    }


    /**
     * Same setup as siteMemberBindTabMagicIndicator, including the same two labels and callback
     * positions, but takes the balance screen activity.
     */
    fun balanceBindTabMagicIndicator(activity: MyBalanceActivity, magicIndicator: MagicIndicator , clickListener:( position:Int )->Unit) {
        val familyName = activity.resources.getString(R.string.font_typeface_medium)
        val mNormalColor = ContextCompat.getColor(activity, R.color.color_text_666666)
        val mSelectedColor = ContextCompat.getColor(activity, R.color.color_text_F14849)
        val mFragmentContainerHelper = FragmentContainerHelper(magicIndicator)
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.scrollPivotX = 0.65f // 表示游标靠近标题线多一点
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorFlipTextStyleTitleView(context)
                simplePagerTitleView.text = mTabDataList[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, simplePagerTitleView.normalTextSize)
                simplePagerTitleView.typeface = Typeface.create(familyName, Typeface.NORMAL)
                simplePagerTitleView.setNormalColor(mNormalColor)
                simplePagerTitleView.setSelectedColor(mSelectedColor)
                simplePagerTitleView.setOnClickListener {
                    mFragmentContainerHelper.handlePageSelected(index)
                    when(mTabDataList[index]){
                        "会员"-> clickListener.invoke(0)
                        "团长"-> clickListener.invoke(1)
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 60.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(activity, R.color.color_text_F14849))
                return indicator
            }
        }
        commonNavigator.isAdjustMode = true
        magicIndicator.navigator = commonNavigator
    }

    /**
     * Title view whose look flips between selected and unselected styles at one threshold instead
     * of fading colours gradually.
     */
    private class ColorFlipTextStyleTitleView(context: Context?) : SimplePagerTitleView(context) {
        /**
         * Read lazily from resources on first use; if the context is null the size falls back to
         * 0f.
         */
        private val selectedTextSize: Float by lazy {
            context?.resources?.getDimension(R.dimen.sp_15)?: 0f
        }
         val normalTextSize: Float by lazy {
             context?.resources?.getDimension(R.dimen.sp_14)?: 0f
        }
        /**
         * Fraction of a swipe at which the style flips; with 0.5 a title being left keeps its
         * selected style until the swipe is half done.
         */
        var changePercent = 0.5f
        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, isLeftToRight: Boolean) {
            // Example: leavePercent 0.3 keeps the larger size, selected colour and medium font;
            // 0.6 switches to the normal size, colour and normal font.
            val textSize = if (leavePercent >= changePercent) normalTextSize else selectedTextSize
            // mNormalColor and mSelectedColor are the values set through setNormalColor and
            // setSelectedColor in the bind methods.
            val textColor = if (leavePercent >= changePercent) mNormalColor  else  mSelectedColor
            val fontFamily = if (leavePercent >= changePercent) getContext().resources.getString(R.string.font_typeface_normal) else getContext().resources.getString(R.string.font_typeface_medium)
            setTypeface(Typeface.create(fontFamily, Typeface.NORMAL))
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize)
        }

        /**
         * Mirror of onLeave for the incoming title, so during a swipe the two titles swap styles
         * at the same threshold.
         */
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, isLeftToRight: Boolean) {
            // Example: enterPercent 0.4 leaves the title in the normal style; 0.5 or more gives
            // the selected size, colour and medium font.
            val textSize = if (enterPercent >= changePercent) selectedTextSize else normalTextSize
            val textColor = if (enterPercent >= changePercent) mSelectedColor else mNormalColor
            val fontFamily = if (enterPercent >= changePercent) getContext().resources.getString(R.string.font_typeface_medium) else getContext().resources.getString(R.string.font_typeface_normal)
            setTypeface(Typeface.create(fontFamily, Typeface.NORMAL))
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize)
        }

    }
}
