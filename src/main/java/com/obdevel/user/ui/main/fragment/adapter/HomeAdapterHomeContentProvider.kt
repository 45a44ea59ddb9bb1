/*
 * Renders the home-content row, which is a horizontal strip of first-level catalog tabs above a
 * ViewPager2 with one page per catalog. A tab click sets a flag and moves the pager. A page change
 * highlights the matching tab, scrolls the strip to it and calls refresh. refresh then calls
 * setValue on the HomeChildFragment stored under the selected catalog id. Both adapters belong to
 * the provider, not to a holder, so every holder it creates shares them. The stored view
 * references point to the most recently created holder.
 */
package com.obdevel.user.ui.main.fragment.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ui.BaseFragment
import com.obdevel.user.R
import com.obdevel.user.ui.main.fragment.HomeFragment
import com.obdevel.user.ui.main.fragment.child.HomeChildFragment

class HomeAdapterHomeContentProvider(private val fragment: HomeFragment) : BaseItemProvider<HomeAdapterBean>() {


    private val mCatalogFirstAdapter: HomeHeadCatalogFirstAdapter by lazy { HomeHeadCatalogFirstAdapter() }

    /**
     * The cast requires the HomeFragment passed in to also be a BaseFragment.
     */
    private val mContentAdapter: HomeContentPage2Adapter by lazy { HomeContentPage2Adapter(fragment as BaseFragment) }


    /**
     * 一级目录列表
     */
    private var mCatalogFirstRecyclerView: RecyclerView? = null

    /**
     *  横向滚动列表
     */
    private var mViewPager: ViewPager2? = null

    /**
     * 返回当前选中的分类id number
     */
    private fun getSelectCatalogFirstId():Int{
        // Gives -1 when no tab is selected; otherwise it gives the selected item's catalogFirstId
        // rather than its position.
        val selectPosition = mCatalogFirstAdapter.selectPosition
        return if (selectPosition == -1) -1 else mCatalogFirstAdapter.getItem(selectPosition).catalogFirstId
    }

    override val layoutId: Int get() =
        R.layout.list_item_home_content

    /**
     * Runs once per created holder, and each run replaces mCatalogFirstRecyclerView and mViewPager
     * with that holder's views.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        LogUtils.e("创建HomeContent")
        super.onViewHolderCreated(viewHolder, viewType)
        val catalogRecyclerView =
            viewHolder.getViewOrNull<RecyclerView>(R.id.rv_list_item_home_content_catalog_first)
        catalogRecyclerView?.let {
            it.layoutManager =
                LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = mCatalogFirstAdapter
            // The flag is set before paging, so the refresh reached through onPageSelected knows
            // the change came from a tab.
            mCatalogFirstAdapter.setOnItemClickListener { adapter, view, position ->
                //标记为点击一级目录切换
                this.isClickCatalogFirstTab = true
                mViewPager?.setCurrentItem(position, false)
            }
        }
        mCatalogFirstRecyclerView = catalogRecyclerView

        //处理内容ViewPager
        val contentListItemHomeContent = viewHolder.getViewOrNull<ViewPager2>(R.id.vp_list_item_home_content)
        contentListItemHomeContent?.let {
            LogUtils.e(it)
            // The adapter and callback are attached only when the pager has no adapter yet, so a
            // pager that is set up again does not gain a second callback.
            if (it.adapter == null) {
                it.adapter = mContentAdapter
                it.orientation = ViewPager2.ORIENTATION_HORIZONTAL
                it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                    override fun onPageSelected(position: Int) {
                        // Keeps the tab highlight and strip position in step with a swipe before
                        // refreshing the page's content.
                        mCatalogFirstAdapter.setSelectPosition(position)
                        mCatalogFirstRecyclerView?.smoothScrollToPosition(position)
                        refresh()
                    }
                })
            }
        }
        mViewPager = contentListItemHomeContent
    }


    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        updateConvert(helper, item)
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        updateConvert(helper, item)
    }

    private fun updateConvert(helper: BaseViewHolder, item: HomeAdapterBean) {
        // A null list becomes empty, so both adapters are cleared rather than left with old
        // catalogs.
        val catalogFirstList = item.catalogFirstList ?: mutableListOf()
        mCatalogFirstAdapter.setList(catalogFirstList)
        //内容列表
        val contentListItemHomeContent = helper.getViewOrNull<ViewPager2>(R.id.vp_list_item_home_content)
        contentListItemHomeContent?.let {
            mContentAdapter.updateData(catalogFirstList)
            // Keeps every page alive off screen; for example, 4 catalogs give a limit of 3. A
            // single catalog would give 0, which ViewPager2 rejects, so the limit is left
            // unchanged.
            if (catalogFirstList.size > 1){
                it.offscreenPageLimit = catalogFirstList.size-1
            }
        }
        refresh()
    }

    /**
     * 是否点击的一级目录
     */
    private var isClickCatalogFirstTab = false

    /**
     * 刷新数据
     */
    private fun refresh() {
        // Returning early here also skips the flag reset at the end.
        val selectPosition = mCatalogFirstAdapter.selectPosition
        if (selectPosition == -1) return
        val selectCatalogFirstId = getSelectCatalogFirstId()
        // Acts only once the pager adapter holds page fragments.
        if (mContentAdapter.getFragmentDataList().size() > 0) {
            if (this.isClickCatalogFirstTab) {
                mViewPager?.setCurrentItem(selectPosition, false)
            }

            mCatalogFirstRecyclerView?.smoothScrollToPosition(selectPosition)
            // The lookup uses the catalog id, not the page position; a missing entry yields null
            // and setValue is skipped.
            val fragment = mContentAdapter.getFragmentDataList()[selectCatalogFirstId] as HomeChildFragment?
            fragment?.setValue()
        }
        // Cleared so that later swipe-driven refreshes do not call setCurrentItem again.
        this.isClickCatalogFirstTab = false
    }

    override val itemViewType: Int get() =
        HomeAdapterProviderMultiEntity.HOME_CONTENT


}
