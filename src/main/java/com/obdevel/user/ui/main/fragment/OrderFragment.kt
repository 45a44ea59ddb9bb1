/*
 * Hosts five order-list pages in a swipeable pager with a tab indicator above it, each page built
 * through the router with its own state value. afterLayout must run first: it builds the children,
 * then the pager, then the indicator, and the other methods read these fields. A tab click moves
 * the pager, and each page change updates the indicator and tells the newly selected child to
 * reload through setValue. setValue and switchOrderState can be called before layout has finished,
 * so they may wait before acting on the current or requested page.
 */
package com.obdevel.user.ui.main.fragment

import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.ui.BaseFragment
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.ui.order.OrderListFragment
import com.obdevel.common.utils.OrderListMagicIndicatorUtils
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.view.AnimationViewPagerView
import com.obdevel.user.R
import com.obdevel.user.ui.main.UserMainActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.Subscribe

@Route(path = "/user/fragment/order")
class OrderFragment : BaseFragment() {

    /**
     * Tab labels, one per child page; their order must match the state list in
     * addOrderChildFragments.
     */
    private val mTabDataList = listOf("全部", "待付款", "待预约", "服务中", "已完成")

    private var mViewPager: AnimationViewPagerView? = null

    var mMagicIndicator: MagicIndicator? = null

    /**
     * Filled in tab order by addOrderChildFragments and shared with the adapter, so a pager
     * position indexes straight into this list.
     */
    val fragments: MutableList<OrderListFragment> = mutableListOf()

    private val mOnPageChangeListener: ViewPager.OnPageChangeListener by lazy {
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                mMagicIndicator?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                mMagicIndicator?.onPageScrolled(position,positionOffset,positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                mMagicIndicator?.onPageSelected(position)

                // Each time a page becomes current its child reloads; a page change caused by a
                // tab click also arrives here.
                fragments[position].setValue()
            }

        }
    }

    override fun useEventBus(): Boolean = true

    override fun afterLayoutRes(): Int = R.layout.fragment_order

    override fun afterLayout(view: View) {
        /** 初始化标题 **/
        setToolbarNavigationTitle(
            toolbar = this.view?.findViewById<ToolbarNavigationView>(R.id.toolbar_user_order),
            title = "订单",
            titleColor = ContextCompat.getColor(view.context, R.color.color_text_333333),
            navigationIcon = R.mipmap.iv_back_black,
            bottomLineColor = ContextCompat.getColor(view.context, android.R.color.white),
            backgroundColor = ContextCompat.getColor(view.context, R.color.color_E8E8E8)
        )

        /** viewPage **/
        initViewPage(view)
        /** 标签 **/
        initMagicIndicator(view)
        /** 友盟自定义统计 **/
        UMUtils.postUmCustomEvent(context, "OrderPage")
    }

    /**
     * 设置value
     */
    override fun setValue() {
        // The indicator is assigned only after the pager, so null means layout has not run and a
        // fixed 150 ms wait is used instead. Otherwise posting to the indicator runs after its
        // pending layout. With no pager the first page (index 0) is refreshed.
        if (mMagicIndicator == null) {
            Handler().postDelayed({
                val position = mViewPager?.currentItem ?: 0
                fragments[position].setValue()
            }, 150)
        } else {
            mMagicIndicator?.post {
                val position = mViewPager?.currentItem ?: 0
                fragments[position].setValue()
            }
        }
    }

    private fun initViewPage(view: View) {
        addOrderChildFragments()

        val vpAdapter = AVPageAdapter(childFragmentManager, fragments)

        mViewPager = view.findViewById(R.id.avpv_user_order)
        mViewPager?.apply {
            isAnimation = true
            isScroll = true
            adapter = vpAdapter
            // A limit equal to the page count keeps all five pages created while swiping, so each
            // child keeps its loaded state.
            offscreenPageLimit = fragments.size
            addOnPageChangeListener(mOnPageChangeListener)
        }
    }

    private fun initMagicIndicator(view: View) {
        mMagicIndicator = view.findViewById(R.id.magic_indicator_user_order)
        //绑定数据
        OrderListMagicIndicatorUtils.bindOrderListTabMagicIndicator(view.context,mMagicIndicator,mTabDataList){
                index -> mViewPager?.currentItem = index
        }
    }

    /**
     * 添加子Fragments
     */
    private fun addOrderChildFragments() {
        // One state per tab, passed to its child as parameter_state; there are five values for the
        // five labels.
        val states = listOf(-1, 0, 100, 1, 2)

        // Cleared first so that a second layout pass does not append a second set of pages after
        // the first.
        fragments.clear()
        states.forEach {
            fragments.add(
                ARouter.getInstance().build("/common/fragment/orderList")
                    .withInt("parameter_state", it).navigation() as OrderListFragment
            )
        }
        fragments.forEach {
            // On the main screen the empty view switches to its all-services tab; another host
            // (the order list screen) opens the main screen on that tab.
            it.setClickEmptyListener {
                (activity  as? UserMainActivity)?.switchDropIn()
                    ?: ARouter.getInstance().build("/user/activity/main").withBoolean("isGoDropIn", true).navigation(activity)
            }
        }
    }

    private class AVPageAdapter(
        fragmentManager: FragmentManager,
        private val fragments: List<OrderListFragment>
    ) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): OrderListFragment = fragments[position]

        override fun getCount(): Int = fragments.size
    }

    /**
     * 用户登录、退出、注销状态改变后（关闭当前页面回到首页）
     */
    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        // Only the visible instance acts (a hidden one ignores the event): the main screen switches
        // to home, another host closes back to it.
        if (isVisible){
            (activity as? UserMainActivity)?.switchHome() ?: activity?.finish()
        }
    }

    /**
     * 根据type值切换订单状态
     */
    fun switchOrderState(type: Int) {
        // Types count from 1 and positions from 0; for example, type 3 selects position 2, the
        // third tab.
        val position = type - 1
        // Counts as 0 until the indicator has its navigator, so a call made too early takes the
        // delayed path below.
        val childCount = if (mMagicIndicator?.navigator != null) mViewPager?.adapter?.count ?: 0 else 0
        //小于5,说明指示器没加载完成
        if (childCount < 5) {
            Handler().postDelayed({ mViewPager?.currentItem = position }, 150)
        } else {
            mViewPager?.currentItem = position
        }
    }

}
