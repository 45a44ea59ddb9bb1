/*
 * Sets up a three-column grid for hot cities and a vertical list for all cities, then starts both
 * requests through ChooseCityPresenter. Each success callback fills one adapter. A tap in either
 * list goes through resultCity, which sets RESULT_OK and closes the screen. The letter headers
 * only work because the full list is sorted by letter before it reaches mAdapter.
 */
package com.obdevel.common.ui.city

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.baselib.api.HotCityBean
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.R
import com.obdevel.common.ui.city.mvp.ChooseCityContract
import com.obdevel.common.ui.city.mvp.ChooseCityPresenter

/**
 * 选择城市: the hot cities on top, then every city by the initial letter of its name. Picking one
 * returns it to the caller as a SwitchAddressResultBean ("result_switch_address_result_bean", the
 * result of the sibling SwitchAddressActivity) without districts or streets.
 */
@Route(path = "/common/activity/chooseCity")
class ChooseCityAc : BaseMvpActivity<ChooseCityContract.View, ChooseCityPresenter>(), ChooseCityContract.View {

    private val mHotAdapter = object : BaseQuickAdapter<HotCityBean, BaseViewHolder>(R.layout.list_item_choose_city_hot) {
        override fun convert(holder: BaseViewHolder, item: HotCityBean) {
            holder.setText(R.id.tv_choose_city_hot_name, item.cityName)
        }
    }

    private val mAdapter = object : BaseQuickAdapter<ChooseCityBean, BaseViewHolder>(R.layout.list_item_choose_city) {
        override fun convert(holder: BaseViewHolder, item: ChooseCityBean) {
            // The letter heads the first city of each letter.
            val position = getItemPosition(item)
            // position <= 0 covers the first row and an item that getItemPosition cannot find
            // (-1). Otherwise a header shows wherever the letter differs from the previous row:
            // letters A, A, B give headers on rows 0 and 2.
            val isFirstOfLetter = position <= 0 || data[position - 1].letter != item.letter
            // A null or empty letter also hides the header; sorting by orEmpty puts such rows
            // first, where a blank header would otherwise show.
            holder.setText(R.id.tv_choose_city_letter, item.letter)
                .setGone(R.id.tv_choose_city_letter, !isFirstOfLetter || item.letter.isNullOrEmpty())
                .setText(R.id.tv_choose_city_name, item.cityName)
        }
    }

    override fun createPresenter(): ChooseCityPresenter = ChooseCityPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_choose_city

    override fun createLater() {
        findViewById<RecyclerView>(R.id.rv_choose_city_hot).apply {
            layoutManager = GridLayoutManager(this@ChooseCityAc, 3)
            adapter = mHotAdapter
        }
        findViewById<RecyclerView>(R.id.rv_choose_city).apply {
            layoutManager = LinearLayoutManager(this@ChooseCityAc)
            adapter = mAdapter
        }
        // Both listeners pass the same five fields, so hot-city and full-list picks return beans
        // of the same shape.
        mHotAdapter.setOnItemClickListener { _, _, position ->
            val city = mHotAdapter.getItem(position)
            resultCity(city.cityId, city.cityName, city.provinceName, city.lat, city.lon)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val city = mAdapter.getItem(position)
            resultCity(city.cityId, city.cityName, city.provinceName, city.lat, city.lon)
        }
        mPresenter?.httpGetHotCityList()
        mPresenter?.httpGetChooseCityList()
    }

    override fun onGetHotCityListSuccess(list: List<HotCityBean>?) {
        // The heading is hidden for a null or empty list, so no title sits over an empty grid.
        findViewById<View>(R.id.tv_choose_city_hot_title).visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        mHotAdapter.setList(list)
    }

    /**
     * Headers in convert compare each row only with the row before it, so this sort is what keeps
     * one header per letter.
     */
    override fun onGetChooseCityListSuccess(list: List<ChooseCityBean>?) {
        // Stable sort, so the server's order stays within a letter.
        mAdapter.setList(list?.sortedBy { it.letter.orEmpty() })
    }

    /**
     * The bean takes longitude first, so lat and lon swap places against this method's parameters;
     * provinceId is null and the city name is also sent as extend.
     */
    private fun resultCity(cityId: String?, cityName: String?, provinceName: String?, lat: Double, lon: Double) {
        setResult(Activity.RESULT_OK, Intent().putExtra("result_switch_address_result_bean",
            SwitchAddressResultBean(lon, lat, null, provinceName, cityId, cityName, null, null, null, null, cityName)))
        finish()
    }
}
