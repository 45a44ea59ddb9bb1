/*
 * Lists shops so the user can pick one, then returns the chosen shop to the calling screen. Once
 * the root layout has been posted, the presenter is asked for the list. It reads lat, lon and
 * projectId from this view. On success the list is handed to the adapter. Tapping a row finishes
 * the screen with RESULT_OK and the tapped ShopListBean under the key "data".
 */
package com.obdevel.user.ui.shop

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.user.R
import com.obdevel.user.api.ShopListBean
import com.obdevel.user.ui.shop.mvp.ChooseShopContract
import com.obdevel.user.ui.shop.mvp.ChooseShopPresenter

@Route(path = "/user/activity/chooseShop")
class ChooseShopActivity : BaseMvpActivity<ChooseShopContract.View, ChooseShopPresenter>(), ChooseShopContract.View {

    companion object {
        /**
         * Intent extra key that projectId reads. If the extra is missing, projectId is -1.
         */
        const val parameter_project_id = "parameter_project_id"
    }

    /**
     * Created lazily, on first use in initRecyclerView. The same instance is then shared by the
     * list callback and the click handler.
     */
    private val mAdapter: RvAdapter by lazy {
        RvAdapter()
    }

    override fun createPresenter(): ChooseShopPresenter {
        return ChooseShopPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTransparentForImageView(this, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
                findViewById<ToolbarNavigationView>(R.id.toolbar_choose_shop),
                title = "选择门店",
                titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
                backgroundColor = ContextCompat.getColor(this, android.R.color.white),
                navigationIcon = R.mipmap.iv_back_black
        )

        initRecyclerView()

        // Posting delays the request until the root view has processed its pending layout. If the
        // root view is not found, no request is ever made.
        findViewById<ConstraintLayout>(R.id.root_choose_shop)?.post {
            mPresenter?.httpGetShopList()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_choose_shop
    }

    /**
     * Uses the city of the user's selected location. With no selection, both lat and lon fall back
     * to 0.0.
     */
    override val lat: Double get() {
        return UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
    }

    override val lon: Double get() {
        return UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
    }

    override val projectId: Int get() {
        // Yields -1 both when there are no extras and when the key is absent.
        return intent.extras?.getInt(parameter_project_id, -1) ?: -1
    }

    override fun onGetShopListSuccess(list: List<ShopListBean>?) {
        // BaseQuickAdapter.setList replaces the current data, and a null list leaves the adapter
        // empty.
        mAdapter.setList(list)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_choose_shop)?.also { recyclerView ->
            val verticalSpacing = recyclerView.resources.getDimension(R.dimen.dp_10).toInt()
            val horizontalSpacing = recyclerView.resources.getDimension(R.dimen.dp_15).toInt()
            // Item spacing comes from the dp_10 dimension, including a gap above the first item.
            // The left and right edges use dp_15.
            recyclerView.addItemDecoration(CMMainLinearItemDecoration(verticalSpacing).also { item ->
                item.setTopSpacing(true)
                item.setLeftEdgeSpacing(horizontalSpacing)
                item.setRightEdgeSpacing(horizontalSpacing)
            })
            recyclerView.adapter = mAdapter
        }

        // The position indexes directly into the adapter data, because the adapter has no header.
        mAdapter.setOnItemClickListener { _, _, position ->
            resultFinish(mAdapter.getItem(position))
        }
    }

    private fun resultFinish(data: ShopListBean) {
        setResult(RESULT_OK, Intent().also {
            // The cast throws unless ShopListBean implements Parcelable. Callers read the result
            // under the key "data".
            it.putExtra("data", data as Parcelable)
        })
        finish()
    }

    private class RvAdapter : BaseQuickAdapter<ShopListBean, BaseViewHolder>(R.layout.list_item_choose_shop) {
        override fun convert(holder: BaseViewHolder, item: ShopListBean) {

            // getViewOrNull skips the icon if the row layout lacks that view.
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_choose_shop_address)?.also {
                it.loaderIcon(view = holder.itemView, res = R.string.iv_list_item_choose_shop_address)
            }

            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_choose_shop_open_hours)?.also {
                it.loaderIcon(view = holder.itemView, res = R.string.iv_list_item_choose_shop_open_hours)
            }
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_choose_shop_distance)?.also {
                it.loaderIcon(view = holder.itemView, res = R.string.iv_list_item_choose_shop_distance)
            }

            // The threshold is 999 metres. A distance of 999 prints as metres, while 1000 is
            // converted through distanceMToKm and shown with a km suffix.
            val distance = if (item.distance > 999) {
                "距您${ValueUtil.distanceMToKm(item.distance)}km"
            } else {
                "距您${item.distance}m"
            }

            // Missing times become empty text. For example, a start of "09:00" with no end gives
            // "营业时间：09:00--".
            val openHours = "营业时间：${item.workStartTime ?: ""}--${item.workEndTime ?: ""}"
            // A null rate counts as 0. Together with the check below, this hides the discount
            // badge.
            val discountRate = item.discountRate ?: 0F

            val discountRateString = if (discountRate > 0F) {
                ValueUtil.discountRateTransition2(discountRate)
            } else {
                ""
            }

            // Visibility is set on every bind, both on and off. Recycled rows would otherwise keep
            // the previous shop's badge.
            holder.getViewOrNull<View>(R.id.root_list_item_choose_shop_discount_rate)?.also {
                it.isVisible = discountRateString.isNotEmpty()
            }

            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_choose_shop_discount_rate)?.also {
                it.text = discountRateString
            }

            // The tv_list_item_choose_shop label is the same fixed text for every row.
            holder
                    .setText(R.id.tv_list_item_choose_shop, "直营")
                    .setText(R.id.tv_list_item_choose_shop_name, item.name)
                    .setText(R.id.tv_list_item_choose_shop_address, item.addrDetail)
                    .setText(R.id.tv_list_item_choose_shop_open_hours, openHours)
                    .setText(R.id.tv_list_item_choose_shop_distance, distance)
        }
    }
}
