/*
 * Shows the signed-in user's profile screen and saves edits to the avatar, nickname, gender and
 * birth date, plus WX binding and ID-card real-name verification. updateHttpUi copies the cached
 * user from UserInfoResultHelp into the underscore fields and sets each row's text, arrow and
 * click listener. The getters that UserDataContract.View requires expose those fields, and
 * httpUpdateUserData asks the main presenter to save. Every edit path first changes a field and
 * its view, then calls that save. Four side presenters handle upload, WX info, identity and user
 * info, and they are created, attached and detached together with the activity's lifecycle.
 */
package com.obdevel.user.ui.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.identity.platform.api.IdentityCallback
import com.aliyun.identity.platform.api.IdentityPlatform
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.baselib.api.AliYunAuthCertifyIdBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.api.WxInfoBean
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.api.mvp.contract.AliYunAuthContract
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.contract.WxInfoContract
import com.obdevel.common.api.mvp.presenter.AliYunAuthPresenter
import com.obdevel.common.api.mvp.presenter.UploadFilePresenter
import com.obdevel.common.api.mvp.presenter.WxInfoPresenter
import com.obdevel.common.event.WxAuthSuccess
import com.obdevel.common.picture.GlideEngine
import com.obdevel.common.setupDefault
import com.obdevel.common.utils.PhoneUtil
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.WXUtil
import com.obdevel.common.view.ReplaceHeadImageView
import com.obdevel.user.R
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.bus.UpdateUserInfoEventSuccess
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter
import com.obdevel.user.ui.input.InputActivity
import com.obdevel.user.ui.setting.mvp.contract.UserDataContract
import com.obdevel.user.ui.setting.mvp.presenter.UserDataPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *    desc   : 个人信息
 */
@Route(path = "/user/activity/userData")
class UserDataAct : BaseMvpActivity<UserDataContract.View, UserDataPresenter>(), UserDataContract.View, UploadFileContract.View, WxInfoContract.View, AliYunAuthContract.View, UserInfoContract.View {

    companion object {
        /**
         * Request code passed to InputActivity.start and matched again in onActivityResult to pick
         * up the edited nickname.
         */
        const val request_code_input_text_nick_name = 2721

        /**
         * Values for mClickType that tell the shared permission callback whether to open the image
         * picker or start real-name verification.
         */
        private const val CLICK_TYPE_HEAD = 1
        private const val CLICK_TYPE_REAL_NAME_CERTIFICATION = 2
    }

    /**
     * Set to true only when the birth picker is confirmed, so that onUpdateUserDataSuccess then
     * removes the birth row's listener and the date can be chosen just once; nothing resets it.
     */
    private var isHttpUpdateBirth: Boolean = false

    private var mAliYunAuthPresenter: AliYunAuthPresenter? = null

    private var mUploadFilePresenter: UploadFilePresenter? = null
    private var mUserInfoPresenter: UserInfoPresenter? = null
    private var mWxInfoPresenter: WxInfoPresenter? = null
    /**
     * The four side presenters are only created here and get their view in afterLayout; the
     * returned UserDataPresenter goes to the base class and is used later as mPresenter.
     */
    override fun createPresenter(): UserDataPresenter {
        mUploadFilePresenter = UploadFilePresenter()
        mWxInfoPresenter = WxInfoPresenter()
        mAliYunAuthPresenter = AliYunAuthPresenter()
        mUserInfoPresenter = UserInfoPresenter()
        return UserDataPresenter()
    }

    /**
     * Each side presenter gets this activity as its view, so that its callbacks (onUploadSuccess,
     * onGetWxInfoSuccess, onGetAliYunAuthCertifyIdSuccess and onGetUserInfoSuccess) land here.
     */
    override fun afterLayout() {
        super.afterLayout()
        mUploadFilePresenter?.apply {
            attachView(this@UserDataAct)
        }
        mWxInfoPresenter?.apply {
            attachView(this@UserDataAct)
        }
        mAliYunAuthPresenter?.apply {
            attachView(this@UserDataAct)
        }
        mUserInfoPresenter?.apply {
            attachView(this@UserDataAct)
        }
    }

    /**
     * Every side presenter is detached and nulled; since all call sites use ?., any later call
     * through these fields does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
        mWxInfoPresenter?.detachView()
        mWxInfoPresenter = null
        mAliYunAuthPresenter?.detachView()
        mAliYunAuthPresenter = null
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
    }

    /**
     * Translucent status bar with zero alpha and no offset view, with light mode for dark status
     * icons over the light toolbar.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {

        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_user_data),

            "个人资料",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        // The order matters: click handlers are wired and the UI is filled from the cached user
        // before the identity SDK is installed, and the install has to come before
        // IdentityPlatform.getMetaInfo or verify run in the real-name flow.
        initEvent()
        updateHttpUi()

        IdentityPlatform.getInstance().install(this)

        UMUtils.postUmCustomEvent(this, "PersonalInformation")
    }

    override fun afterLayoutRes() = R.layout.activity_user_data

    override fun useEventBus() = true

    /**
     * Index 0 and 1 line up with gender codes 1 and 2 once showSexPickerView adds one to the
     * picked index.
     */
    private val mSexPrickerList by lazy {

        listOf("男", "女")
    }

    /**
     * Editable copies of the profile values that the save request reads; an empty string or a
     * gender of -1 means the value is not set.
     */
    private var _nickName = ""
    private var _headImageView = ""
    private var _gender = -1
    private var _birth = ""

    override fun getNickName() = _nickName

    override fun getHeadImage() = _headImageView

    override fun getGender() = _gender

    override fun getBirth() = _birth

    /**
     * Hides the loading dialog and broadcasts UpdateUserInfoEventSuccess to other subscribers; if
     * a birth date was picked, its row becomes read-only.
     */
    override fun onUpdateUserDataSuccess() {
        hideLoading()

        EventBus.getDefault().post(UpdateUserInfoEventSuccess())

        if (isHttpUpdateBirth) {
            findViewById<ConstraintLayout>(R.id.cl_user_data_age).setOnClickListener(null)
        }

    }

    /**
     * Only the final callback (isOver true) stores the returned URL as the avatar, and the save
     * runs without a second loading dialog because ofImage already showed one.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        if (isOver) {
            _headImageView = httpPath
            httpUpdateUserData(false)
        }
    }

    /**
     * Returns -1 when no logged-in user is cached, and onGetWxInfoSuccess treats that value as a
     * reason to stop.
     */
    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    /**
     * A result that carries both phone and memberId is reported as already certified; otherwise
     * the account is bound to the current member, unless no member id exists. A null bean does
     * nothing.
     */
    override fun onGetWxInfoSuccess(bean: WxInfoBean?) {
        bean?.let {

            if (it.phone != null && it.memberId != null) {

                showError("该微信已认证过了")

            } else {

                val thisMemberId = getMemberId()

                if (thisMemberId == -1) return@let

                // Posting to the root view runs the binding request in a later UI-thread message,
                // not inside this callback.
                findViewById<RelativeLayout>(R.id.root_user_data)?.post {
                    mWxInfoPresenter?.httpWxBinding(
                        getMemberId(), it.openId ?: "", it.wxName ?: "", it.unionId ?: "",
                        it.headImgUrl ?: ""
                    )
                }

            }
        }
    }

    /**
     * After a successful bind, the profile is saved again and the WX row switches to the certified
     * text and stops taking clicks.
     */
    override fun onWxBindingSuccess() {
        showMsg("认证成功")
        findViewById<RelativeLayout>(R.id.root_user_data)?.post {
            httpUpdateUserData()
            findViewById<AppCompatTextView>(R.id.tv_user_data_we_chat_certification).text =
                "已认证"
            findViewById<ConstraintLayout>(R.id.cl_user_data_we_chat_certification).setOnClickListener(
                null
            )
        }
    }

    /**
     * Needs a non-empty certifyId from the server; it then starts the SDK's ID-card verification,
     * passing the app name as the watermark parameter.
     */
    override fun onGetAliYunAuthCertifyIdSuccess(bean: AliYunAuthCertifyIdBean?) {
        val certifyId = bean?.certifyId ?: ""

        if (certifyId.isEmpty()) {

            showError("认证certifyId获取失败")

            return
        }

        // Code 1000 leads to syncing the result to the server, 1006 is ignored, and any other code
        // shows a failure toast; the callback always returns true.
        val callback = IdentityCallback { response ->
            when (response.code) {
                1000 -> {
                    // 认证通过后同步认证结果
                    findViewById<RelativeLayout>(R.id.root_user_data)?.post {
                        mAliYunAuthPresenter?.httpSynchronousAliYunAuthData(certifyId)
                    }
                }

                1006 -> {

                }

                else -> showError("认证失败")
            }
            true
        }

        IdentityPlatform.getInstance().verify(certifyId, mapOf("kIdentityParamKeyWaterMark" to resources.getString(R.string.app_name)), IdentityPlatform.IdentityType.IT_IDCARD, callback)

    }

    /**
     * Leaves the UI unchanged here and only posts UpdateUserInfoEventSuccess for subscribers.
     */
    override fun onSynchronousAliYunAuthDataSuccess() {
        EventBus.getDefault().post(UpdateUserInfoEventSuccess())
    }

    /**
     * Ignores the bean and redraws everything from the cached user through updateHttpUi.
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {

        updateHttpUi()
    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {

    }


    /**
     * Written by the avatar and real-name click handlers just before applyPermissions, and read
     * later by its callback.
     */
    private var mClickType = CLICK_TYPE_HEAD

    /**
     * Only the avatar and nickname rows are wired here; the gender, birth, WX and real-name rows
     * get their listeners in updateHttpUi because those depend on user state.
     */
    private fun initEvent() {

        findViewById<ReplaceHeadImageView>(R.id.iv_user_data).setOnClickListener {
            mClickType = CLICK_TYPE_HEAD
            applyPermissions()
        }

        findViewById<ConstraintLayout>(R.id.cl_user_data_name).setOnClickListener {
            jumpInputAct()
        }

    }

    /**
     * Runs at start and after each user info reload; it overwrites the underscore fields, so any
     * edit not yet saved is replaced by the cached value.
     */
    private fun updateHttpUi() {

        val user = UserInfoResultHelp.getUser()

        _nickName = user?.nickName ?: ""
        _headImageView = user?.photoPath ?: ""
        // Gender is stored as a string: null or "" becomes -1, and "2" becomes 2.
        _gender = user?.gender?.run { if (isEmpty()) -1 else toInt() } ?: -1
        _birth = user?.birth ?: ""

        // Once the user is real-name verified (identifyState 1), gender becomes read-only: the
        // arrow is hidden and the click listener is removed.
        if (user?.identifyState == 1) {

            findViewById<AppCompatImageView>(R.id.iv_user_data_sex_arrow).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_user_data_sex).setOnClickListener(null)
        } else {

            findViewById<AppCompatImageView>(R.id.iv_user_data_sex_arrow).visibility = View.VISIBLE

            findViewById<ConstraintLayout>(R.id.cl_user_data_sex).setOnClickListener {
                showSexPickerView()
            }

        }

        // Code 1 maps to 男 and 2 to 女; -1 or any other code gives an empty label.
        val showSex = when (_gender) {

            1 -> {
                "男"
            }
            2 -> {
                "女"
            }
            else -> {
                ""
            }
        }

        // An empty URL makes the loader fall back to the gray default drawable resource.
        findViewById<ReplaceHeadImageView>(R.id.iv_user_data).imageView.glideCircleCropLoader(this, url = _headImageView.ifEmpty { R.mipmap.iv_default_image_gray })

        findViewById<AppCompatTextView>(R.id.tv_user_data_name).text = _nickName
        findViewById<AppCompatTextView>(R.id.tv_user_data_sex).apply {

            text = showSex

            if (showSex.isEmpty()) {
                setTextColor(ContextCompat.getColor(this@UserDataAct, R.color.color_text_333333))
            } else {
                setTextColor(ContextCompat.getColor(this@UserDataAct, R.color.color_text_999999))
            }
        }


        // An empty birth date shows a placeholder and keeps the row clickable; once a birth date
        // exists, the row is read-only and its arrow is hidden.
        if (_birth.isEmpty()) {

            findViewById<AppCompatTextView>(R.id.tv_user_data_age).text = "1900-01-01"

            findViewById<AppCompatTextView>(R.id.tv_user_data_age).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_text_333333
                )
            )

            findViewById<ConstraintLayout>(R.id.cl_user_data_age).setOnClickListener {
                showAgeTimePicker()
            }

            findViewById<AppCompatImageView>(R.id.iv_user_data_age_arrow).visibility = View.VISIBLE

        } else {

            // Birth is stored as yyyyMMdd and shown as yyyy-MM-dd, with the same digits and dashes
            // added.
            val date = TimeUtils.getStringToDateTimer(_birth, "yyyyMMdd")

            findViewById<AppCompatTextView>(R.id.tv_user_data_age).text =
                TimeUtils.getDateTimerToString(date, "yyyy-MM-dd")

            findViewById<AppCompatTextView>(R.id.tv_user_data_age).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_text_999999
                )
            )


            findViewById<ConstraintLayout>(R.id.cl_user_data_age).setOnClickListener(null)

            findViewById<AppCompatImageView>(R.id.iv_user_data_age_arrow).visibility = View.GONE
        }

        val phone = user?.phone ?: ""

        findViewById<AppCompatTextView>(R.id.tv_user_data_phone_number).text =
            PhoneUtil.phoneHideString(phone)

        // The expiry is in seconds and is scaled by 1000 to compare with milliseconds; a missing
        // expiry is 0, which is always in the past, so 普通用户 is shown.
        val configMemberExpireTime = user?.configMemberExpireTime ?: 0L
        val configMemberName = user?.configMemberName ?: "普通用户"

        val typeName =
            if ((configMemberExpireTime * 1000) > System.currentTimeMillis()) configMemberName else "普通用户"

        // The phone row's verification label is fixed text and does not depend on user data.
        findViewById<AppCompatTextView>(R.id.tv_user_data_phone_number_validation).text = "已验证"
        findViewById<AppCompatTextView>(R.id.tv_user_data_mi_identity).text = typeName

        setWeChatCertification(user?.wxName ?: "")

        setRealNameCertification(user?.identifyState ?: -1)

    }

    /**
     * An empty wxName means not bound, so the row starts WX authorization and shows an arrow.
     * Otherwise the row shows a small bordered 已认证 badge and takes no clicks.
     */
    private fun setWeChatCertification(wxName: String) {

        findViewById<AppCompatTextView>(R.id.tv_user_data_we_chat_certification).hint = "去认证"

        if (wxName.isEmpty()) {

            findViewById<ConstraintLayout>(R.id.cl_user_data_we_chat_certification).setOnClickListener {
                // Tags the auth request with userDataAct; onWxAuthEventEvent reacts only to states
                // that end in /userDataAct.
                WXUtil.instance.weChatAuth(this, "userDataAct")
            }

            findViewById<AppCompatImageView>(R.id.iv_user_data_we_chat_certification_arrow).visibility =
                View.VISIBLE

            findViewById<AppCompatTextView>(R.id.tv_user_data_we_chat_certification)?.apply {
                text = ""

                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))

                background = null
            }

        } else {

            findViewById<ConstraintLayout>(R.id.cl_user_data_we_chat_certification).setOnClickListener(
                null
            )
            findViewById<AppCompatImageView>(R.id.iv_user_data_we_chat_certification_arrow).visibility =
                View.GONE

            findViewById<AppCompatTextView>(R.id.tv_user_data_we_chat_certification)?.apply {
                text = "已认证"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_11))
                setBackgroundResource(R.drawable.bg_1dp_stroke_999999_round_2dp)
            }


        }
    }

    /**
     * identifyState 1 shows the verified badge with no click. Any other value, including -1 for a
     * missing user, makes the row start the permission flow in real-name mode.
     */
    private fun setRealNameCertification(identifyState: Int) {

        findViewById<AppCompatTextView>(R.id.tv_user_data_real_name_certification).hint = "去认证"

        if (identifyState == 1) {

            findViewById<ConstraintLayout>(R.id.root_user_data_real_name_certification).setOnClickListener(
                null
            )

            findViewById<AppCompatImageView>(R.id.iv_user_data_real_name_certification_arrow).visibility =
                View.GONE

            findViewById<AppCompatTextView>(R.id.tv_user_data_real_name_certification)?.apply {
                text = "已认证"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_11))
                setBackgroundResource(R.drawable.bg_1dp_stroke_999999_round_2dp)
            }

        } else {

            findViewById<ConstraintLayout>(R.id.root_user_data_real_name_certification).setOnClickListener {
                mClickType = CLICK_TYPE_REAL_NAME_CERTIFICATION
                applyPermissions()
            }

            findViewById<AppCompatImageView>(R.id.iv_user_data_real_name_certification_arrow).visibility =
                View.VISIBLE

            findViewById<AppCompatTextView>(R.id.tv_user_data_real_name_certification)?.apply {
                text = ""

                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))

                background = null
            }


        }

    }

    /**
     * Callers set the underscore fields before this call. Posting to the root view defers
     * showLoading and the request to a later UI-thread message.
     */
    private fun httpUpdateUserData(isShowLoading: Boolean = true) {

        findViewById<RelativeLayout>(R.id.root_user_data).post {
            if (isShowLoading) showLoading()
            mPresenter?.httpUpdateUserData()
        }

    }

    /**
     * options1 is the 0-based index, so picking 女 (index 1) sets _gender to 2. The label is
     * updated at once, before the save.
     */
    private fun showSexPickerView() {

        val pickerView = OptionsPickerBuilder(this) { options1, _, _, _ ->

            _gender = options1 + 1

            findViewById<AppCompatTextView>(R.id.tv_user_data_sex).text =
                mSexPrickerList[options1]

            httpUpdateUserData()

        }.setupDefault().setDecorView(findViewById(R.id.root_user_data)).build<String>()

        pickerView.setTitleText("请选择性别")
        pickerView.setPicker(mSexPrickerList)
        pickerView.show(true)
    }


    /**
     * The picker shows only year, month and day. On confirm it keeps yyyy-MM-dd for the label,
     * stores the same value with the dashes removed (yyyyMMdd), sets isHttpUpdateBirth and saves.
     */
    private fun showAgeTimePicker() {

        val timePicker = TimePickerBuilder(this@UserDataAct) { date, _ ->

            val dateTimerToString = TimeUtils.getDateTimerToString(date.time, "yyyy-MM-dd")
            _birth = dateTimerToString.replace("-", "")

            findViewById<AppCompatTextView>(R.id.tv_user_data_age).text = dateTimerToString

            isHttpUpdateBirth = true

            httpUpdateUserData()

        }.setupDefault()
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDecorView(findViewById(R.id.root_user_data))
            .build()

        timePicker.setTitleText("请选择出生日期")

        timePicker.show(true)

        // A banner warns that the age cannot be changed once it is chosen; it is built after the
        // picker is shown and is meant for the top of the dialog.
        val tvButton =
            AppCompatTextView(this).apply {

                setPadding(resources.getDimension(R.dimen.dp_15).toInt(), 0, 0, 0)

                setTextColor(ContextCompat.getColor(this@UserDataAct, android.R.color.white))

                text = "温馨提示：年龄选择后将不可进行修改，请设置真实年龄"

                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)

                setBackgroundColor(ContextCompat.getColor(this@UserDataAct, android.R.color.black))

                gravity = Gravity.CENTER_VERTICAL

                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    resources.getDimension(R.dimen.dp_30).toInt()
                )
            }

        val linearLayout = timePicker.dialogContainerLayout

        // The banner goes in at index 0 of the dialog container's first child, and only when that
        // child is a LinearLayout; otherwise no banner appears.
        val tempV = linearLayout.getChildAt(0)

        if (tempV is LinearLayout) {
            tempV.addView(tvButton, 0)
        }
    }

    /**
     * Opens the text input screen with a title, the current nickname, a hint and a limit of 20;
     * the result comes back through onActivityResult.
     */
    private fun jumpInputAct() {
        InputActivity.start(this@UserDataAct, "修改昵称", _nickName, "请输入昵称", 20,
            request_code_input_text_nick_name
        )
    }


    /**
     * Single-image gallery with camera, circular crop and compression that returns directly after
     * one pick; only the first result is used.
     */
    private fun ofImage() {

        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .circleDimmedLayer(true)
            .showCropFrame(false)
            .showCropGrid(false)
            .isDragFrame(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {

                    result?.firstOrNull()?.apply {

                        // Uses the compressed file if compression ran, otherwise the cropped file;
                        // an empty path aborts with a toast before any upload.
                        val path = if (isCompressed) compressPath else cutPath

                        if (path.isEmpty()) {
                            showToast("图片损坏，请重新选择")
                            return
                        }

                        // The loading dialog opened here is closed by hideLoading in
                        // onUpdateUserDataSuccess after the upload and the save; the local preview
                        // is shown right away.
                        showLoading()
                        mUploadFilePresenter?.httpUpload(listOf(path))
                        setHeadThumbnail(path)
                    }
                }

                override fun onCancel() {

                }

            })
    }

    /**
     * Shows the local file as a round avatar while the upload runs, with the gray default head for
     * placeholder, error and fallback.
     */
    private fun setHeadThumbnail(compressPath: String) {
        findViewById<ReplaceHeadImageView>(R.id.iv_user_data).imageView.glideCircleCropLoader(this,
            url = compressPath,
            fallback = R.mipmap.iv_default_head_image_gray, errorImg = R.mipmap.iv_default_head_image_gray,
            placeholder = R.mipmap.iv_default_head_image_gray)
    }

    /**
     * Only a RESULT_OK reply to the nickname request is handled; a cancelled input leaves the
     * nickname unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == request_code_input_text_nick_name && resultCode == Activity.RESULT_OK) {
            resultInputTextNickName(data)
        }

    }

    /**
     * Reads the result_data extra; if it is missing, the nickname becomes an empty string and the
     * save still runs.
     */
    private fun resultInputTextNickName(data: Intent?) {

        data ?: return

        _nickName = data.extras?.getString("result_data", "") ?: ""

        findViewById<AppCompatTextView>(R.id.tv_user_data_name).text = _nickName

        httpUpdateUserData()
    }


    /**
     * 动态权限申请
     */
    private fun applyPermissions() {

        // Both the avatar and the real-name flows ask for camera and both storage permissions
        // together.
        val permissionsList = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // The flow chosen by mClickType runs only when every permission is granted. Real-name mode
        // sends the SDK meta info to get a certifyId, which continues in
        // onGetAliYunAuthCertifyIdSuccess.
        val requestCallback = RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                when (mClickType) {

                    CLICK_TYPE_HEAD -> {
                        ofImage()
                    }
                    CLICK_TYPE_REAL_NAME_CERTIFICATION -> {
                        val metaInfo: String = IdentityPlatform.getMetaInfo(this)
                        mAliYunAuthPresenter?.httpGetAliYunAuthCertifyId(metaInfo)
                    }
                }
            } else {
                showToast("未开启摄像头权限")
            }
        }

        // explainReasonBeforeRequest lets PermissionX show its explanation step before the system
        // permission dialog.
        PermissionX.init(this)
            .permissions(permissionsList)
            .explainReasonBeforeRequest()
            .request(requestCallback)
    }

    /**
     * Receives events because useEventBus returns true. The state suffix filter ignores auth
     * results meant for other screens, and the code is exchanged for WX info, which continues in
     * onGetWxInfoSuccess.
     */
    @Subscribe
    fun onWxAuthEventEvent(b: WxAuthSuccess) {
        if (b.state.endsWith("/userDataAct", ignoreCase = true)) {
            findViewById<RelativeLayout>(R.id.root_user_data)?.post {
                mWxInfoPresenter?.httpGetWxInfo(b.code)
            }
        }
    }
}
