package com.obdevel.app.member.version

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.liulishuo.filedownloader.FileDownloader
import com.obdevel.app.member.AppTest
import com.obdevel.app.member.R
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.factory.RetrofitFactoryImp
import com.obdevel.baselib.manage.ActivityManage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UpdateApkVersionActTest : AppTest() {

    /** The package /version/get names is what the update screen starts downloading. */
    @Test
    fun updateStartsDownloadOfServerPackage() {
        FileDownloader.setup(app)
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val version = RetrofitFactoryImp.instance.obtainRetrofitApiService(ApiPublicService::class.java)!!
            .detectionAppVersion().blockingFirst().data!!
        assertTrue(version.url!!.startsWith(server.baseUrl()))
        val intent = Intent(app, UpdateApkVersionAct::class.java).putExtra("DetectionAppVersionBean", version)
        val a = Robolectric.buildActivity(UpdateApkVersionAct::class.java, intent)
            .also { ActivityManage.getInstance().setCurrentActivity(it.get()) }.setup().get()
        a.findViewById<View>(R.id.btn_update_apk_version_update).performClick()
        waitFor("download started") { a.findViewById<View>(R.id.ll_update_apk_version_bottom_progress).visibility == View.VISIBLE }
        assertTrue(a.findViewById<TextView>(R.id.tv_update_apk_version_progress).text.isNotEmpty())
        // the download service outlives the test otherwise, and calls back into later ones
        FileDownloader.getImpl().pauseAll()
        FileDownloader.getImpl().unBindService()
    }
}
