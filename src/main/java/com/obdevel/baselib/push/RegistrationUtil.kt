package com.obdevel.baselib.push

import android.content.Context
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils

/**
 * Device brand and model, and the push registration id saved by the push channels.
 */
class RegistrationUtil private constructor() {

    companion object {
        private val mInstance: RegistrationUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RegistrationUtil() }

        fun instance(): RegistrationUtil? = mInstance
    }

    val manufacturer: String
        get() = DeviceUtils.getManufacturer()

    val model: String
        get() = DeviceUtils.getModel()

    /**
     * The id saved under "push_registration_id"; null when none was saved yet.
     */
    fun getPushRegistration(context: Context): String? =
        SPUtils.getInstance().getString("push_registration_id", null)
}
