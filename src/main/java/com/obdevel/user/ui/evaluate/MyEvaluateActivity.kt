/*
 * Shows the user's evaluations as two swipeable pages, one per tab label, each a
 * MyEvaluateChildFragment built through ARouter with its own parameter_type. afterLayout sets up
 * the toolbar and indicator, then builds the fragments and the pager. A pager listener keeps the
 * MagicIndicator in step and calls setValue on each newly selected page, while the starting page
 * gets setValue directly.
 */
package com.obdevel.user.ui.evaluate

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.view.AnimationViewPagerView
import com.obdevel.user.R
import com.obdevel.user.ui.evaluate.fragment.MyEvaluateChildFragment

import net.lucode.hackware.magicindicator.MagicIndicator

/*
* 我的评价
* */
@Route(path = "/user/activity/myEvaluate")
class MyEvaluateActivity : BaseActivity() {

    override fun afterLayoutRes() = R.layout.activity_my_evaluate

    /**
     * Looked up lazily on first use, and the pager listener forwards every scroll event to it.
     */
    private val magicIndicator by lazy { findViewById<MagicIndicator>(R.id.magic_indicator_my_evaluate) }

    private val mTabDataList by lazy { listOf("全部", "有图")  }

    /**
     * Filled by addOrderChildFragments and shared with the adapter, so pager positions index
     * straight into this list.
     */
    private val fragments = mutableListOf<MyEvaluateChildFragment>()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this,0,null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_my_evaluate), "我的评价", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, android.R.color.white), isShowLine = false)
        //评价类型指示器
        MyEvaluateMagicIndicatorUtils.bindTechDetailsTabMagicIndicator(this, magicIndicator, mTabDataList) { index ->
			findViewById<AnimationViewPagerView>(R.id.avpv_my_evaluate)?.setCurrentItem(index)
        }

        // Must run before the block below, which indexes fragments by the pager's current item.
        initViewPage()

        if (fragments.isNotEmpty()) {
			// Falls back to 0 if the pager view is not found, and with two fragments both 0 and 1
			// are valid indexes.
			val currentItem = findViewById<AnimationViewPagerView>(R.id.avpv_my_evaluate)?.currentItem?:0
            fragments[currentItem].setValue()
        }
    }

    private fun initViewPage() {
        addOrderChildFragments()

        val adapter = AVPageAdapter(supportFragmentManager, fragments)
		findViewById<AnimationViewPagerView>(R.id.avpv_my_evaluate)?.apply{
            //是否设置 切换动画
            isAnimation = true
            //是否允许ViewPager滚动
            isScroll = true
            setAdapter(adapter)
            // Set to the fragment count, here 2, so both pages stay alive instead of being
            // destroyed when off screen.
            offscreenPageLimit = fragments.size
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    magicIndicator.onPageSelected(position)
                    // Positions follow the order of the fragments list, so selecting position 1
                    // refreshes the second fragment.
                    fragments[position].setValue()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    magicIndicator.onPageScrollStateChanged(state)
                }
            })
        }

    }

    /**
     * 按评价类型创建子fragment
     */
    private fun addOrderChildFragments() {
        // Order must match mTabDataList: -1 goes with the first tab and 1 with the second.
        val orderTypeList = listOf(-1, 1)
        // Clearing first stops repeated calls from appending duplicate fragments.
        fragments.clear()
        orderTypeList.forEach {
            val fragment = ARouter.getInstance().build("/user/fragment/myEvaluateChild")
                .withInt("parameter_type", it)
                .navigation() as MyEvaluateChildFragment
            fragments.add(fragment)
        }
    }

    /**
     * 通过FragmentStatePagerAdapter适配器实现fragment切换
     */
    private class AVPageAdapter(fm: FragmentManager, private val fragments: List<MyEvaluateChildFragment>) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Returns the prebuilt instance rather than creating a new one, and with
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
         */
        override fun getItem(position: Int) = fragments[position]
        override fun getCount() = fragments.size
    }
}
