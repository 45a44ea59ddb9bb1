/*
 * An image acts as a checkbox by toggling its selected state. The confirm button reads that state:
 * while it is unselected, an error shows and the screen stays; once selected, the button sets
 * RESULT_OK and closes.
 */
package com.obdevel.app.member.man_machine

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.app.member.R
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView

/**
 * 人机验证：勾选“我不是机器人”后点确定，结果 RESULT_OK 交回打开本页的页面；直接返回为 RESULT_CANCELED。
 * A local check only: no verification service is asked.
 */
@Route(path = "/app/activity/manMachineVerification")
class ManMachineVerificationAct : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_man_machine_verification

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_man_machine_verification), title = "安全验证")

        findViewById<AppCompatImageView>(R.id.iv_man_machine_verification_check).setOnClickListener {
            // The view's selected flag is the only state the confirm button checks.
            it.isSelected = !it.isSelected
        }

        findViewById<View>(R.id.btn_man_machine_verification_confirm).setOnClickListener {
            // The view is looked up again on each click, so the check reads the flag as it is now.
            if (!findViewById<AppCompatImageView>(R.id.iv_man_machine_verification_check).isSelected) {
                showError("请先完成验证")
                return@setOnClickListener
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
