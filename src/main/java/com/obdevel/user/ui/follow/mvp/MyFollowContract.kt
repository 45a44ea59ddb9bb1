/*
 * Declares the roles of the followed-technician list. The view exposes position and page number
 * and receives the rows with the total. The presenter starts the load. The model maps member,
 * position and page to a paged observable.
 */
package com.obdevel.user.ui.follow.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.MyFollowBean
import io.reactivex.rxjava3.core.Observable

interface MyFollowContract {
    interface View : BaseContract.View {
        val lat: Double
        val lon: Double
        val pn: Int

        /**
         * 获取关注的技师列表成功
         */
        fun onGetMyFollowListSuccess(list: MutableList<MyFollowBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMyFollowList()
    }

    interface Model : BaseContract.Model {
        fun getMyFollowList(memberId: Int, lon: Double, lat: Double, pn: Int): Observable<HttpPageResult<MyFollowBean>>?
    }
}
