/*
 * getYsfOptions returns a newly built YSFOptions with its default settings on each call.
 */
package com.obdevel.im.ysf

import android.content.Context
import com.qiyukf.unicorn.api.YSFOptions

/**
 * 七鱼客服的配置
 */
object YSFUserInfoHelp {

    fun getYsfOptions(context: Context, title: String): YSFOptions = YSFOptions()
}
