/*
 * Search screen where a keyboard search action or a tap on a history tag sends the keyword to
 * jumpSearchResult. That method stores the keyword in Realm and routes to the result screen.
 * History is read with an async Realm query in onResume, whose change listener rebuilds the
 * FlowLayout of tags. onStop calls removeAllChangeListeners on the local Realm instance. Clearing
 * history deletes every record in an async transaction and then empties the tag views.
 */
package com.obdevel.user.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.nex3z.flowlayout.FlowLayout
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.view.SearchEditView
import com.obdevel.realmlibrary.bean.SearchHistoryBean
import com.obdevel.realmlibrary.copyToRealmOrUpdate
import com.obdevel.user.R

@Route(path = "/user/activity/search")
class SearchActivity : BaseActivity() {

    /**
     * Makes the status bar translucent and switches it to dark icons to match the white toolbar.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        // toolbar
        setToolbarNavigationTitle(findViewById(R.id.toolbar_search), "搜索", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, backgroundColor = ContextCompat.getColor(this, android.R.color.white), isShowLine = false)
        // init params
        findViewById<ConstraintLayout>(R.id.root_search_input)?.apply {
            layoutParams.height = AppConfig.BarHelp.actionBarHeight
        }

        findViewById<SearchEditView>(R.id.et_search)?.hint = "搜索技师、服务"

        initEvent()
        // 埋点
        UMUtils.postUmCustomEvent(this, "Search1")
    }

    override fun afterLayoutRes(): Int = R.layout.activity_search

    override fun useRealm(): Boolean = true

    /**
     * History is reloaded on every resume, so keywords saved before leaving for the result screen
     * are shown on return.
     */
    override fun onResume() {
        super.onResume()
        // 获取数据并展示
        refreshHistoryFlowTagView()
    }

    /**
     * Falls back to an empty string when the edit view is not found or has no text, so callers can
     * test isEmpty directly.
     */
    private fun getWord() = findViewById<SearchEditView>(R.id.et_search)?.text ?: ""

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_search_cancel)?.setOnClickListener {
            hideSoftKeyboard()
            finish()
        }
        findViewById<SearchEditView>(R.id.et_search)?.run {
            // Every editor action is consumed by returning true. Only IME_ACTION_SEARCH hides the
            // keyboard and searches; an empty word just shows a toast.
            editView.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    this@SearchActivity.hideSoftKeyboard()
                    if (getWord().isEmpty()) {
                        showToast(this@SearchActivity, "请输入搜索条件")
                    } else {
                        // 跳转搜索结果页
                        jumpSearchResult(getWord())
                    }
                }
                return@setOnEditorActionListener true
            }
        }
        findViewById<AppCompatImageView>(R.id.btn_search_history_delete)?.setOnClickListener {
            deleteHistoryRealm()
        }
    }

    override fun onStop() {
        super.onStop()
        // 取消监听 RealmResults
        realmManager.getLocalInstance().removeAllChangeListeners()
    }

    /**
     * 查询历史记录并展示
     */
    private fun refreshHistoryFlowTagView() {
        // findAllAsync returns at once. The listener fires when the query completes and after each
        // change to the results. Each time, it clears all tags and re-adds one per stored record,
        // so tags do not pile up across updates.
        realmManager.getLocalInstance().where(SearchHistoryBean::class.java).findAllAsync().run {
            // 监听数据更改
            this?.addChangeListener { results, changeSet ->
                // called once the query complete and on every update
                LogUtils.e("changeSet state = ${changeSet.state}")
                // 清空原本的
                deleteFlowHistoryTagView()
                // 重新遍历显示
                results.forEach {
                    // Each managed record is copied out of Realm before its keyword is read.
                    addFlowTagView(findViewById(R.id.flow_search_history), realmManager.getLocalInstance().copyFromRealm(it).keyword)
                }
            }
        }
    }

    /**
     * 插入一条新的历史记录
     * @param keyword 关键字
     */
    private fun insertSearchKeywordRealm(keyword: String) {
        if (keyword.isEmpty()) return
        val newModel = SearchHistoryBean()
        newModel.keyword = keyword
        // The keyword's String.hashCode is stored with it; for example "a" gives 97.
        newModel.keyHashCode = keyword.hashCode()
        newModel.copyToRealmOrUpdate(realmManager.getLocalInstance()) {
            println("SearchActivity keyword [$keyword] 插入成功 hashCode [${keyword.hashCode()}]")
        }
    }

    /**
     * 删除所有历史记录
     */
    private fun deleteHistoryRealm() {
        // The delete runs as an async transaction. Only the success callback clears the tag views;
        // the error callback does nothing.
        realmManager.getLocalInstance().executeTransactionAsync({
            it.where(SearchHistoryBean::class.java).findAll().deleteAllFromRealm()
        }, {
            deleteFlowHistoryTagView()
        }, { })
    }

    private fun addFlowTagView(flowLayout: FlowLayout?, str: String) {
        flowLayout?.addView(getFlowTagView(str))
    }

    private fun deleteFlowHistoryTagView() {
        findViewById<FlowLayout>(R.id.flow_search_history)?.apply {
            removeAllViews()
        }
    }

    /**
     * Flow里要展示的标签view
     */
    private fun getFlowTagView(tag: String): View {
        // Inflated with root_search only for layout params and with attachToRoot false, so
        // addFlowTagView does the adding.
        return (LayoutInflater.from(this).inflate(R.layout.view_flow_search_tag, findViewById<ConstraintLayout>(R.id.root_search), false) as AppCompatTextView).apply {
            text = tag
            // The keyword is kept as the view tag, so the click handler reads it back and searches
            // for it again.
            setTag(tag)
            setOnClickListener {
                val word = it.tag as String
                jumpSearchResult(word)
            }
        }
    }

    private fun hideSoftKeyboard() {
        findViewById<SearchEditView>(R.id.et_search)?.hideSoftKeyboard()
    }

    /**
     * 跳转搜索结果界面
     * @param word String 关键字
     */
    private fun jumpSearchResult(word: String) {
        // Saves the keyword before navigating, and insertSearchKeywordRealm skips empty keywords.
        // The result screen receives the keyword as parameter_word.
        insertSearchKeywordRealm(word)
        hideSoftKeyboard()
        ARouter.getInstance().build("/user/activity/searchResult")
            .withString("parameter_word", word)
            .navigation(this@SearchActivity)
    }
}
