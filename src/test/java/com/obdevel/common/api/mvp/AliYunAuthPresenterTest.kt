/*
 * Tests real-name verification: the presenter fetches a certify id from the server, and the
 * identity service gives a face-check answer. The presenter then syncs the result back. The view
 * records the certify id, the verified flag and the error in fields of the test. The result is set
 * on the identity service before the check and reset to the unavailable answer after each test, so
 * it does not carry over.
 */
package com.obdevel.common.api.mvp

import com.aliyun.identity.platform.api.IdentityPlatform
import com.obdevel.app.member.AppTest
import com.obdevel.baselib.api.AliYunAuthCertifyIdBean
import com.obdevel.common.api.mvp.contract.AliYunAuthContract
import com.obdevel.common.api.mvp.presenter.AliYunAuthPresenter
import com.obdevel.common.ui.address.signInNewMember
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** Real-name verification: certify id from the server, face check by the identity service, result synced back. */
class AliYunAuthPresenterTest : AppTest() {
    private var certifyId: String? = null
    private var verified = false
    private var error: String? = null
    /**
     * One presenter per test instance; resetIdentityService() detaches it after each test.
     */
    private val presenter = AliYunAuthPresenter()
    private val view = object : AliYunAuthContract.View {
        override fun onGetAliYunAuthCertifyIdSuccess(bean: AliYunAuthCertifyIdBean?) { certifyId = bean?.certifyId }
        override fun onSynchronousAliYunAuthDataSuccess() { verified = true }
        override fun showError(error: String) { this@AliYunAuthPresenterTest.error = error }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showMsg(msg: String) {}
    }

    /** Starts a verification and returns the identity service's answer code. */
    private fun verify(): Int {
        signInNewMember(server, "13800000095")
        presenter.attachView(view)
        presenter.httpGetAliYunAuthCertifyId(IdentityPlatform.getMetaInfo(app))
        waitFor("certify id") { certifyId != null }
        // The code starts at -1 as a not-answered mark, and the callback below replaces it with
        // the service's code.
        var code = -1
        // The callback stores the answer code and returns true.
        IdentityPlatform.getInstance().verify(certifyId, emptyMap(), IdentityPlatform.IdentityType.IT_IDCARD) { code = it.code; true }
        waitFor("identity answer") { code != -1 }
        return code
    }

    @After
    fun resetIdentityService() {
        presenter.detachView()
        // Puts the identity service back to the unavailable answer so the next test starts from
        // it.
        IdentityPlatform.setVerifyResultForTest(2002, "identity verification is not available")
    }

    @Test
    fun verifiedWhenTheServiceSaysSo() {
        IdentityPlatform.setVerifyResultForTest(1000, "ok")
        assertEquals(1000, verify())
        // The server must accept the certify id before the sync call, which then reports success
        // to the view.
        server.approveCertify(certifyId, "张三", "110101199001011234")
        // certifyId cannot be null here, because verify() waited until the view set it.
        presenter.httpSynchronousAliYunAuthData(certifyId!!)
        waitFor("verified") { verified }
    }
}
