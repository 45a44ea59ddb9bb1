/*
 * Builds the query map for the second-level catalog list and sends it through the user API
 * service, with one method for project items and one for tech items. Both methods apply the same
 * rules: -1 means a category id is not set, the order value "filtrate" switches from sorting to
 * price and gender filters, and pn and ps always carry paging. A null factory or a null service
 * gives a null Observable instead of a request.
 */
package com.obdevel.user.ui.main.mvp.model

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.user.api.ApiUserService
import com.obdevel.user.api.CatalogSecondProjectBean
import com.obdevel.user.api.CatalogSecondTechBean
import com.obdevel.user.ui.main.mvp.contract.CatalogSecondContract

import io.reactivex.rxjava3.core.Observable

class CatalogSecondModel  : BaseModel(), CatalogSecondContract.Model {
    override fun getCatalogSecondProjectList(
        pageSize: Int,
        lon: Double,
        lat: Double,
        catalogFirstId: Int,
        catalogSecondId: Int,
        order: String,
        minPrice: Int,
        maxPrice: Int,
        gender: Int,
        pn: Int
    ): Observable<HttpPageResult<CatalogSecondProjectBean>>? {
        val map = linkedMapOf<String, Any>()

        // A missing user or memberId becomes -1, and in that case this list sends no memberId key
        // at all.
        val memberId = LoginResultHelp.getUser()?.memberId?:-1
        if (memberId != -1) {
            map["memberId"] = memberId
        }
        map["lon"] = lon
        map["lat"] = lat
        if (catalogFirstId != -1) {
            map["catalogFirstId"] = catalogFirstId
        }
        if (catalogSecondId != -1) {
            map["catalogSecondId"] = catalogSecondId
        }
        // Any order other than "filtrate" is sent as a sort key, and the price and gender filters
        // are then ignored even if they are set. With "filtrate", no order key is sent and only
        // the filters below apply.
        if (order!="filtrate") {
            map["order"] = order
        } else {
            // Prices of zero or less count as unset. For example, minPrice 0 with maxPrice 300
            // sends only maxPrice=300.
            if (minPrice > 0) {
                map["minPrice"] = minPrice
            }
            if (maxPrice > 0) {
                map["maxPrice"] = maxPrice
            }
            // Gender values of -1 and 3 both leave the gender filter out of the request.
            if (gender != -1&&gender!=3) {
                map["gender"] = gender
            }
        }
        map["pn"] = pn
        map["ps"] = pageSize

        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getCatalogSecondProjectList(map)
    }

    override fun getCatalogSecondTechList(
        pageSize: Int,
        lon: Double,
        lat: Double,
        catalogFirstId: Int,
        catalogSecondId: Int,
        order: String,
        minPrice: Int,
        maxPrice: Int,
        gender: Int,
        pn: Int
    ): Observable<HttpPageResult<CatalogSecondTechBean>>? {
        val map = linkedMapOf<String, Any>()

        val memberId = LoginResultHelp.getUser()?.memberId?:-1
        // Unlike the project list, this list always sends memberId, using -1 when no user is
        // logged in.
        map["memberId"] = memberId
        map["lon"] = lon
        map["lat"] = lat
        if (catalogFirstId != -1) {
            map["catalogFirstId"] = catalogFirstId
        }
        if (catalogSecondId != -1) {
            map["catalogSecondId"] = catalogSecondId
        }
        if (order!="filtrate") {
            map["order"] = order
        } else {
            if (minPrice > 0) {
                map["minPrice"] = minPrice
            }
            if (maxPrice > 0) {
                map["maxPrice"] = maxPrice
            }
            if (gender != -1&&gender!=3) {
                map["gender"] = gender
            }
        }
        map["pn"] = pn
        map["ps"] = pageSize

        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getCatalogSecondTechList(map)
    }
}
