package com.obdevel.app.member.start

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.obdevel.app.member.R
import com.obdevel.app.member.version.UpdateApkVersionAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.net.URL

/** From the start: with a newer version on the server, the main screen opens the update screen, which downloads the package to the end. */
class AppUpdateFromStartTest : FromMainTest() {

    @Test
    fun newerVersionDownloadedToTheEnd() {
        server.publishVersion("1130002", 2)
        // the download service runs in its own process on a phone; here the app binds to it in this one
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, FileDownloadService.SeparateProcessService::class.java),
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.get().onBind(Intent()))
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET) // granted as the app is installed
        try {
            val main = mainOnMineTab()
            val update = next(main) as UpdateApkVersionAct
            assertEquals("1.1.301", update.findViewById<TextView>(R.id.tv_update_apk_version_top_version).text.toString())
            tap(update.findViewById(R.id.btn_update_apk_version_update))
            val install = update.findViewById<TextView>(R.id.btn_update_apk_version_install)
            // the downloader hands its messages to the screen at short intervals of the clock
            waitFor("downloaded to the end") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); install.visibility == View.VISIBLE }
            assertEquals("立即安装", install.text.toString())
            val file = File(FileDownloadUtils.getDefaultSaveRootPath(), "apk_new_file/1.1.301.apk")
            assertEquals(URL(server.baseUrl() + "static/app-release.apk").readBytes().size.toLong(), file.length())
        } finally {
            // the service's binding would otherwise outlive the test and call back into later ones
            FileDownloader.getImpl().pauseAll()
            FileDownloader.getImpl().unBindService()
            service.destroy()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
