package com.obdevel.baselib.app

import android.app.Application
import com.liulishuo.filedownloader.FileDownloader
import io.realm.Realm

/**
 * Set-up of the third-party libraries, run once the user has agreed to the agreement.
 */
class ApplicationInitModel {

    companion object {
        fun init(application: Application) {
            // ARouter is initialised here as well, once its route tables are part of the build
            FileDownloader.setup(application)
            Realm.init(application)
        }
    }
}
