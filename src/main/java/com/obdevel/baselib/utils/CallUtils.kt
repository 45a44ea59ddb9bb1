/*
 * Opens the system dialer with a number filled in, and shows a short toast if starting the
 * activity throws.
 */
package com.obdevel.baselib.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils

object CallUtils {
    //跳转拨打电话界面
    /**
     * @param mActivity Activity
     * @param phoneNumber String
     */
    fun toCallPage(mActivity: Activity, phoneNumber: String) {
        try {
            // ACTION_DIAL only opens the dialer with the tel: number prefilled; the user still
            // places the call, so no call permission is needed.
            mActivity.startActivity(
                Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:$phoneNumber")
                )
            )
        } catch (e: Exception) {
            ToastUtils.showShort("跳转失败")
        }
    }
}
