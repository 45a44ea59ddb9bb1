/*
 * Feeds banner items to a looping banner and picks a holder type for each item from its file path:
 * paths ending in .mp4 get a video holder, and everything else gets an image holder.
 * getItemViewType picks the type, onCreateHolder builds the matching holder, and onBindView passes
 * the item's filePath, or an empty string when it is null, to that holder's setValue. Both holders
 * draw into the same image view and share one radius rule: -1 means plain loading, and any other
 * value rounds the corners by that many pixels.
 */
package com.obdevel.user.adapter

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
import com.obdevel.baselib.api.BannerBean
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.glideVideoThumbnail
import com.obdevel.baselib.glide.GlideRoundTransform
import com.obdevel.user.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

/**
 * Des:B轮播转
 */
class AdBannerAdapter(
    private val context: Context?,
    private val dataList: List<BannerBean.BannerChildBean>,
    private var radius: Int = -1
) :
    BannerAdapter<BannerBean.BannerChildBean, RecyclerView.ViewHolder>(dataList) {

    /**
     * View type codes that getItemViewType returns and onBindView checks again before casting the
     * holder.
     */
    companion object {
        const val item_type_image = 43681
        const val item_type_video = 43682
    }

    override fun getItemViewType(position: Int): Int {
        // With no data there is no item to inspect, so the image type is used.
        if (dataList.isEmpty()) {
            return item_type_image
        } else {
            // getRealPosition maps the banner's looped position back to an index in dataList. This
            // .mp4 check ignores case, like the one in VideoViewHolder.
            dataList[getRealPosition(position)].filePath?.run {
                return if (this.endsWith(".mp4", true)) {
                    item_type_video
                } else {
                    item_type_image
                }
            }
        }
        // Reached when the item's filePath is null; onBindView then passes an empty string, which
        // matches none of ImageViewHolder's checks, so nothing is loaded.
        return item_type_image
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        // A null parent leaves no ViewGroup to attach to, so the layout is inflated from context
        // without a root, and this branch always gives an image holder.
        return if (parent == null) {
            ImageViewHolder(
                LayoutInflater.from(context).inflate(R.layout.banner_item_type_image, parent, false),
                radius
            )
        } else {
            when (viewType) {
                item_type_video -> {
                    // Video items reuse the image item layout, and VideoViewHolder draws into the
                    // same iv_banner_item_image view.
                    VideoViewHolder(BannerUtils.getView(parent, R.layout.banner_item_type_image), radius)
                }
                else -> {
                    ImageViewHolder(BannerUtils.getView(parent, R.layout.banner_item_type_image), radius)
                }
            }
        }
    }

    override fun onBindView(
        holder: RecyclerView.ViewHolder?,
        data: BannerBean.BannerChildBean?,
        position: Int,
        size: Int
    ) {
        val url = data?.filePath ?: ""
        // A null holder has no itemViewType, so it matches neither branch and is left unbound.
        when (holder?.itemViewType) {
            item_type_video -> {
                (holder as VideoViewHolder).setValue(url)
            }
            item_type_image -> {
                (holder as ImageViewHolder).setValue(url)
            }
        }


    }

    /**
     * radius is in pixels; -1 selects plain loading, and any other value gives rounded corners.
     */
    private class ImageViewHolder(view: View, @Px private val radius: Int) :
        RecyclerView.ViewHolder(view) {

        fun setValue(path: String) {
            val imgView = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_image)

            // The marker path "banner is empty" shows the bundled empty-banner image; it ends in
            // none of the extensions checked below, so no second load follows.
            if ("banner is empty" == path) {
                if (radius == -1) {
                    imgView.glideLoader(view = itemView, url = R.mipmap.iv_user_home_banner_empty)
                } else {
                    imgView.glideRoundLoader(
                        view = itemView,
                        url = R.mipmap.iv_user_home_banner_empty,
                        radius = radius
                    )
                }
            }

            // Extensions match ignoring case, so photo.JPG loads like photo.jpg; a path with any
            // other extension loads nothing here.
            if (path.endsWith(".png", true) || path.endsWith(".jpg", true)) {
                if (radius == -1) {
                    imgView.glideLoader(view = itemView, url = path)
                } else {
                    imgView.glideRoundLoader(view = itemView, url = path, radius = radius)
                }
            } else if (path.endsWith(".gif", true)) {
                // Without a radius a GIF loads as an animated GIF with a cross-fade; with a radius
                // it loads as a bitmap, so CenterCrop and GlideRoundTransform can round it, and
                // only a still frame shows.
                if (radius == -1) {
                    Glide.with(itemView)
                        .asGif()
                        .load(path)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(R.mipmap.iv_default_image_gray)
                        .placeholder(R.mipmap.iv_default_image_gray)
                        .fallback(R.mipmap.iv_default_image_gray)
                        .into(imgView)
                } else {
                    Glide.with(itemView)
                        .asBitmap()
                        .load(path)
                        .transform(CenterCrop(), GlideRoundTransform(radius))
                        .error(R.mipmap.iv_default_image_gray)
                        .placeholder(R.mipmap.iv_default_image_gray)
                        .fallback(R.mipmap.iv_default_image_gray)
                        .into(imgView)

                }
            }


        }
    }

    private class VideoViewHolder(view: View, @Px private val radius: Int) :
        RecyclerView.ViewHolder(view) {

        fun setValue(path: String) {

            // Only .mp4 paths load here; getItemViewType sends only such paths to this holder, and
            // both checks ignore case.
            if (path.endsWith(".mp4", true)) {
                val imgView = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_image)
                if (radius == -1) {
                    imgView.glideVideoThumbnail(view = itemView, url = path)
                } else {
                    imgView.glideRoundLoader(view = itemView, url = path, radius = radius)
                }
            }
        }
    }

}
