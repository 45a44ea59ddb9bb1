/*
 * Binds a home-list row that shows up to four images from homePageActivityBeanDataList under fixed
 * label and tip text: the first goes in the large view and the rest in three small views. Each
 * image view keeps its bean in its tag and shares one lazy click listener that reads the bean
 * back. A bean with a uri goes through jumpWeb to the web route, and one without a uri opens
 * service details with its name as the project id.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.common.utils.UMUtils
import com.obdevel.user.R
import com.obdevel.user.api.HomeDiscountBannerBean
import com.obdevel.user.ui.service.ServiceProjectDetailsAct

/**
 * 当季热销
 */
class CurrentQuarterHotProvider : BaseItemProvider<HomeAdapterBean>() {
    /**
     * The adapter picks this provider for a row by this value, so it must differ from every other
     * provider's itemViewType.
     */
    override val itemViewType get() = 838851

    override val layoutId get() = R.layout.list_item_home_current_quarter_hot

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        // A null list counts as empty, which hides the whole row and skips the loop.
        val bannerDataList = item.homePageActivityBeanDataList ?: emptyList()

        helper.itemView.visibility = if (bannerDataList.isEmpty()) View.GONE else View.VISIBLE

        helper.setText(R.id.tv_list_item_home_current_quarter_hot_label, "定期服务更省心")
            .setText(R.id.tv_list_item_home_current_quarter_hot_tip, "·更多人的选择 ·更舒心的服务 ·更高的性价比")

        // Index chooses the view: 0 goes to the large one and 1 to 3 to the small ones; items from
        // index 4 on match no branch and are not shown.
        for (index in bannerDataList.indices) {
            val data = bannerDataList[index]
            when (index) {
                0 -> {
                    val imageView =
                        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_current_quarter_hot_big)
                    imageView?.apply {
                        imageLoader(helper.itemView, data.filePath, this)
                        tag = data
                        setOnClickListener(mClickListener)
                    }
                }

                1 -> {
                    val imageView =
                        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_current_quarter_hot_small_1)
                    imageView?.apply {
                        imageLoader(helper.itemView, data.filePath, this)
                        tag = data
                        setOnClickListener(mClickListener)
                    }
                }

                2 -> {
                    val imageView =
                        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_current_quarter_hot_small_2)
                    imageView?.apply {
                        imageLoader(helper.itemView, data.filePath, this)
                        tag = data
                        setOnClickListener(mClickListener)
                    }
                }

                3 -> {
                    val imageView =
                        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_home_current_quarter_hot_small_3)
                    imageView?.apply {
                        imageLoader(helper.itemView, data.filePath, this)
                        tag = data
                        setOnClickListener(mClickListener)
                    }
                }
            }
        }
    }

    /**
     * Glide.with(itemView) ties loading to the view's lifecycle; asBitmap shows a single static
     * frame, centerCrop fills the view and dontAnimate drops the fade-in.
     */
    private fun imageLoader(itemView: View, url: String?, imageView: AppCompatImageView) {
        Glide.with(itemView)
            .asBitmap()
            .load(url)
            .centerCrop()
            .dontAnimate()
            .into(imageView)
    }

    /**
     * Built once and shared by every image view; a view whose tag is null ignores the click.
     */
    private val mClickListener by lazy {
        View.OnClickListener {
            if (it.tag == null)
                return@OnClickListener
            val data = it.tag as HomeDiscountBannerBean
            // apply returns the non-null uri, so run happens only for a null uri; an empty uri
            // still reaches jumpWeb, which returns without navigating. For service details, name
            // must parse as an Int, and a null name gives -1.
            data.uri?.apply {
                //web 跳转
                jumpWeb(data)
            } ?: run {
                //服务详情跳转
                jumpServiceDetails(data.name?.toInt() ?: -1)
            }
        }
    }

    private fun jumpServiceDetails(projectId: Int) {
        ServiceProjectDetailsAct.start(context, projectId = projectId)
    }

    private fun jumpWeb(data: HomeDiscountBannerBean) {
        if (data.uri?.isEmpty() == true)
            return

        // Without a logged-in user, memberId falls back to -1 and the parameter stays blank:
        // member 42 gives memberId=42, and no user gives memberId=.
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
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
            // Otherwise uri is a key for a fixed page: "summer" maps to activityId 2 and
            // "discount" to 4 on one page, and "qualityShow" maps to 1 and "washShow" to 3 on
            // another.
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
}
