/*
 * Runs the token-refresh presenter against a local HTTP server to check how replies reach its
 * view. The server records the request's token header. A latch can hold back its answer. Each test
 * sets the answer body first and then starts a refresh. The main looper is then pumped until the
 * view records a result or an error. A code of 200 hands the data to the view, any other code
 * shows the message, and a detached presenter must drop an answer that arrives late.
 */
package com.obdevel.baselib

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.obdevel.app.member.token.mvp.contract.RefreshTokenContract
import com.obdevel.app.member.token.mvp.presenter.RefreshTokenPresenter
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.mvp.HttpResult
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

/** httpResult and the Retrofit factory, through the token-refresh presenter, against a local HTTP server. */
@RunWith(RobolectricTestRunner::class)
class HttpResultTest {
    /**
     * Bound to port 0 in start(), so the system picks a free port and the base URL is built from
     * the real one.
     */
    private lateinit var http: HttpServer
    /**
     * JSON body sent back for every request; each test sets it before calling refresh().
     */
    private var answer = ""
    /**
     * Holds the last request's token header, or null if the request carried none.
     */
    private var tokenHeader: String? = null
    /**
     * A count of zero lets await() return at once; the detach test swaps in a count of one to hold
     * the answer until after detachView().
     */
    private var release = CountDownLatch(0)

    /**
     * Fake view that records only the refresh result and the error; getToken() answers old, so a
     * different header proves the header comes from somewhere else.
     */
    private val view = object : RefreshTokenContract.View {
        var result: HttpResult<String>? = null
        var error: String? = null
        override fun getToken() = "old"
        override fun getRegistrationId() = "0"
        override fun onRefreshTokenSuccess(result: HttpResult<String>?) { this.result = result }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showError(error: String) { this.error = error }
        override fun showMsg(msg: String) {}
    }

    @Before
    fun start() {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            tokenHeader = ex.requestHeaders.getFirst("token")
            // Blocks the handler until the latch is opened; with the default zero count this does
            // not wait.
            release.await()
            val body = answer.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // A null executor makes the server run handlers on its own dispatcher thread, so a handler
        // held on the latch still does not block the test thread.
        http.executor = null
        http.start()
        AppConfig.baseUrl = "http://127.0.0.1:${http.address.port}/"
        // what BaseApplication's lifecycle callbacks do: the preferences are read through it
        ActivityManage.instance.setCurrentActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    @After
    fun stop() = http.stop(0)

    /**
     * Attaches the fake view before starting the request, so a reply has a view to reach.
     */
    private fun refresh(): RefreshTokenPresenter =
        RefreshTokenPresenter().apply { attachView(view); httpRefreshToken() }

    /**
     * Idles the main looper every 10 ms until the condition holds or 10 seconds pass, so callbacks
     * posted to the main thread get delivered; on timeout it returns quietly and the asserts after
     * it fail.
     */
    private fun pump(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }

    @Test
    fun code200ReachesTheViewWithTheSavedToken() {
        // commit() writes the preference at once, before the request reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ChuMoSpFileName", Context.MODE_PRIVATE)
            .edit().putString("token", "t-1").commit()
        answer = """{"code":200,"msg":"ok","data":"t-2"}"""
        refresh()
        pump { view.result != null }
        assertEquals("t-2", view.result?.data)
        // The header carries t-1 from the preferences, not old from the view's getToken().
        assertEquals("t-1", tokenHeader)
        assertNull(view.error)
    }

    @Test
    fun otherCodeShowsTheServersMessage() {
        answer = """{"code":401,"msg":"登录已过期","data":null}"""
        refresh()
        pump { view.error != null }
        assertEquals("登录已过期", view.error)
        assertNull(view.result)
    }

    @Test
    fun detachedPresenterDropsTheLateAnswer() {
        // With a count of one the server holds the answer until countDown() below.
        release = CountDownLatch(1)
        answer = """{"code":200,"msg":"ok","data":"late"}"""
        val presenter = refresh()
        presenter.detachView()
        release.countDown()
        // Gives the released answer 300 ms to arrive before the main looper is idled, so any
        // callback it posted runs before the asserts.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(view.result)
        assertNull(view.error)
    }
}
