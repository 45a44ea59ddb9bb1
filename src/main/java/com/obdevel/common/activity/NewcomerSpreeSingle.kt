/*
 * Keeps one shared holder of newcomer coupons and reports whether their dialog is still due,
 * re-arming it whenever a new coupon list is assigned.
 */
package com.obdevel.common.activity

import com.obdevel.baselib.api.LoginResultBean

class NewcomerSpreeSingle {



    // Assigning new coupons resets the dialog-shown flag
    var coupons: List<LoginResultBean.CouponChildBean>? = null
        set(value) {
            isAlreadyShowDialog = false
            field = value
        }

    var isAlreadyShowDialog: Boolean = false //是否显示过弹窗



    /**
     * False for a null or empty list even if the dialog was never shown.
     */
    val isDialog: Boolean
        get() = !isAlreadyShowDialog && !coupons.isNullOrEmpty()


    companion object {
        //单例对象
        private var instance: NewcomerSpreeSingle? = null
        fun createNewcomerSpreeSingle(): NewcomerSpreeSingle? {
            if (instance == null) {
                synchronized(NewcomerSpreeSingle::class.java) {
                    // Checked again under the lock so two threads that both saw null create only
                    // one instance.
                    if (instance == null) {
                        instance = NewcomerSpreeSingle()
                    }
                }
            }
            return instance
        }
    }
}
