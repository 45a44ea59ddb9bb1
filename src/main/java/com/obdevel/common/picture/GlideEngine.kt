/*
 * Image loader that PictureSelector calls for thumbnails, folder covers and previews, backed by
 * Glide. The single instance is created lazily in the companion and returned by createGlideEngine.
 * The preview overload decodes to a Bitmap first so it can measure the image and choose between
 * the zoomable long-image view and the plain ImageView.
 */
package com.obdevel.common.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的图片加载引擎（Glide）
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 预览：长图用 [longImageView] 显示（可缩放），其它用 [imageView]
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView,
        callback: OnImageCompleteCallback?
    ) {
        callback?.onShowLoading()
        // Loading into a CustomTarget rather than a view yields the raw Bitmap and its size before
        // either view is chosen.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onHideLoading()
                // The choice rests on width and height alone, and exactly one of the two views is
                // left visible.
                val isLongImage = MediaUtils.isLongImg(resource.width, resource.height)
                longImageView.visibility = if (isLongImage) View.VISIBLE else View.GONE
                imageView.visibility = if (isLongImage) View.GONE else View.VISIBLE
                if (isLongImage) {
                    longImageView.setQuickScaleEnabled(true)
                    longImageView.setZoomEnabled(true)
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    longImageView.setImage(ImageSource.cachedBitmap(resource))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }

            // A failed load only hides the loading indicator; neither view is changed.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onHideLoading()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers are decoded at 180x180 and grid cells at 200x200, center-cropped, so these
        // thumbnails are not loaded at full size.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still create a
         * single engine.
         */
        private val instance: GlideEngine by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
