/*
 * Shows paged search results for a keyword passed in the intent and acts as the view that the
 * presenter reads the keyword, city coordinates and page number from. Opening the page, pulling
 * down and pressing search on the keyboard each set _page to 1 before asking the presenter for
 * results. Scrolling to the end raises _page until the adapter holds _total items. Page 1 replaces
 * the list and later pages append to it. Keywords searched from the keyboard are stored in Realm
 * as search history.
 */
package com.obdevel.user.ui.search

import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.realmlibrary.copyToRealmOrUpdate
import com.obdevel.realmlibrary.bean.SearchHistoryBean
import com.obdevel.user.R
import com.obdevel.user.api.SearchResultBean
import com.obdevel.user.ui.search.adapter.SearchResultAdapter
import com.obdevel.user.ui.search.mvp.contract.SearchResultContract
import com.obdevel.user.ui.search.mvp.presenter.SearchResultPresenter
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import kotlinx.android.synthetic.main.activity_search_result.*

/**
 * Purpose 搜索结果页
 */
@Route(path = "/user/activity/searchResult")
class SearchResultActivity : BaseMvpActivity<SearchResultContract.View, SearchResultPresenter>(), SearchResultContract.View {
    companion object {
        const val parameter_word = "parameter_word"

    }

    // This is the page number the presenter reads through getPn.
    private var _page = 1

    private val mAdapter: SearchResultAdapter by lazy { SearchResultAdapter() }

    // Stays -1 until the first successful response, then holds the reported total that load-more
    // compares against.
    private var _total = -1

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): SearchResultPresenter {
        return SearchResultPresenter()
    }

    override fun createLater() {
        //初始化标题栏
        setToolbarNavigationTitle(toolbar_search_result, "搜索", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, false, ContextCompat.getColor(this, android.R.color.white), false)
        root_search_result_input?.layoutParams?.height = AppConfig.BarHelp.getActionBarHeight()

        // A missing extra or a null value both give an empty string.
        val word = run { intent.extras?.getString(parameter_word, "") ?: "" }

        //初始化下拉刷新
        initSwipeRefreshLayout()
        initRecycler()

        btn_search_result_cancel.setOnClickListener {
            onBackPressed()
        }

        et_search_result.text = word
        et_search_result.setHint("搜索技师、服务")
        // Returns true for every editor action, not only search, so all of them count as handled.
        et_search_result.editView.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                et_search_result.hideSoftKeyboard()
                // The history write and the request run in a message posted to the list, after
                // this callback returns.
                rv_search_result.post {
                    insertSearchKeywordRealm(getWord())
                    // Resetting the page first makes the presenter ask for page 1 and makes the
                    // success callback replace the list.
                    _page = 1
                    mPresenter?.httpGetSearchResult()
                }
            }
            true
        }

        //触发下拉刷新
        srl_search_result.post {
            // The first search on opening goes through the pull-down listener, using the word
            // taken from the intent.
            mOnRefreshListener.onRefresh()
        }

        UMUtils.postUmCustomEvent(this, "Search2")
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_search_result
    }

    override fun getWord(): String {
        return et_search_result.text
    }

    override fun getLon(): Double {
        // Falls back to 0.0 when no user-selected city is available, and getLat does the same.
        return UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
    }

    override fun getLat(): Double {
        return UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
    }

    override fun getPn(): Int {
        return _page
    }

    override fun onGetSearchResultListSuccess(list: List<SearchResultBean>?, total: Int) {
        _total = total
        // A null list counts as empty, so page 1 with no data clears the adapter and the empty
        // view shows.
        if (getPn() == 1)
            mAdapter.setList(list ?: emptyList())
        else
            mAdapter.addData(list ?: emptyList())
    }

    override fun onGetPullDownListSuccess(list: List<String>?) {
        //暂时不用
    }

    override fun showLoading() {
        // Only page 1 shows the pull-down spinner, while later pages use the adapter's load-more
        // footer.
        if (getPn() == 1 && !srl_search_result.isRefreshing)
            srl_search_result.isRefreshing = true
    }

    override fun hideLoading() {
        if (srl_search_result.isRefreshing)
            srl_search_result.isRefreshing = false
        // Runs at the end of every request, so both the spinner and the load-more state are
        // cleared.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    //region 搜索结果

    //region 相关方法

    private fun initSwipeRefreshLayout() {
        srl_search_result.setupDefaultColors()
        srl_search_result.setOnRefreshListener(mOnRefreshListener)
    }

    private fun initRecycler() {
        rv_search_result.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            jumpProject(mAdapter.getItem(position).projectId)
        }
        mAdapter.setEmptyView(R.layout.view_empty_view_search_result)
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // With _total 25, 20 loaded items ask for the next page, while 25 items end loading.
            // If no response has arrived yet, -1 ends it at once.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                ++_page
                mPresenter?.httpGetSearchResult()
            }
        }
    }

    private fun httpSearchResult() {
        et_search_result.hideSoftKeyboard()
        mPresenter?.httpGetSearchResult()
    }
    //endregion

    //region 监听

    //下拉刷新监听
    private val mOnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // Calling the listener directly, as createLater does, does not show the spinner by itself,
        // so it is set here.
        srl_search_result.isRefreshing = true
        _page = 1
        httpSearchResult()
    }
    //endregion

    //endregion

    override fun useRealm(): Boolean {
        return true
    }

    private fun insertSearchKeywordRealm(keyword:String){
        // Empty keywords are never stored in history.
        if (keyword.isEmpty())
            return
        val bean = SearchHistoryBean()
        bean.keyword = keyword
        // The same keyword always gives the same hash, so storing it again writes a bean with an
        // equal keyHashCode.
        bean.keyHashCode = keyword.hashCode()
        bean.copyToRealmOrUpdate(realmManager.getLocalInstance()) {
            System.out.println("SearchActivity keyword [$keyword] 插入成功 hashCode [${keyword.hashCode()}]")
        }
    }

    //region 通用方法

    private fun jumpProject(projectId: Int) {
        // A clicked result opens the details of that item's projectId.
        ServiceProjectDetailsAct.start(this, projectId = projectId)
    }
    //endregion
}
