/*
 * Builds a five-item bottom bar from an inflated layout. Clicking an item passes its index and
 * label text to one listener, and the background image switches to that index's artwork only when
 * the listener returns true. The labels in dataList, the listener indices 0 to 4 and the images in
 * selectItem all follow one order: home, all service, message, car, mine. setClickPosition uses
 * the same path by calling performClick on a stored item view, so a selection made from code still
 * needs the listener's approval.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obdevel.common.R

class CMBottomToolBarView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    /**
     * Resolved on first access, which is the first click or the first getLabelResPosition call;
     * its order must match the indices passed to the listener and used in selectItem.
     */
    private val dataList by lazy {
        mutableListOf(
            resources.getString(R.string.user_tool_bar_item_home_label),
            resources.getString(R.string.user_tool_bar_item_all_service_label),
            resources.getString(R.string.user_tool_bar_item_message_label),
            resources.getString(R.string.user_tool_bar_item_car_label),
            resources.getString(R.string.user_tool_bar_item_mine_label)
        )
    }

    /**
     * Filled in init only with the item views that findViewById returned, in bar order, so
     * positions here match the listener indices only when all five views exist.
     */
    private val itemViews = mutableListOf<View>()

    /**
     * Returns whether the click is accepted; while it is null every click counts as refused and
     * the image never changes.
     */
    private var _listener: ((Int, String) -> Boolean)? = null

    private var mToolbarBgIv: AppCompatImageView? = null//工具条状态工具
    private var mItemHome: View? = null//首页
    private var mItemCatalogFirst: View? = null//服务
    private var mItemOrder: View? = null//消息
    private var mItemCar: View? = null//车
    private var mItemMine: View? = null//个人


    /**
     * 设置点击监听事件
     */
    fun setOnClickItemListenerReturn(listener: ((Int, String) -> Boolean)) {
        _listener = listener
    }

    /**
     * 点击 - 模拟点击自动选择
     */
    fun setClickPosition(@IntRange(from = 0, to = 4) position: Int) {
        // Runs the item's own click handler, so the image changes only if _listener returns true;
        // a position beyond itemViews throws IndexOutOfBoundsException.
        itemViews[position].performClick()
    }

    /**
     * 获取列表单个选项标题的索引。
     *
     * 通过传入的标题资源ID，查找数据列表中对应的索引位置。
     *
     * @param labelId 标题的资源ID。
     * @return 如果找到对应的标题，则返回其在数据列表中的索引位置；若未找到，则返回-1。
     */
    fun getLabelResPosition(@StringRes labelId: Int): Int {
        // Searches by text equality and returns the first match; for example, the car label
        // resource gives 3, and a string not among the five labels gives -1.
        val lableValue = resources.getString(labelId)
        for (index in 0..(dataList.size - 1)) {
            if (dataList[index] == lableValue) {
                return index
            }
        }
        return -1
    }


    init {
        // Attaches the inflated layout to this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_chu_mo_bottom_tool_bar, this, true)
        mToolbarBgIv = findViewById(R.id.iv_view_chu_mo_bottom_tool_bar_bg)
        mItemHome = findViewById<View?>(R.id.btn_view_chu_mo_bottom_tool_bar_home)?.also {
            itemViews.add(it)
        }
        mItemCatalogFirst =
            findViewById<View?>(R.id.btn_view_chu_mo_bottom_tool_bar_catalog_first)?.also {
                itemViews.add(it)
            }
        mItemOrder =
            findViewById<View?>(R.id.btn_view_chu_mo_bottom_tool_bar_order)?.also {
                itemViews.add(it)
            }
        mItemCar =
            findViewById<View?>(R.id.btn_view_chu_mo_bottom_tool_bar_car)?.also {
                itemViews.add(it)
            }
        mItemMine =
            findViewById<View?>(R.id.btn_view_chu_mo_bottom_tool_bar_mine)?.also {
                itemViews.add(it)
            }
        // Runs after the lookups because each handler is set on a stored view reference.
        initEvent()
    }

    private fun initEvent() {
        mItemHome?.setOnClickListener {
            // 成功
            val isSuccess = _listener?.invoke(0, dataList[0]) == true
            if (isSuccess) {
                selectItem(0)
            }

        }
        mItemCatalogFirst?.setOnClickListener {
            // 成功
            val isSuccess = _listener?.invoke(1, dataList[1]) == true
            if (isSuccess) {
                selectItem(1)
            }
        }
        mItemOrder?.setOnClickListener {
            // 成功
            val isSuccess = _listener?.invoke(2, dataList[2]) == true
            if (isSuccess) {
                selectItem(2)
            }
        }
        mItemCar?.setOnClickListener {
            // 成功
            val isSuccess = _listener?.invoke(3, dataList[3]) == true
            if (isSuccess) {
                selectItem(3)
            }

        }
        mItemMine?.setOnClickListener {
            // 我的
            // 成功
            val isSuccess = _listener?.invoke(4, dataList[4]) == true
            if (isSuccess) {
                selectItem(4)
            }

        }

    }


    /**
     * 选择项
     */
    private fun selectItem(position: Int) {
        // Only the shared background image shows the selection, since the item views are left
        // unchanged; any index outside 0 to 4 falls back to the home image.
        when (position) {
            0 -> R.mipmap.iv_user_tool_bar_home
            1 -> R.mipmap.iv_user_tool_bar_all_service
            2 -> R.mipmap.iv_user_tool_bar_message
            3 -> R.mipmap.iv_user_tool_bar_car
            4 -> R.mipmap.iv_user_tool_bar_mine
            else -> R.mipmap.iv_user_tool_bar_home
        }.also { toolResId ->
            mToolbarBgIv?.setImageResource(toolResId)
        }
    }
}
