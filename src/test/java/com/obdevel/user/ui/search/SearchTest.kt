/*
 * Covers the search flow. A word searched from the search screen is stored as a history tag, and
 * the results screen lists only services whose names contain it. An unmatched word leaves the list
 * empty with its empty view showing. results opens the results screen for a word and returns its
 * adapter once the first load ends.
 */
package com.obdevel.user.ui.search

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.nex3z.flowlayout.FlowLayout
import com.obdevel.app.member.AppApplication
import com.obdevel.app.member.AppTest
import com.obdevel.common.view.SearchEditView
import com.obdevel.user.R
import com.obdevel.user.api.SearchResultBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

// the app's Application keeps the current activity, which the preferences are read through
@Config(application = AppApplication::class, instrumentedPackages = ["com.umeng"]) // Umeng classes lack stack map frames: Robolectric writes them
class SearchTest : AppTest() {

    private fun results(word: String): BaseQuickAdapter<SearchResultBean, *> {
        val intent = Intent(app, SearchResultActivity::class.java).putExtra(SearchResultActivity.parameter_word, word)
        val activity = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.srl_search_result)
        // The refresh indicator turning off marks the end of the first load, whether or not
        // anything matched.
        waitFor("search answered") { !refresh.isRefreshing }
        @Suppress("UNCHECKED_CAST")
        return activity.findViewById<RecyclerView>(R.id.rv_search_result).adapter as BaseQuickAdapter<SearchResultBean, *>
    }

    @Test
    fun searchingAWordFindsTheMatchingServicesAndKeepsItInTheHistory() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup()
        search.get().findViewById<SearchEditView>(R.id.et_search).apply {
            text = "清洗"
            // Firing the search action on the inner editor does what a keyboard search key would.
            editView.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // The screen goes through pause and resume before the history is read, and the tag must be
        // there afterwards.
        search.pause().resume()
        val history = search.get().findViewById<FlowLayout>(R.id.flow_search_history)
        // Exactly one tag is expected, for the single word searched.
        waitFor("history tag") { history.childCount == 1 }
        assertEquals("清洗", (history.getChildAt(0) as TextView).text.toString())

        val adapter = results("清洗")
        assertTrue(adapter.data.isNotEmpty())
        // Every result's name must contain the word, and a null name fails the test.
        assertTrue(adapter.data.all { it.projectName!!.contains("清洗") })
    }

    @Test
    fun aWordThatMatchesNothingShowsTheEmptyState() {
        val adapter = results("不存在的服务")
        assertEquals(0, adapter.data.size)
        // Both conditions are required: no rows and an empty view.
        assertTrue(adapter.hasEmptyView())
    }
}
