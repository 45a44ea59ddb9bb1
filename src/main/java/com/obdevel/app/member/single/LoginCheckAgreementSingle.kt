/*
 * Keeps an isAgree flag in one lazily created shared instance. onDestroy clears the flag and drops
 * the instance, so the next create call returns a fresh object with isAgree false.
 */
package com.obdevel.app.member.single

class LoginCheckAgreementSingle {
    companion object {
        private var instance: LoginCheckAgreementSingle? = null
        fun createLoginCheckAgreementSingle(): LoginCheckAgreementSingle? {
            if (instance == null) {
                synchronized(LoginCheckAgreementSingle::class.java) {
                    if (instance == null) {
                        instance = LoginCheckAgreementSingle()
                    }
                }
            }
            return instance
        }

        fun onDestroy() {
            instance?.isAgree = false
            instance = null
        }
    }


    var isAgree = false
}
