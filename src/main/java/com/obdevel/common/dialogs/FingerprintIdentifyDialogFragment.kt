/*
 * Shows a centred dialog that runs one fingerprint identification and reports the result through a
 * single callback. The static show helper adds the fragment and wraps the caller's two-argument
 * lambda in the listener interface, so success arrives as (true, "") and every failure as (false,
 * message). Once laid out, the dialog checks for hardware and enrolled fingerprints and closes
 * with a failure if either is missing; otherwise it starts identification. Library callbacks
 * either update the hint text and its colour, or report and close, and destroying the view cancels
 * identification.
 */
package com.obdevel.common.dialogs

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

class FingerprintIdentifyDialogFragment : BaseDialogFragment() {
    companion object {
        fun show(fm: FragmentManager, listener: (b: Boolean, errorMsg: String) -> Unit) {
            FingerprintIdentifyDialogFragment().apply {
                show(fm, this.javaClass.name)
                mListener = object : OnFingerprintIdentifyDialogListener {
                    override fun onSuccess() {
                        listener.invoke(true, "")
                    }

                    override fun onFailed(str: String) {
                        listener.invoke(false, str)
                    }
                }
            }
        }
    }

    private var mListener: OnFingerprintIdentifyDialogListener? = null
    override fun settingHeight(): Int =
        resources.getDimension(R.dimen.dp_120).toInt()

    /**
     * Leaves a dp_40 margin on each side: on a 1080 px wide screen with dp_40 at 120 px, the width
     * is 1080 - 240 = 840 px.
     */
    override fun settingWidth(): Int =
        resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_40).toInt() * 2)

    override fun settingAnimation(): Int =
        R.style.dialog_fade_animation


    override fun settingGravity(): Int =
        Gravity.CENTER

    override fun afterLayoutRes(): Int =
        R.layout.dialog_fingerprint_identify

    /**
     * Created on first use, normally the hardware check in afterLayout. The exception listener is
     * set before init() so that errors raised during init are caught: the dialog closes and the
     * caller gets a failure.
     */
    private val fingerprintIdentify: FingerprintIdentify by lazy {
        FingerprintIdentify(context).apply {
            setSupportAndroidL(true)
            setExceptionListener {
                dismiss()
                mListener?.onFailed("指纹识别初始化异常")
            }
            init()
        }
    }

    private val mIdentifyListener: BaseFingerprint.IdentifyListener by lazy {
        object : BaseFingerprint.IdentifyListener {
            override fun onSucceed() {
                mListener?.onSuccess()
                dismiss()
            }

            /**
             * A mismatch keeps the dialog open and only switches the hint to the retry text in the
             * error colour; availableTimes is not read.
             */
            override fun onNotMatch(availableTimes: Int) {
                setHintText("请重新验证")
                setHintTextColor(true)
            }

            /**
             * This ends the attempt, so the caller gets a failure and the dialog closes.
             */
            override fun onFailed(isDeviceLocked: Boolean) {
                mListener?.onFailed("指纹验证失败")
                dismiss()
            }

            /**
             * A lockout keeps the dialog open and shows a warning hint in the error colour.
             */
            override fun onStartFailedByDeviceLocked() {
                setHintText("设备被锁定，请稍后再试")
                setHintTextColor(true)
            }
        }
    }

    override fun afterLayout(view: View) {
        if (!fingerprintIdentify.isHardwareEnable) {
            mListener?.onFailed("指纹硬件不支持")
            showToast("您的设备不支持指纹识别")
            dismiss()
            return
        }

        if (!fingerprintIdentify.isRegisteredFingerprint) {
            mListener?.onFailed("未录入指纹")
            showToast("您的设备还未录入指纹")
            dismiss()
            return
        }
        setHintText("请将手指放入识别区")
        setHintTextColor()
        // Identification is queued on the root view's message queue, so it begins after
        // afterLayout returns; 3 is the attempt count passed to the library.
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_fingerprint_identify_root).post {
            fingerprintIdentify.startIdentify(3, mIdentifyListener)
        }
    }

    private fun setHintText(str: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_fingerprint_identify).text = str
    }

    /**
     * Defaults to the normal text colour; true selects the error colour.
     */
    private fun setHintTextColor(isError: Boolean = false) {
        val colorId = if (isError) R.color.color_text_F14849 else R.color.color_text_333333
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_fingerprint_identify).run {
            setTextColor(ContextCompat.getColor(context, colorId))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops identification whenever the view goes away, whichever path closed the dialog.
        fingerprintIdentify.cancelIdentify()
    }

    interface OnFingerprintIdentifyDialogListener {
        fun onSuccess()

        fun onFailed(str: String)
    }
}
