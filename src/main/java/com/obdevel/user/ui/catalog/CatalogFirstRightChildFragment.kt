/*
 * Shows a list of second-level catalog entries in a RecyclerView, with a floating FlowLayout above
 * it holding one tag per entry. create copies the entries into a Bundle and builds the fragment
 * through ARouter. setArguments copies them into catalogSecondList, which afterLayout then hands
 * to the adapter and turns into tags. Tapping a tag highlights only that tag and smooth-scrolls
 * the list to the first entry with the same catalogSecondId. Once the floating area has been laid
 * out, its height becomes the spacing before the first list item.
 */
package com.obdevel.user.ui.catalog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.nex3z.flowlayout.FlowLayout
import com.obdevel.baselib.ui.BaseFragment
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.user.R
import com.obdevel.user.api.CatalogListBean
import com.obdevel.user.ui.main.fragment.adapter.CatalogFirstRightAdapter

/**
 * (三级)目录-尾页二级目录最右items页面
 */
@Route(path = "/user/fragment/catalogFirstRightChildFragment")
class CatalogFirstRightChildFragment : BaseFragment(){

    companion object {
        private const val parameter_catalog_second_list = "parameter_catalog_second_list"

        /**
         * A null list becomes an empty ArrayList, so the fragment always gets a list argument. The
         * result of navigation() is cast to this class.
         */
        fun create(catalogSecond : List<CatalogListBean.CatalogSecond>?) : CatalogFirstRightChildFragment {
            val params = ArrayList<CatalogListBean.CatalogSecond>()
            catalogSecond?.let {
                params.addAll(it)
            }
            return ARouter
                .getInstance()
                .build("/user/fragment/catalogFirstRightChildFragment")
                .withParcelableArrayList(parameter_catalog_second_list,params)
                .navigation() as CatalogFirstRightChildFragment
        }
    }


    /** 悬浮db内容控件 */
    private var mFlowLayout : FlowLayout? = null
    /** recyclerView更新器 */
    private val mAdapter by lazy { CatalogFirstRightAdapter() }
    /** 二级目录list */
    private val catalogSecondList = ArrayList<CatalogListBean.CatalogSecond>()


    /**
     * The list is filled as soon as arguments are attached, which is before afterLayout reads it.
     * Clearing first means a second call replaces the entries instead of adding to them.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        catalogSecondList.clear()
        args?.getParcelableArrayList<CatalogListBean.CatalogSecond>(parameter_catalog_second_list)?.let {
            catalogSecondList.addAll(it)
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_catalog_first_right_child
    }

    override fun afterLayout(view: View) {
        val root = view.findViewById<ViewGroup>(R.id.root_view_catalog_first_right_child_suspension)
        // The listener only logs, but it makes the floating container consume taps so they do not
        // reach the views behind it.
        root?.setOnClickListener {
            LogUtils.e("事件拦截")
        }
        mFlowLayout = view.findViewById(R.id.flow_view_catalog_first_right_child_suspension)

        this.view?.findViewById<RecyclerView>(R.id.rv_catalog_first_right_child)?.let { recyclerView ->
            recyclerView.itemAnimator?.changeDuration = 0L
            recyclerView.adapter = mAdapter
        }

        mAdapter.setList(catalogSecondList)
        updateFlowLayoutValue()
    }


    /** 更新itemDecoration layout高度 */
    private fun updateRvChildItemDecoration(dpValue : Int){
        // Side spacing is dp_10 + dp_5, and the gap between items is dp_10. The last item gets the
        // bottom tool bar height, and the first item gets dpValue, the measured height of the
        // floating area.
        val dp5Int = resources.getDimension(R.dimen.dp_5).toInt()
        val topSpacing = resources.getDimension(R.dimen.dp_10).toInt()
        val bottomSpacing = resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt()
        val mCMMainLinearItemDecoration = CMMainLinearItemDecoration(topSpacing)
        mCMMainLinearItemDecoration.setLeftEdgeSpacing(topSpacing+dp5Int)
        mCMMainLinearItemDecoration.setRightEdgeSpacing(topSpacing+dp5Int)
        mCMMainLinearItemDecoration.setLastSpacing(bottomSpacing)
        mCMMainLinearItemDecoration.setFirstSpacing(dpValue)
        mCMMainLinearItemDecoration.setTopSpacing(true)
        view?.findViewById<RecyclerView>(R.id.rv_catalog_first_right_child)?.addItemDecoration(mCMMainLinearItemDecoration)
    }

    /**
     *
     *  刷新悬浮db内容
     */
    private fun updateFlowLayoutValue(){
        mFlowLayout?.removeAllViews()
        catalogSecondList.forEach {
            mFlowLayout?.addView(getFlowItem(it))
        }

        // Listeners are attached only after every tag has been added. The child order matches
        // catalogSecondList.
        for (i in 0 until (mFlowLayout?.childCount ?: 0)){
            mFlowLayout?.getChildAt(i)?.setOnClickListener { centent ->
                //点击item事件
                clickFlowItem(centent)
            }
        }

        mRootView?.let {
            val layoutTag = it.findViewById<ViewGroup>(R.id.root_view_catalog_first_right_child_suspension)
            // post waits until after layout, so height holds the measured value. Reading it
            // straight away could give 0.
            layoutTag?.post {
                updateRvChildItemDecoration(layoutTag.height)
            }
        }

    }

    /**
     *
     *  滚动到recyclerView(catalogSecondId)位置
     *  @param catalogSecondId
     */
    private fun smoothScrollToPosition(catalogSecondId : Int){
        // If no entry matches, the target stays at 0 and the list scrolls to the top. When several
        // entries share the id, the first match wins.
        var targetPosition = 0
        for (i in 0..mAdapter.data.size -1){
            if (mAdapter.getItem(i).catalogSecondId == catalogSecondId){
                targetPosition = i
                break
            }
        }
        view?.findViewById<RecyclerView>(R.id.rv_catalog_first_right_child)?.smoothScrollToPosition(targetPosition)
    }

    /**
     * 点击item事件
     */
    private fun clickFlowItem(centent: View) {
        // 防止重复点击
        if (FastClickUtil.isFastClick()) {
            return
        }
        // Every tag is reset before the tapped one is coloured, so only one tag is highlighted at
        // a time.
        setItemNomal()
        setItemSelected(centent)
        // The tag was set in getFlowItem to the CatalogSecond that the view shows.
        smoothScrollToPosition((centent.tag as CatalogListBean.CatalogSecond).catalogSecondId)
    }

    /*    恢復所有item正常狀態*/
    private fun setItemNomal() {
        for (i in 0 until (mFlowLayout?.childCount ?: 0)) {
            val tempItemView = mFlowLayout?.getChildAt(i) as AppCompatTextView
            // These are the default colours for tags that are not selected.
            val textColor = ContextCompat.getColor(tempItemView.context, com.obdevel.activitylib.R.color.color_2CA2D5)
            val bgColor = ContextCompat.getColor(tempItemView.context, com.obdevel.resource.R.color.color_E5F4EF)
            tempItemView.setTextColor(textColor)
            tempItemView.setBackgroundColor(bgColor)
        }
    }

    /*    當前操作item 設為選中顏色*/
    private fun setItemSelected(centent: View) {
        val textColor = ContextCompat.getColor(centent.context, com.obdevel.activitylib.R.color.white)
        val bgColor = ContextCompat.getColor(centent.context, com.obdevel.activitylib.R.color.color_32A5D8)
        (centent as AppCompatTextView).setTextColor(textColor)
        centent.setBackgroundColor(bgColor)
    }

    /** 实例化悬浮db内容实例 */
    @SuppressLint("InflateParams")
    private fun getFlowItem(catalogSecond: CatalogListBean.CatalogSecond): View {
        // The item is inflated with a null parent, so it has no layout params until FlowLayout
        // adds it. Text is set only when the inflated root is an AppCompatTextView.
        val itemView = LayoutInflater.from(context).inflate(R.layout.flow_item_catalog_first_right_child, null, false)
        if (itemView is AppCompatTextView) {
            itemView.text = catalogSecond.catalogSecondName
        }
        // Storing the entry on the view lets clickFlowItem find its catalogSecondId without an
        // index lookup.
        itemView.tag = catalogSecond
        return itemView
    }
}
