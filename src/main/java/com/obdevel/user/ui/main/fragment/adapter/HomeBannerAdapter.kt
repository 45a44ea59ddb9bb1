/*
 * Shows a looping banner in which each item's file path decides how it is drawn. getItemViewType
 * picks the video type for ".mp4" paths and the image type for everything else. onCreateHolder
 * builds the matching holder, and onBindView passes the item's path, with null turned into an
 * empty string, to that holder's setValue. Each holder then loads the path through Glide helpers.
 * A radius of -1 means square corners, and any other value is passed on as a rounded-corner radius
 * in pixels.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.obdevel.baselib.api.HomeBannerBean
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.glideVideoThumbnail
import com.obdevel.baselib.glide.GlideRoundTransform
import com.obdevel.user.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

// 这个Adapter根据不同类型的数据创建属于自己的ViewHolder布局
class HomeBannerAdapter : BannerAdapter<HomeBannerBean, RecyclerView.ViewHolder> {

    companion object {
        /**
         * The two view types must differ, because onBindView relies on them to choose which holder
         * class to cast to.
         */
        const val item_type_image = 43681

        const val item_type_video = 43682
    }

    private val dataList: List<HomeBannerBean>

    @Px
    private var radius = -1

    val context: Context?

    constructor(context: Context?, dataList: List<HomeBannerBean>, @Px radius: Int = -1) : super(dataList) {
        this.dataList = dataList
        this.radius = radius
        this.context = context
    }

    /**
     * An empty list still yields the image type. Otherwise only a path ending in ".mp4" picks the
     * video type. This match ignores case, so a path ending in ".MP4" gets the video type too.
     */
    override fun getItemViewType(position: Int): Int {
        if (dataList.isEmpty()) {
            return item_type_image
        }
        // getRealPosition turns the banner's adapter position into an index into dataList, so a
        // looping banner still reads the right item.
        val filePath = dataList[getRealPosition(position)].filePath
        return if (filePath != null && filePath.endsWith(".mp4", true)) {
            item_type_video
        } else {
            item_type_image
        }
    }


    //在data子类中创建不同类型的VIewHolder
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // 创建ViewHolder
        if (parent == null) {
            // Without a parent the layout is inflated with the adapter's own context and is not
            // attached to anything.
            val itemView = LayoutInflater.from(context).inflate(R.layout.banner_item_type_image, parent, false)
            return ImageViewHolder(itemView, radius)
        }
        // Both holder types inflate the same image layout. The video holder shows its thumbnail in
        // that layout's iv_banner_item_image view.
        return if (viewType == item_type_video) VideoViewHolder(BannerUtils.getView(parent, R.layout.banner_item_type_image), radius) else ImageViewHolder(BannerUtils.getView(parent, R.layout.banner_item_type_image), radius)
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: HomeBannerBean?, position: Int, size: Int) {

        if (holder == null) return
        // A null item or a null filePath becomes "", which ends in none of the checked suffixes,
        // so neither holder loads anything for it.
        val path = if (data == null) "" else data.filePath ?: ""

        //绑定数据到ViewHolder上
        when (holder.itemViewType) {
            // Only these two view types are handled, and any other type is left unbound.
            item_type_image -> (holder as ImageViewHolder).setValue(path)
            item_type_video -> (holder as VideoViewHolder).setValue(path)
        }

    }

    private class ImageViewHolder(view: View, @Px private val radius: Int) : RecyclerView.ViewHolder(view) {
        fun setValue(path: String) {
            val imageView: AppCompatImageView = itemView.findViewById(R.id.iv_banner_item_image)

            // This fixed path loads the bundled empty-banner image. It ends in none of the
            // suffixes checked below, so nothing else is loaded after it.
            if (path == "banner is empty") {
                if (radius == -1) {
                    //加载本地图片
                    imageView.glideLoader(
                        url = R.mipmap.iv_user_home_banner_empty,
                        view = itemView
                    )
                } else {
                    //加载本地图片
                    imageView.glideRoundLoader(
                        url = R.mipmap.iv_user_home_banner_empty,
                        radius = radius,
                        view = itemView
                    )
                }

            }

            //根据图片路径后缀动态去判断加载什么图片
            if (path.endsWith(".png", true) || path.endsWith(".jpg", true)) {
                // ".png" and ".jpg" match regardless of case, so "A.JPG" also takes this branch.
                if (radius == -1) {
                    imageView.glideLoader(
                        url = path,
                        view = itemView
                    )
                } else {
                    imageView.glideRoundLoader(
                        url = path,
                        view = itemView,
                        radius = radius,
                    )
                }
            } else if (path.endsWith(".gif", true)) {
                // Without a radius the GIF loads as an animation with a cross-fade. With a radius
                // it is decoded as a bitmap, so the round transform applies but only a still frame
                // shows.
                if (radius == -1) {
                    Glide.with(itemView)
                        .asGif()
                        .load(path)
                        .error(R.mipmap.iv_default_image_gray)
                        .placeholder(R.mipmap.iv_default_image_gray)
                        .fallback(R.mipmap.iv_default_image_gray)
                        .transition(DrawableTransitionOptions.withCrossFade()) //淡入淡出动画
                        .into(imageView)
                } else {
                    Glide.with(itemView)
                        .asBitmap()
                        .load(path)
                        .error(R.mipmap.iv_default_image_gray)
                        .placeholder(R.mipmap.iv_default_image_gray)
                        .fallback(R.mipmap.iv_default_image_gray)
                        .transform(CenterCrop(), GlideRoundTransform(radius))
                        .into(imageView)
                }
            }

        }
    }

    private class VideoViewHolder(view: View, @Px private val radius: Int) : RecyclerView.ViewHolder(view) {
        fun setValue(path: String) {
            // Any path that does not end in ".mp4" leaves the view untouched.
            if (path.endsWith(".mp4", true)) {
                val imageView: AppCompatImageView = itemView.findViewById(R.id.iv_banner_item_image)
                if (radius == -1) {
                    // With no radius only a video thumbnail is loaded. With a radius the video
                    // path goes to glideRoundLoader instead.
                    imageView.glideVideoThumbnail(url = path, view = itemView)
                } else {
                    imageView.glideRoundLoader(
                        url = path,
                        view = itemView,
                        radius = radius,
                    )
                }
            }
        }
    }

}
