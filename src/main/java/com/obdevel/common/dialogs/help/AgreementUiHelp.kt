/*
 * Builds two consent texts, a long dialog message and a short login line, in which the privacy
 * policy and user agreement titles are tappable links. Each builder joins fixed text with the
 * lazily built titles. It then sets a ClickableSpan over each title, at offsets summed from the
 * lengths of the pieces before it. Tapping a span routes through ARouter to a web page route,
 * passing a title and a URL.
 */
package com.obdevel.common.dialogs.help

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.common.R

class AgreementUiHelp(private val context: Context) {
    /**
     * Read from resources once, on first use; both the greeting and the user agreement title
     * include it.
     */
    private val appName by lazy {
        context.resources.getString(R.string.app_name)
    }
    private val policyStr by lazy {
        "《隐私政策》"
    }
    private val userStr by lazy {
        "《${appName}APP用户协议》"
    }

    private class PrivacyPolicyTextSpan(
        val context: Context,
        @ColorRes private val textColor: Int = R.color.color_text_F14849
    ) : ClickableSpan() {
        /**
         * Replaces the default link look: the color resource is resolved against the stored
         * context and the underline is removed.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, textColor)
            ds.isUnderlineText = false
        }

        /**
         * Navigation uses the context held by the span, not the tapped widget's.
         */
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/app/activity/web")
                .withString("title", "隐私政策")
                .withString("url", "https://m.agreement-host.example/agreement/private")
                .navigation(context)
        }
    }

    private class UserAgreementTextSpan(
        val context: Context,
        val userStr: String,
        @ColorRes private val textColor: Int = R.color.color_text_F14849
    ) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, textColor)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            ARouter.getInstance().build("/app/activity/web")
                .withString("title", userStr)
                .withString("url", "https://m.agreement-host.example/agreement/user")
                .navigation(context)
        }
    }

    /**
     * When tv is null the spannable is still built but shown nowhere.
     */
    fun setupDefaultAgreementDialogFragment(tv: AppCompatTextView?) {
        val msg1 = "感谢您信任并使用$appName！我们依据最新的监管要求修订了"
        val content =
            msg1 + policyStr + "和" + userStr + "，请您在点击同意之前仔细阅读并充分理解相关条款，" +
                    "完善后的内容更有利于帮您理解我们收集、使用、存储和分享您必要的个人信息的情形，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。" +
                    "我们将不断完善技术和安全管理，保护您的个人信息"
        val spannableString = SpannableStringBuilder(content)
        // The privacy title starts right after msg1, so with msg1 of length L and the
        // six-character title the span covers [L, L+6).
        spannableString.setSpan(
            PrivacyPolicyTextSpan(context),
            msg1.length,
            msg1.length + policyStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The extra 1 skips the single connector character between the titles, giving [L+7,
        // L+7+userStr.length).
        spannableString.setSpan(
            UserAgreementTextSpan(context, userStr),
            msg1.length + policyStr.length + 1,
            msg1.length + policyStr.length + 1 + userStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv?.apply {
            text = spannableString
            // Without LinkMovementMethod the spans are drawn but taps never reach onClick; the
            // transparent highlight hides the tap background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    fun setDefaultLogin(tv: AppCompatTextView?) {

        val msg1 = "已阅读并同意"
        val msg2 = "与"
        val content = "${msg1}$userStr${msg2}$policyStr"
        val spannableString = SpannableStringBuilder(content)
        // msg1 has six characters, so the user title span is [6, 6+userStr.length).
        spannableString.setSpan(
            UserAgreementTextSpan(context, userStr, R.color.color_text_666666),
            msg1.length,
            msg1.length + userStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The privacy title ends the string, so content.length is its end bound; appending text
        // would need a new bound.
        spannableString.setSpan(
            PrivacyPolicyTextSpan(context, R.color.color_text_666666),
            msg1.length + userStr.length + msg2.length,
            content.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv?.apply {
            text = spannableString
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }
}
