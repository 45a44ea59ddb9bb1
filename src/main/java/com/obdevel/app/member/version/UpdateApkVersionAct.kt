/*
 * Shows an update prompt for a newer APK described by a DetectionAppVersionBean from the intent
 * extras, then downloads and installs that APK. afterLayout reads the bean, wires the buttons and
 * fills the texts. The update button asks for permissions, and only when all are granted does
 * startApkFileDownload hand the URL to FileDownloader with the shared lazy listener. The listener
 * callbacks drive the progress row and flip isDownloadLoading and isDownloadError. Those two flags
 * gate back navigation and decide whether the install button installs the APK or restarts the
 * download. When a download fails or a permission is refused, the URL is copied to the clipboard
 * as a fallback.
 */
package com.obdevel.app.member.version

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.Space

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.permissionx.guolindev.PermissionX
import com.obdevel.app.member.R
import com.obdevel.baselib.api.ApkVersionHelp
import com.obdevel.baselib.api.DetectionAppVersionBean
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil

import java.io.File
import java.math.BigDecimal

/**
 * The caller must put the bean under the key "DetectionAppVersionBean", or the screen closes at
 * once.
 */
@Route(path = "/app/activity/updateApkVersion")
class UpdateApkVersionAct : BaseActivity() {

    override fun afterLayoutRes() = R.layout.activity_update_apk_version

    override fun finish() {
        super.finish()

        // The screen underneath gets no enter animation, and this screen fades out on every close
        // path, including the ignore button and back.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.transparent), 0)

        StatusBarUtil.setLightMode(this)
    }

    /**
     * Set once in afterLayout; it is null there only when the extra was missing, and in that case
     * the screen has already finished.
     */
    private var _versionBean: DetectionAppVersionBean? = null

    /**
     * Becomes true on the first pending or progress callback rather than when the download is
     * queued, and false again on completion or error; while it is true, back presses are
     * swallowed.
     */
    var isDownloadLoading = false

    /**
     * Set by the error callback and cleared on completion; the install button reads it to choose
     * between retrying and installing.
     */
    var isDownloadError = false

    override fun onBackPressed() {

        // Back is blocked mid-download, and also when updateLevel is 1 or when no bean is held,
        // because super is called only inside the apply block.
        if (isDownloadLoading) {
            return
        }

        _versionBean?.apply {
            if (updateLevel != 1) {
                super.onBackPressed()
            }
        }
    }

    override fun afterLayout() {

        val extras = intent.extras

        _versionBean = extras?.getParcelable("DetectionAppVersionBean")

        if (_versionBean == null) {
            finish()
            return
        }

        initEvent()

        // Must run after the bean is read, because setupDefault fills the views from it and
        // registers the context FileDownloader needs before any download starts.
        setupDefault()


        LogUtils.e("最新文件下载路径", getNewApkFilePath(), "文件名->${getNewApkFileName()}")
    }

    private fun initEvent() {

        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_ignore)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener

            // Hands the bean's budlid, or an empty string when it is absent, to ApkVersionHelp
            // before closing.
            ApkVersionHelp.saveApkVersionCode(_versionBean?.budlid?:"")

            finish()
        }

        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_update)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener

            applyFilePermissions()
        }

        findViewById<View>(R.id.v_update_apk_version_bg)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener

            // Tapping the background follows the same rules as the back key.
            onBackPressed()
        }

        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener

            // After a failed download the same button restarts the whole permission-then-download
            // flow; otherwise it installs the file at the fixed target path.
            if (isDownloadError) {
                applyFilePermissions()
            } else {
                AppUtils.installApp(getNewApkAbsolutePath())
            }
        }
    }

    private fun setupDefault() {
        FileDownloadHelper.holdContext(applicationContext)

        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_update).text = "立即更新"

        _versionBean?.apply {
            // A level-1 update hides the ignore button and its spacer, so the update button
            // becomes the only way forward while back is also blocked.
            if (updateLevel == 1) {
                goneIgnoreBtn()
            }

            val versionTitle = "发现新版本$version"

            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_top_title).text = "发现新版本"
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_top_version).text = version

            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_content_title).text = versionTitle
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_content).text = content
        }
    }

    private fun goneIgnoreBtn() {
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_ignore).let {
            it.visibility = View.GONE
        }

        findViewById<Space>(R.id.space_update_apk_version_split).let {
            it.visibility = View.GONE
        }
    }

    private fun getNewApkFilePath(): String {

        var newPath = "${FileDownloadUtils.getDefaultSaveRootPath()}"

        // The directory is a subfolder of FileDownloader's default save root, so downloads of
        // every version share one folder.
        return "${newPath}${File.separator}apk_new_file"
    }

    private fun getNewApkFileName(): String {

        // For version "2.1.0" the name is "2.1.0.apk"; a null or empty version gives "new.apk", so
        // such downloads overwrite each other.
        return _versionBean?.version?.run {
            if (isEmpty()) {
                "new.apk"
            } else {
                "${this}.apk"
            }
        } ?: "new.apk"
    }

    private fun getNewApkAbsolutePath(): String {
        return "${getNewApkFilePath()}/${getNewApkFileName()}"
    }

    /**
     * Copies an empty string when the bean has no URL, and does nothing when there is no bean.
     */
    internal fun copyDownloadUrl() {
        _versionBean?.let {
            val url = it.url?:""

            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("copyDownloadUrl", url))
        }
    }



    /**
     * Built on first use and reused for every retry, so all downloads report into the same views
     * of this activity.
     */
    private val mFileDownloadListener: FileDownloadListener by lazy {
        object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                updateProgressValue(soFarBytes, totalBytes)
            }

            override fun started(task: BaseDownloadTask?) {
                super.started(task)

                LogUtils.e("开始下载", "下载ID->${task?.id}", "下载path->${task?.path}", "下载filename->${task?.filename}")
            }

            override fun warn(task: BaseDownloadTask?) {
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                updateProgressValue(soFarBytes, totalBytes)
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun completed(task: BaseDownloadTask?) {

                // The install button is shown, labelled and then clicked in code; because
                // isDownloadError is false at this point, the click goes straight to installing
                // the APK.
                isDownloadLoading = false

                isDownloadError = false

                findViewById<LinearLayoutCompat>(R.id.ll_update_apk_version_bottom_progress)?.visibility = View.INVISIBLE

                findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.let {
                    it.visibility = View.VISIBLE
                }

                findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.let {
                    it.text = "立即安装"
                }

                findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.performClick()
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {

                LogUtils.e("下载ID->${task?.id}", "下载path->${task?.path}", "下载filename->${task?.filename}", e)

                // The partial download is cleared only when task is known, but run is applied to
                // the possibly null result of apply, so the state reset and UI changes below
                // happen even when task is null.
                task?.apply {
                    FileDownloader.getImpl().clear(id, targetFilePath)
                }.run {
                    isDownloadLoading = false

                    copyDownloadUrl()

                    showToast("下载出错啦！下载链接以复制到剪切板，可前往浏览器下载或重新下载")

                    isDownloadError = true

                    findViewById<LinearLayoutCompat>(R.id.ll_update_apk_version_bottom_progress)?.visibility = View.INVISIBLE

                    findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.let {
                        it.visibility = View.VISIBLE
                    }

                    findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.let {
                        it.text = "下载出错啦！重新下载"
                    }
                }
            }

        }
    }

    /**
     * 启动apk下载
     */
    private fun startApkFileDownload() {
        // setAutoRetryTimes lets FileDownloader retry a failed attempt up to three times before
        // the error callback fires.
        FileDownloader.getImpl().create(_versionBean?.url)
            .setPath(getNewApkAbsolutePath())
            .setMinIntervalUpdateSpeed(500) //速度更新最小间隔
            .setCallbackProgressMinInterval(500) //进度回调最小间隔
            .setForceReDownload(true) //若文件已存在，支持是否强制重新下载，flase时直接加载本地已下载的数据
            .setAutoRetryTimes(3)
            .setListener(mFileDownloadListener)
            .start()

        // The button row hides and the progress row shows at once, before any callback; the
        // placeholder text stays until the first pending or progress update replaces it.
        findViewById<LinearLayoutCompat>(R.id.ll_update_apk_version_bottom_btn)?.visibility = View.INVISIBLE

        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.visibility = View.INVISIBLE

        findViewById<LinearLayoutCompat>(R.id.ll_update_apk_version_bottom_progress)?.visibility = View.VISIBLE

        findViewById<AppCompatTextView>(R.id.tv_update_apk_version_progress)?.text = "开始下载.."
    }

    internal fun updateProgressValue(soFarBytes: Int, totalBytes: Int) {
        isDownloadLoading = true

        val downloadValue = "${getFormatSize(soFarBytes)}/${getFormatSize(totalBytes)}"

        findViewById<AppCompatTextView>(R.id.tv_update_apk_version_progress)?.text = downloadValue

        // The bar's max is reset on every callback, so progress is always measured against the
        // latest reported total.
        findViewById<ProgressBar>(R.id.progress_bar_update_apk_version)?.max = totalBytes

        findViewById<ProgressBar>(R.id.progress_bar_update_apk_version)?.progress = soFarBytes
    }

    /**
     * 进度数值格式化
     */
    private fun getFormatSize(size: Int): String {

        // Each step divides by 1024 and returns at the first unit whose value stays below 1 of the
        // next unit. For example, 500 gives "500Byte", 1536 gives 1.5 KB and so "1.50KB", and
        // 3,145,728 gives "3.00MB".
        val kiloByte = size / 1024.0

        if (kiloByte < 1) {
            return size.toString() + "Byte"
        }

        val  megaByte = kiloByte / 1024.0
        if (megaByte < 1) {
            // Building the BigDecimal from the string form keeps the short decimal text of the
            // double before it is rounded to two places.
            val result1 = BigDecimal(kiloByte.toString())

            return result1.setScale(2, 4).toPlainString() + "KB"
        }

        val gigaByte = megaByte / 1024.0

        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())

            return result2.setScale(2, 4).toPlainString() + "MB"
        }

        val teraBytes = gigaByte / 1024.0

        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())

            return result3.setScale(2, 4).toPlainString() + "GB"
        }

        val result4 = BigDecimal(teraBytes)

        return result4.setScale(2, 4).toPlainString() + "TB"
    }

    /**
     * 申请文件读写相关权限
     */
    private fun applyFilePermissions() {
        // All four permissions must be granted for the download to start; any refusal falls back
        // to copying the URL.
        val permissions = mutableListOf(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) {
                    startApkFileDownload()
                } else {
                    copyDownloadUrl()

                    showToast("未获取到文件下载权限，下载链接以复制到剪切板，请前往浏览器下载")
                }
            }
    }

}
