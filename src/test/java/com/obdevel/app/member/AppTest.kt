package com.obdevel.app.member

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.app.ApplicationInitModel
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.FastClickUtil
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Base of the app's tests: the backend stand-in runs in-process on this machine and the app's
 * base URL points at it; the libraries (ARouter with its route groups) start fresh for every test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected lateinit var server: StubServer

    protected val app: Application
        get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer(0, "stubs/server/seed.json").start()
        AppConfig.baseUrl = server.baseUrl()
        ApplicationInitModel.init(app)
        // the app reads its preferences through the current activity (PreferenceUtils)
        ActivityManage.instance.setCurrentActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        // FastClickUtil drops a tap within 500 ms of the last one, which may have come from the test before
        FastClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    @After
    fun stopServer() {
        server.stop()
        // ARouter keeps its state in statics, which outlive the test's application
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        // destroy acts only in debug mode, which would then show a toast for every unmatched route
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("debuggable")
            .apply { isAccessible = true }.setBoolean(null, false)
    }

    /** Runs the main looper until [done] holds; requests answer on background threads. */
    protected fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }
}
