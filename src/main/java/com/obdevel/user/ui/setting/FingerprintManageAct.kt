/*
 * Keeps two on/off flags, fingerprint login and fingerprint pay, in a named SPUtils store and
 * shows each on a switch. bindSwitch loads the stored value into its switch. On each tap it either
 * writes false at once, or holds the switch off while FingerprintIdentifyDialogFragment runs and
 * writes true only when the callback reports a match. The store name and both keys are public
 * constants in the companion object.
 */
package com.obdevel.user.ui.setting

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.dialogs.FingerprintIdentifyDialogFragment
import com.obdevel.user.R

/**
 *    desc   : 指纹管理：指纹登录、指纹支付。打开前先验证指纹，关闭直接生效。
 */
@Route(path = "/user/activity/settingFingerprintManage")
class FingerprintManageAct : BaseActivity() {

    /**
     * Renaming any of these strings stops reading values that were already saved under the old
     * name.
     */
    companion object {
        const val SP_FINGERPRINT_CACHE = "FingerprintCache"
        const val KEY_IS_LOGIN = "user_fingerprint_cache_is_login"
        const val KEY_IS_PAY = "user_fingerprint_cache_is_pay"
    }

    override fun afterLayoutRes(): Int = R.layout.activity_fingerprint_manage

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_fingerprint_manage),
            "指纹管理",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        bindSwitch(findViewById(R.id.sc_fingerprint_manage_login), KEY_IS_LOGIN)
        bindSwitch(findViewById(R.id.sc_fingerprint_manage_pay), KEY_IS_PAY)
    }

    /**
     * CompoundButton toggles before it calls click listeners, so isChecked is already the state
     * the user asked for. Example: stored false, tap, isChecked is true, and the verification
     * branch runs.
     */
    private fun bindSwitch(switch: SwitchCompat, key: String) {
        val cache = SPUtils.getInstance(SP_FINGERPRINT_CACHE)
        // An absent key reads as off.
        switch.isChecked = cache.getBoolean(key, false)
        switch.setOnClickListener {
            if (!switch.isChecked) {
                cache.put(key, false)
                return@setOnClickListener
            }
            // Stays off until a fingerprint matches
            switch.isChecked = false
            // Setting isChecked from code does not fire the click listener, so re-checking on
            // success cannot loop. On failure the switch stays off and errorMsg is shown.
            FingerprintIdentifyDialogFragment.show(supportFragmentManager) { b, errorMsg ->
                if (b) {
                    cache.put(key, true)
                    switch.isChecked = true
                } else {
                    showToast(errorMsg)
                }
            }
        }
    }
}
