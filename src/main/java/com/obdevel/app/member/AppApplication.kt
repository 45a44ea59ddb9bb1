package com.obdevel.app.member

import com.obdevel.baselib.app.BaseApplication

/**
 * The app's Application: the base one's activity tracking and buried points; the IM one extends it.
 */
open class AppApplication : BaseApplication()
