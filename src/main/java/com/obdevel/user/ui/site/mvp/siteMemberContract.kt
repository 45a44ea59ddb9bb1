/*
 * Declares the MVP contract for a paged site-member list: the view supplies the leader flag and
 * page number, the presenter starts the fetch, and the model returns an observable page result.
 */
package com.obdevel.user.ui.site.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.SiteMemberListBean

import io.reactivex.rxjava3.core.Observable

interface siteMemberContract {
    interface Model: BaseContract.Model {
        fun getSiteMemberList(memberId: Int, getLeader: Int, pn: Int): Observable<HttpPageResult<SiteMemberListBean>>?
    }

    interface View: BaseContract.View {
        fun getLeader(): Int
        fun getPn(): Int

        /**
         * Receives the page's items and the overall count reported by the server, not the size of
         * this page.
         */
        fun onGetSiteMemberListSuccess(list: List<SiteMemberListBean>?, total: Int)
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun httpGetSiteMemberList()
    }

}
