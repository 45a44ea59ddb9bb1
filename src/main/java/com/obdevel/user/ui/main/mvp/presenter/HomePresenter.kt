/*
 * Drives the home screen's separate data loads: each method asks the model for one section and
 * passes the response to the matching view callback. The sections are banners, navigation
 * categories, page activities, discount banners, the spell-group list, the seckill list and
 * reviews. The methods share no presenter state and depend on no call order.
 */
package com.obdevel.user.ui.main.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.user.ui.main.mvp.contract.HomeContract
import com.obdevel.user.ui.main.mvp.model.HomeModel

class HomePresenter : BasePresenter<HomeContract.View, HomeModel>(), HomeContract.Presenter {
    override fun createModel(): HomeModel = HomeModel()

    override fun httpGetHomeBanner() {
        // Unlike the catalog and order presenters, these requests are sent whether or not a view
        // is attached; mView is only null-checked once the result arrives.
        mModel?.getHomeBanner()?.httpResult(mView, mModel, false) { result ->
            mView?.onGetHomeBanner(result.data)
        }
    }

    override fun httpGetNavigationCategory() {
        mModel?.getNavigationCategory()?.httpResult(mView,mModel,false){ result ->
            mView?.onGetNavigationCategory(result.data)
        }
    }

    override fun httpGetPageActivityList() {
        mModel?.getPageActivityList()?.httpResult(mView,mModel,false){ result ->
            mView?.onGetPageActivityList(result.data)
        }
    }

    override fun httpGetHomeDiscountBannerList() {
        mModel?.getHomeDiscountBannerList()?.httpResult(mView,mModel,false){ result ->
            mView?.onGetHomeDiscountBannerList(result.data)
        }
    }

    override fun httpGetHomePageSpellGroupList(districtName:String){
        // districtName is passed to the model unchanged.
        mModel?.getHomePageSpellGroupList(districtName)?.httpResult(mView,mModel,false){ result ->
            mView?.onGetHomePageSpellGroupList(result.data)
        }
    }

    override fun httpGetHomePageSeckillList() {
        // The seckill response is never read; the view's callback takes no data and only learns
        // that the result lambda ran.
        mModel?.getHomePageSeckillList()?.httpResult(mView,mModel,false){

            mView?.onGetHomePageSeckillList()
        }
    }

    override fun httpGetHomePageReviewList() {
        mModel?.getHomePageReviewList()?.httpResult(mView,mModel,false){ result ->
            mView?.onGetHomePageReviewList(result.data)
        }
    }
}
