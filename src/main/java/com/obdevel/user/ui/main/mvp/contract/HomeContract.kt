/*
 * Declares the MVP roles for the home page, which loads seven separate sections: banner, spell
 * group, seckill, discount banner, navigation category, page activity and review. Each Presenter
 * request pairs with one Model method that returns a nullable Observable and with one View
 * callback.
 */
package com.obdevel.user.ui.main.mvp.contract

import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.HomeDiscountBannerBean
import com.obdevel.user.api.HomePageReviewBean
import com.obdevel.user.api.HomePageSpellGroupBean
import com.obdevel.user.api.NavigationCategoryBean

import io.reactivex.rxjava3.core.Observable

interface HomeContract {

    interface View : BaseContract.View {
        fun onGetHomeBanner(list: List<HomeBannerBean>?)
        fun onGetHomePageSpellGroupList(list: List<HomePageSpellGroupBean>?)
        /**
         * This is the only callback that carries no data, since its Model call returns a plain
         * HttpResult<Any> rather than a paged list.
         */
        fun onGetHomePageSeckillList()
        fun onGetHomeDiscountBannerList(list: List<HomeDiscountBannerBean>?)
        fun onGetNavigationCategory(list: List<NavigationCategoryBean>?)
        /**
         * This uses the same HomeDiscountBannerBean item type as the discount banner callback.
         */
        fun onGetPageActivityList(list: List<HomeDiscountBannerBean>?)
        fun onGetHomePageReviewList(list: List<HomePageReviewBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetHomeBanner()
        /**
         * Only the spell group request takes a filter, a district name that is passed through to
         * the Model.
         */
        fun httpGetHomePageSpellGroupList(districtName:String)
        fun httpGetHomePageSeckillList()
        fun httpGetHomeDiscountBannerList()
        fun httpGetNavigationCategory()
        fun httpGetPageActivityList()
        fun httpGetHomePageReviewList()

    }

    interface Model : BaseContract.Model {
        fun getHomeBanner(): Observable<HttpPageResult<HomeBannerBean>>?
        fun getHomePageSpellGroupList(districtName:String): Observable<HttpPageResult<HomePageSpellGroupBean>>?
        fun getHomePageSeckillList(): Observable<HttpResult<Any>>?
        fun getHomePageReviewList(): Observable<HttpPageResult<HomePageReviewBean>>?
        fun getHomeDiscountBannerList(): Observable<HttpPageResult<HomeDiscountBannerBean>>?
        fun getNavigationCategory(): Observable<HttpPageResult<NavigationCategoryBean>>?
        fun getPageActivityList(): Observable<HttpPageResult<HomeDiscountBannerBean>>?

    }

}
