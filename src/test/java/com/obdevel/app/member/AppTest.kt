package com.obdevel.app.member

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.WindowManagerGlobal
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdevel.baselib.app.ApplicationInitModel
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.utils.FastClickUtil
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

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
        // this test's windows go with it: an answer or image arriving late would lay them out while the next test sets up
        WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.forEach { wm.removeView(wm.getRootView(it), true) } }
        // its screens are never destroyed, so their presenters stay subscribed: a later test's order event would have them
        // fetch orders this stand-in never had (订单不存在); the next test gets a fresh bus
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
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

    /** A form POST to the stand-in; returns the answer ({code, msg, data}). */
    protected fun post(path: String, vararg fields: Pair<String, Any>): JsonObject = server.post(path, *fields)
}

/** A form POST to the stand-in at [path] (with or without its leading slash); returns the answer ({code, msg, data}). */
fun StubServer.post(path: String, vararg fields: Pair<String, Any>): JsonObject {
    val c = URL(baseUrl() + path.removePrefix("/")).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    c.outputStream.use { out ->
        out.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray())
    }
    return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
}

/** A new member of [phone] registered with an SMS code, as the register screen does; returns the answer's data ({token, member}). */
fun StubServer.register(phone: String): JsonObject {
    post("sms/getCode", "phone" to phone, "type" to "REGISTER")
    return post("register", "phone" to phone, "smsCode" to lastSmsCode(phone)).getAsJsonObject("data")
}
