/*
 * Binds the home discount-banner row, which shows up to three images from
 * homeDiscountBannerDataList: the first in a large view and the next two in small ones, each drawn
 * with rounded corners of photoRadius. Every bound view stores its HomeDiscountBannerBean as its
 * tag and shares one lazy click listener. The listener drops rapid repeat clicks and then
 * dispatches on uri: "service" opens service details, "category" opens the main screen on a
 * category, and anything else, null included, goes through jumpWeb.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.utils.UMUtils
import com.obdevel.user.R
import com.obdevel.user.api.HomeDiscountBannerBean

/**
 * 首页优惠 banner
 */
class DiscountBannerDataListProvider : BaseItemProvider<HomeAdapterBean>() {

    /**
     * getDimension returns pixels as a Float, truncated here to Int; it is computed on first use
     * and reused for every later bind.
     */
    private val photoRadius by lazy {
        context.resources.getDimension(R.dimen.dp_10).toInt()
    }

    /**
     * Must not clash with the view types of other providers on the same adapter.
     */
    override val itemViewType get() = 838852

    override val layoutId get() = R.layout.list_item_home_discount_banner

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        val bannerDataList = item.homeDiscountBannerDataList ?: emptyList()

        // A null or empty list hides the row and leaves the loop with no work.
        helper.itemView.visibility = if (bannerDataList.isEmpty()) View.GONE else View.VISIBLE

        for (index in bannerDataList.indices) {
            val data = bannerDataList[index]
            // Only indices 0 to 2 have a view; a fourth or later banner matches no branch and is
            // not shown.
            when (index) {
                0 -> {
                    val imageView =
                        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_discount_banner_big)
                    imageView?.apply {
                        // Loads data.filePath into this image view, passing the row view and the
                        // photoRadius pixel radius.
                        glideRoundLoader(
                            null,
                            null,
                            null,
                            helper.itemView,
                            url = data.filePath,
                            radius = photoRadius
                        )
                        tag = data
                        setOnClickListener(mClickListener)
                    }
                }

                1 -> {
                    val imageView =
                        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_discount_banner_small_1)
                    imageView?.apply {
                        glideRoundLoader(
                            null,
                            null,
                            null,
                            helper.itemView,
                            url = data.filePath,
                            radius = photoRadius
                        )
                        tag = data
                        setOnClickListener(mClickListener)
                    }
                }

                2 -> {
                    val imageView =
                        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_discount_banner_small_2)
                    imageView?.apply {
                        glideRoundLoader(
                            null,
                            null,
                            null,
                            helper.itemView,
                            url = data.filePath,
                            radius = photoRadius
                        )
                        tag = data
                        setOnClickListener(mClickListener)
                    }
                }
            }
        }
    }

    private val mClickListener by lazy {
        View.OnClickListener {
            // Checked first, so a dropped click sends no analytics event and does not navigate.
            if (FastClickUtil.isFastClick()) return@OnClickListener
            if (it.tag == null)
                return@OnClickListener
            val data = it.tag as HomeDiscountBannerBean

            // For "service" and "category", the bean's name carries the numeric id; toInt needs a
            // decimal string, and a null name gives -1. These two branches bypass jumpWeb and so
            // send no analytics event.
            when (data.uri) {
                "service" -> {
                    //服务商品
                    jumpServiceDetails(data.name?.toInt() ?: -1)
                }

                "category" -> {
                    //服务分类
                    jumpMainHome(data.name?.toInt() ?: -1)
                }

                else -> {
                    //web 跳转
                    jumpWeb(data)
                }
            }
        }
    }

    private fun jumpServiceDetails(projectId: Int) {
        // Reaches service details through the router, passing false for
        // parameter_is_tech_details_enter.
        ARouter.getInstance().build("/user/activity/serviceProjectDetails")
            .withInt("parameter_project_id", projectId)
            .withBoolean("parameter_is_tech_details_enter", false)
            .navigation(context)
    }

    private fun jumpWeb(data: HomeDiscountBannerBean) {
        // Only an empty string returns here; a null uri passes this check.
        if (data.uri?.isEmpty() == true)
            return

        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        // A logged-in user gives a value such as memberId=42; without a user the result is
        // memberId= with nothing after it.
        val memberIdParams = if (memberId != -1) "$memberId" else ""

        UMUtils.postUmCustomEvent(context, "banner1-bannerN")

        //uriType 0内部跳转，1外部链接
        if (data.uriType == 1) {
            ARouter.getInstance()
                .build("/app/activity/web")
                .withString("title", data.name)
                .withString("url", data.uri)
                .navigation(context)
        } else {
            var url = ""
            // Other types map uri keys to fixed pages: "newPeople" always uses activityId 5, and
            // "invite" carries only the member parameter.
            when (data.uri) {
                "summer", "discount" ->
                    url =
                        "https://m.activity.example/newActivity/typeActivity?activityId=${if (data.uri == "summer") 2 else 4}&memberId=$memberIdParams"
                "newPeople" ->
                    url = "https://m.activity.example/newActivity/newComer?activityId=5&memberId=" + "$memberIdParams"
                "qualityShow", "washShow" ->
                    url =
                        "https://m.activity.example/newActivity/porjectActivity?activityId=${if (data.uri == "qualityShow") 1 else 3}&memberId=$memberIdParams"
                "invite" ->
                    url = "https://m.activity.example/newActivity/invite?memberId=" + "$memberIdParams"
            }
            ARouter.getInstance()
                .build("/app/activity/web")
                .withString("title", data.name)
                .withString("url", url)
                .navigation(context)
        }
    }

    private fun jumpMainHome(catalogFirstId: Int) {
        // Opens the main screen with isGoDropIn and isCouponJump both set to true and the category
        // id passed as catalogFirstId.
        ARouter.getInstance().build("/user/activity/main")
            .withBoolean("isGoDropIn", true)
            .withBoolean("isCouponJump", true)
            .withInt("catalogFirstId", catalogFirstId)
            .navigation(context)
    }
}
