/*
 * Shows the technicians passed in through the router as a horizontally snapping gallery, lets the
 * user tick one, and returns that technician's ID when the back key is pressed. The companion's
 * start packs the list and the preselected ID into the route extras and launches the screen for a
 * result. afterLayout then builds the RecyclerView, and setupDefault fills the adapter and scrolls
 * to the preselected entry. The choice is kept only in each item's isSelect flag, which the
 * adapter scans to find the current position, so setSelectPosition clears the old flag before
 * setting the new one.
 */
package com.obdevel.user.ui.tech

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.gallery.GalleryItemDecoration
import com.obdevel.common.view.gallery.GalleryLayoutManager
import com.obdevel.user.R
import com.obdevel.user.api.ServiceDateStaffBean

/**
 * 查看技师
 */
@Route(path = "/user/activity/lookTechLarge")
class LookTechLargeActivity:BaseActivity(){
    /**
     * Extra keys for the route, plus the key under which the chosen techId is returned.
     */
    companion object{
        //所有的技师
        private const val parameter_data_list = "parameter_data_list"

        //选中的技师
        private const val parameter_select_tech = "parameter_select_tech"

        //返回值
        const val result_data = "result_data"

        /**
         * 启动
         * [techList] 所有的技师
         * [selectTechId] 选中的技师ID
         * [requestCode] 回调值code
         */
        fun start(
            activity: BaseActivity,
            techList:List<ServiceDateStaffBean.Tech>?,
            selectTechId:Int,
            requestCode: Int,
        ){
            // withParcelableArrayList needs an ArrayList, so the list is copied; a null list
            // becomes an empty one.
            val techArray = ArrayList<ServiceDateStaffBean.Tech>()
            techList?.forEach {
                techArray.add(it)
            }

            // Navigating with requestCode starts the screen for a result, which comes back to the
            // caller carrying result_data.
            ARouter.getInstance()
                .build("/user/activity/lookTechLarge")
                .withParcelableArrayList(parameter_data_list, techArray)
                .withInt(parameter_select_tech, selectTechId)
                .navigation(activity, requestCode)
        }
    }

    //item宽度
    private val mAdapterItemWidth: Double by lazy { resources.getDimension(R.dimen.dp_15).let { resources.displayMetrics.widthPixels.toDouble() - it * 2.0 } }

    /**
     * Every item is given mAdapterItemWidth, which is the screen width minus dp_15 on each side;
     * for example, a 1080px screen with a 45px dp_15 gives 990px.
     */
    private val mAdapter: LookTechLargeAdapter by lazy { LookTechLargeAdapter(mAdapterItemWidth.toInt()) }

    /**
     * 当点击返回键时，触发回传数据
     */
    override fun onBackPressed() {
        // If no item has isSelect set, the caller receives -1.
        val intent = Intent().apply {
            putExtra(result_data, mAdapter.selectItemData?.techId ?: -1)
        }
        // The result is always RESULT_OK, so callers tell "no choice" apart only by the -1 value.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_look_tech_large

    override fun afterLayout() {
        val mToolbar = findViewById<ToolbarNavigationView>(R.id.toolbar_look_tech_large)
        setToolbarNavigationTitle(
            mToolbar, title = "技师详情",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            navigationIcon = R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this,android.R.color.white)
        )
        // initRecyclerView attaches the adapter and layout manager before setupDefault fills the
        // list and scrolls.
        initRecyclerView()
        setupDefault()
    }

    private fun initRecyclerView() {
        val mSnapHelper = LinearSnapHelper()
        findViewById<RecyclerView>(R.id.rv_look_tech_large)?.apply {
            // post defers this until after layout, so dtDistance sees the RecyclerView's measured
            // width.
            post {
                //根据RecyclerView和item宽度，计算间距
                val mSpanDim = GalleryItemDecoration.dtDistance(this, mAdapterItemWidth.toInt())
                addItemDecoration(GalleryItemDecoration(0, mSpanDim, mSpanDim))
            }

            //设置滚动辅助工具
            mSnapHelper.attachToRecyclerView(this)

            // A zero change duration lets notifyItemChanged swap the check icon without a
            // cross-fade.
            itemAnimator?.changeDuration = 0
            layoutManager = GalleryLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mAdapter
        }
        // Only the check icon reports child clicks (see convert), so a tap on it moves the
        // selection.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)
        }
    }

    private fun setupDefault() {
        val techList:List<ServiceDateStaffBean.Tech>? = intent.extras?.getParcelableArrayList(parameter_data_list)
        // If the extra is missing, the value falls back to -1.
        val selectTechId:Int = intent.extras?.getInt(parameter_select_tech, -1) ?: -1
        mAdapter.setList(techList)

        //默认选中的技师
        var selectPosition = techList?.indexOfFirst { it?.techId == selectTechId } ?: -1
        if (selectPosition < 0){
            selectPosition = 0
        }
        smoothScrollToPosition(selectPosition)
    }

    /**
     * 平滑移动到指定位置
     * [position] 位置
     */
    private fun smoothScrollToPosition(position:Int) {
        // A missing view is ignored because of the safe call.
        findViewById<RecyclerView>(R.id.rv_look_tech_large)?.smoothScrollToPosition(position)
    }

    private class LookTechLargeAdapter(private val itemWidth :Int): BaseQuickAdapter<ServiceDateStaffBean.Tech, BaseViewHolder>(R.layout.list_item_look_tech_large){

        /**
         * 当前选中的item
         */
        val selectItemData: ServiceDateStaffBean.Tech?
            get() {
                // The selected item is derived from the scan below, so it always matches the
                // current flags.
                val selectIndex = selectPosition
                if (selectIndex == -1) return null
                return getItem(selectIndex)
            }

        /**
         * 设置选中位置
         */
        fun setSelectPosition(position: Int) {
            val selectIndex: Int = selectPosition
            // Tapping the already selected item returns here and never deselects it.
            if (selectIndex == position) return

            if (selectIndex != -1) {
                getItem(selectIndex!!).isSelect = false
                notifyItemChanged(selectIndex!!)
            }

            getItem(position!!).isSelect = true
            notifyItemChanged(position)
        }

        // 返回选中的position
        private val selectPosition: Int
            get() {
                // This is a linear scan for the first flagged item. With empty data the range
                // 0..-1 is empty, so the result is -1.
                val size = data.size - 1
                for (i in 0..size) {
                    if (getItem(i).isSelect) {
                        return i
                    }
                }
                return -1
            }

        override fun convert(holder: BaseViewHolder, item: ServiceDateStaffBean.Tech) {
            // The width is forced on every bind, so recycled views keep the computed gallery
            // width.
            holder.itemView.layoutParams.let {
                it.width = itemWidth
                holder.itemView.layoutParams = it
            }

            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_look_tech_large_tech_photo)
                ?.glideCircleCropLoader(view = holder.itemView, url = item.headPic)

            val mAge = "${item.age}岁"
            val orderHint = "服务${item.orderNum}次"
            // ValueUtil converts the metre distance, and "km" is appended.
            val techDistance = "${ValueUtil.distanceMToKm2(item.distance)}km"
            val checkIc = if (item.isSelect) R.mipmap.iv_check_look_tech_large_select else R.mipmap.iv_check_look_tech_large_normal
            // layoutPosition is read when the click happens, so the reported position stays
            // current after items change.
            holder.setText(R.id.tv_list_item_look_tech_large_tech_name, item.nickName)
                .setText(R.id.tv_list_item_look_tech_large_age, mAge)
                .setText(R.id.tv_list_item_look_tech_large_order_number, orderHint)
                .setText(R.id.tv_list_item_look_tech_large_des, item.profile)
                .setText(R.id.tv_list_item_look_tech_large_distance, techDistance)
                .setImageResource(R.id.iv_list_item_look_tech_large_check, checkIc)

            // 点选中按钮
            holder.getViewOrNull<View>(R.id.iv_list_item_look_tech_large_check)?.setOnClickListener { v ->
                getOnItemChildClickListener()?.onItemChildClick(this, v, holder.layoutPosition)
            }
        }
    }
}
