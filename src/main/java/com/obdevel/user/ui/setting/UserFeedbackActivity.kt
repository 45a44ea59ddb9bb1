/*
 * Feedback form. It sends the typed text through UserFeedbackPresenter and closes with a thank-you
 * toast on success. The presenter reads input back through getContent and getPhotoPath.
 */
package com.obdevel.user.ui.setting

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.user.R
import com.obdevel.user.ui.setting.mvp.contract.UserFeedbackContract
import com.obdevel.user.ui.setting.mvp.presenter.UserFeedbackPresenter

/**
 *    desc   : 意见反馈
 */
@Route(path = "/user/activity/feedback")
class UserFeedbackActivity : BaseMvpActivity<UserFeedbackContract.View, UserFeedbackPresenter>(), UserFeedbackContract.View {

    override fun afterLayoutRes(): Int = R.layout.activity_user_feedback

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): UserFeedbackPresenter = UserFeedbackPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_user_feedback),
            "意见反馈",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        findViewById<View>(R.id.btn_user_feedback_submit).setOnClickListener {
            // Drops repeat taps so one message is not submitted twice in quick succession.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            mPresenter?.httpSubmitFeedback()
        }
    }

    /**
     * Trimmed, so whitespace-only input becomes "" and the presenter rejects it.
     */
    override fun getContent(): String =
        findViewById<AppCompatEditText>(R.id.et_user_feedback_content).text?.toString()?.trim() ?: ""

    /**
     * Always empty here, so the presenter leaves photoPath out of the request.
     */
    override fun getPhotoPath(): String = ""

    override fun onSubmitFeedbackSuccess() {
        showToast("感谢您的反馈")
        finish()
    }
}
