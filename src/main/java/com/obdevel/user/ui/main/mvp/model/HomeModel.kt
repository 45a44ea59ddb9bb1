/*
 * Supplies the seven home page data sources, each of which is a direct call on the user API
 * service taken from retrofitFactory. No method builds parameters or changes the results. Only the
 * spell group list takes an argument, and only the seckill list returns a non-paged
 * HttpResult<Any>. Every method returns null instead of an Observable when retrofitFactory or the
 * service is null, so callers must check for null before they subscribe.
 */
package com.obdevel.user.ui.main.mvp.model

import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.HomeDiscountBannerBean
import com.obdevel.user.api.HomePageReviewBean
import com.obdevel.user.api.HomePageSpellGroupBean
import com.obdevel.user.api.NavigationCategoryBean
import com.obdevel.user.ui.main.mvp.contract.HomeContract

import io.reactivex.rxjava3.core.Observable

class HomeModel  : BaseModel(), HomeContract.Model {


    override fun getHomeBanner(): Observable<HttpPageResult<HomeBannerBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomeBannerList()
    }

    override fun getNavigationCategory(): Observable<HttpPageResult<NavigationCategoryBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getNavigationCategory()
    }

    /**
     * This calls getHomePageActivityList, yet its items share the HomeDiscountBannerBean type with
     * the discount banner list.
     */
    override fun getPageActivityList(): Observable<HttpPageResult<HomeDiscountBannerBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomePageActivityList()
    }

    override fun getHomeDiscountBannerList(): Observable<HttpPageResult<HomeDiscountBannerBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomeDiscountBannerList()
    }
    override fun getHomePageSpellGroupList(districtName:String): Observable<HttpPageResult<HomePageSpellGroupBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomePageSpellGroupList(districtName)
    }

    /**
     * With an Any payload, callers receive no typed items, which fits the seckill View callback
     * that takes no data.
     */
    override fun getHomePageSeckillList(): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomePageSeckillList()
    }

    override fun getHomePageReviewList(): Observable<HttpPageResult<HomePageReviewBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomePageReviewList()
    }
}
