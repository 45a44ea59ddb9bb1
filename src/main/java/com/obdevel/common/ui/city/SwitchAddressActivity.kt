/*
 * Shows the current city name from UserSelectLaLongInstance above the list of cities from
 * SwitchAddressPresenter. A tap builds an AMap PoiItem from the chosen city and saves it as the
 * user's selection. It then sets RESULT_OK with a SwitchAddressResultBean and closes.
 */
package com.obdevel.common.ui.city

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.R
import com.obdevel.common.ui.city.mvp.SwitchAddressContract
import com.obdevel.common.ui.city.mvp.SwitchAddressPresenter
import com.obdevel.common.utils.location.UserSelectLaLongInstance

/**
 * Switch the city the app works in: the current one on top, the server's cities below. Picking one
 * makes it the selected place (which tells the screens showing the city) and returns it.
 */
@Route(path = "/common/activity/switchAddressMap")
class SwitchAddressActivity : BaseMvpActivity<SwitchAddressContract.View, SwitchAddressPresenter>(), SwitchAddressContract.View {

    companion object {
        /**
         * Uses startActivity, not startActivityForResult, so on this path the result set in
         * selectCity reaches no caller; a null context does nothing.
         */
        fun startSwitchAddress(context: Context?) {
            context?.startActivity(Intent(context, SwitchAddressActivity::class.java))
        }
    }

    private val mAdapter = object : BaseQuickAdapter<ChooseCityBean, BaseViewHolder>(R.layout.list_item_switch_address_city) {
        override fun convert(holder: BaseViewHolder, item: ChooseCityBean) {
            holder.setText(R.id.tv_switch_address_city_name, item.cityName)
        }
    }

    override fun createPresenter(): SwitchAddressPresenter = SwitchAddressPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_switch_address

    override fun createLater() {
        // Read only here, so the heading keeps the name it had when the screen opened; a null
        // instance leaves the text null.
        findViewById<AppCompatTextView>(R.id.tv_switch_address_current).text =
            UserSelectLaLongInstance.createUserSelect()?.cityName
        findViewById<RecyclerView>(R.id.rv_switch_address).apply {
            layoutManager = LinearLayoutManager(this@SwitchAddressActivity)
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position -> selectCity(mAdapter.getItem(position)) }
        mPresenter?.httpGetChooseCityList()
    }

    override fun onGetChooseCityListSuccess(list: List<ChooseCityBean>?) {
        mAdapter.setList(list)
    }

    private fun selectCity(city: ChooseCityBean) {
        // The city id becomes the POI id and the city name serves as both title and snippet; a
        // null districtName becomes an empty adName.
        val poiItem = PoiItem(city.cityId, LatLonPoint(city.lat, city.lon), city.cityName, city.cityName).apply {
            cityName = city.cityName
            provinceName = city.provinceName
            adName = city.districtName ?: ""
        }
        // The selection is saved before the result is set, whether or not any caller reads the
        // result.
        UserSelectLaLongInstance.createUserSelect()?.saveSelectPoiItem(poiItem)
        setResult(Activity.RESULT_OK, Intent().putExtra("result_switch_address_result_bean",
            SwitchAddressResultBean(city.lon, city.lat, null, city.provinceName, city.cityId, city.cityName, null, null, null, null, city.cityName)))
        finish()
    }
}
