/*
 * Shows a service-project banner whose pages are either images or videos, using one item layout
 * that holds both an image view and an AGVideo player. Holders are always built from the image
 * layout, and binding hides whichever of the two views the item does not use, based on
 * ServiceProjectDetailsBannerData.isVideo. Every player gets the same play-change listener. When a
 * holder leaves the window, the global Jzvd player is released if this item's player holds the
 * playing URL and that player is not fullscreen.
 */
package com.obdevel.user.ui.service.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.common.view.AGVideo
import com.obdevel.user.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class ServiceProjectDetailsBannerAdapter(
    val context: Context?,
    private val onVideoPlayChangeListener: AGVideo.OnVideoPlayChangeListener?
) : BannerAdapter<ServiceProjectDetailsBannerData, RecyclerView.ViewHolder>(
    ArrayList()
) {

    /**
     * Returns the adapter's backing list itself, not a copy, so edits through it change what the
     * banner shows.
     */
    fun getDataList(): MutableList<ServiceProjectDetailsBannerData> {
        return mDatas
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is BannerViewHolder) {
            val video = holder.itemView.findViewById<AGVideo>(R.id.ag_banner_item_video)
            if (video == null) return
            // Falls back to an empty string when nothing is playing, so containsTheUrl below gets
            // a non-null argument.
            val currentPlayUrl = Jzvd.CURRENT_JZVD?.jzDataSource?.currentUrl ?: ""
            if (Jzvd.CURRENT_JZVD != null) {
                // Release the playing video once its banner item leaves the window, unless it is in fullscreen
                if (video.jzDataSource?.containsTheUrl(currentPlayUrl) == true && Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD?.screen != Jzvd.SCREEN_FULLSCREEN) {
                    Jzvd.releaseAllVideos()
                }
            }
        }
    }


    /**
     * With a null parent the layout is inflated from context with no parent, and the !! throws if
     * context is also null.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (parent == null) {
            val view = LayoutInflater.from(context!!)
                .inflate(R.layout.banner_item_type_image, parent, false)
            BannerViewHolder(view, onVideoPlayChangeListener)
        } else {
            BannerViewHolder(
                BannerUtils.getView(parent, R.layout.banner_item_type_image),
                onVideoPlayChangeListener
            )
        }
    }


    override fun onBindView(
        holder: RecyclerView.ViewHolder?,
        data: ServiceProjectDetailsBannerData?,
        position: Int,
        size: Int
    ) {
        (holder as BannerViewHolder).setValue(data)
    }


    private class BannerViewHolder(
        view: View,
        val onVideoPlayChangeListener: AGVideo.OnVideoPlayChangeListener?
    ) :
        RecyclerView.ViewHolder(view) {

        /**
         * Null data is treated as neither kind: isVideo() yields null, so the image view stays
         * visible but nothing is loaded into it, and the video view is hidden.
         */
        fun setValue(data: ServiceProjectDetailsBannerData?) {
            val url = data?.photo ?: ""
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_image)
            imageView.visibility =
                if (data?.isVideo() == true) View.GONE else View.VISIBLE
            if (data?.isVideo() == false) {
                imageView.glideLoader(null, null, null, itemView, url)
            }


            val video = itemView.findViewById<AGVideo>(R.id.ag_banner_item_video)

            if (video != null) {
                video.visibility = if (data?.isVideo() == true) View.VISIBLE else View.GONE
                if (data?.isVideo() == true) {
                    video.posterImageView.glideLoader(null, null, null, itemView, url)
                    // A video item uses the same URL for its poster image and its stream.
                    video.setUp(url, "", 0)
                }
                video.setOnVideoPlayChangeListener(onVideoPlayChangeListener)
            }
        }

    }


}
