/*
 * Builds a seven-day date tab strip on a MagicIndicator. getDateTabList produces one bean per day,
 * starting with today, and labels each with a weekday or a today/tomorrow word plus an MM-dd date.
 * bindDateTabMagicIndicator installs a CommonNavigator that renders those beans, by index, as
 * custom title views. A tap is routed to FragmentContainerHelper and then to the caller's
 * callback. Because the helper is attached to the indicator, its page changes drive each title's
 * onEnter/onLeave, which recolour the text and toggle an underline.
 */
package com.obdevel.user.ext

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.obdevel.user.R
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class ServiceDateStaffTabHelp {

    data class ServiceDateTabBean(
        val time: Long, //毫秒
        val week: String,
        val date: String,
        val isDay: Boolean = false
    )

    /**
     * A title view shows its selected state through text colour and the visibility of its own
     * underline view, not through the navigator's indicator line.
     */
    private class CommonTitleView(
        context: Context
    ) : CommonPagerTitleView(context) {

        private val mNormalColor by lazy { ContextCompat.getColor(context, R.color.color_text_333333) }
        private val mSelectedColor by lazy { ContextCompat.getColor(context, R.color.color_text_F14849) }

        private val tvWeek by lazy { findViewById<AppCompatTextView>(R.id.tv_magic_indicator_choose_service_staff_week) }
        private val tvDate by lazy { findViewById<AppCompatTextView>(R.id.tv_magic_indicator_choose_service_staff_date) }
        private val vLine by lazy { findViewById<View>(R.id.v_magic_indicator_choose_service_staff_date) }

        /**
         * This is the switch threshold for scroll progress. With 0.5, a tab being left at 0.3
         * stays highlighted and switches off from 0.5 onward, while a tab being entered at 0.3 is
         * still plain and lights up at 0.5.
         */
        var changePercent = 0.5f

        /**
         * The layout is inflated here, before any of the lazy findViewById lookups above run, so
         * they find their views.
         */
        init {
            setContentView(R.layout.view_magic_indicator_choose_service_staff_date)
        }

        fun setValue(data: ServiceDateTabBean) {
            tvWeek.text = data.week
            tvDate.text = data.date
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            updateSelect(leavePercent < changePercent)
        }

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            updateSelect(enterPercent >= changePercent)
        }

        private fun updateSelect(isSelect: Boolean) {
            if (isSelect){
                tvWeek.setTextColor(mSelectedColor)
                tvDate.setTextColor(mSelectedColor)
                vLine.visibility = View.VISIBLE
            }else{
                tvWeek.setTextColor(mNormalColor)
                tvDate.setTextColor(mNormalColor)
                vLine.visibility = View.INVISIBLE
            }
        }

    }

    fun getDateTabList(): List<ServiceDateTabBean> {
        val locale = Locale.getDefault()
        val dateFormat = SimpleDateFormat("MM-dd", locale)
        val dateList = arrayListOf<ServiceDateTabBean>()
        // A single timestamp is captured so the equality checks below are exact. For it = 0 millis
        // equals today, and for it = 1 millis equals tomorrow. Each tab keeps the current time of
        // day, so it = 3 gives today + 259200000 ms rather than a midnight value.
        val today = System.currentTimeMillis()
        val tomorrow = today + TimeUnit.DAYS.toMillis(1)
        repeat(7) {
            val millis = today + TimeUnit.DAYS.toMillis(it.toLong())
            // The first two tabs get fixed Chinese labels for today and tomorrow. The other five
            // get the Chinese weekday name from TimeUtils.
            val week = if (millis == today) "今天" else if (millis == tomorrow) "明天" else TimeUtils.getChineseWeek(millis)
            val date = TimeUtils.millis2String(millis, dateFormat)
            dateList.add(
                ServiceDateTabBean(
                    time = millis,
                    week = week,
                    date = date,
                    isDay = millis == today
                )
            )
        }
        return dateList
    }

    /**
     * 绑定Tab
     */
    fun bindDateTabMagicIndicator(
        activity: Context,
        magicIndicator: MagicIndicator,
        fragmentContainerHelper: FragmentContainerHelper,
        dataList: List<ServiceDateTabBean>,
        clickListener: (index: Int) -> Unit
    ) {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The count and the titles both read dataList by index, so the list must keep its size
            // and order after binding.
            override fun getCount(): Int = dataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonTitleView(context)
                commonPagerTitleView.setValue(dataList[index])
                commonPagerTitleView.setOnClickListener {
                    // The helper is told first so the indicator switches tabs, and then the caller
                    // reacts to the index.
                    fragmentContainerHelper.handlePageSelected(index)
                    clickListener(index)
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY;
                // A zero-dp line hides the navigator's indicator. Each title's vLine shows the
                // selection instead.
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 0.0).toFloat();
                return linePagerIndicator
            }
        }
        // Adjust mode makes the titles share the indicator's width instead of scrolling.
        commonNavigator.isAdjustMode = true
        magicIndicator.navigator = commonNavigator
        // Attaching lets handlePageSelected calls reach the navigator, which in turn triggers the
        // titles' onEnter/onLeave.
        fragmentContainerHelper.attachMagicIndicator(magicIndicator)
    }
}
