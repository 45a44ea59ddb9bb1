/*
 * Extension functions that let any ImageView load an image through Glide. Each builds a
 * RequestManager from whichever of activity, fragment, context or view is non-null, with a later
 * one in that order replacing an earlier one, then chains options and loads into the ImageView
 * itself. The plain, rounded and circle loaders run inside post, so the view's width and height
 * are read when the queued runnable runs and are passed to override to size the decode. Error,
 * placeholder and fallback default to the same gray mipmap, and the circle loader uses a
 * head-shaped one.
 */
package com.obdevel.baselib.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.obdevel.baselib.R
import com.obdevel.baselib.glide.GlideRoundTransform

/**
 * Glide图片加载相关扩展类
 */

/**
 * 从阿里云加载图标
 * 依次使用 activity、fragment、context、view 创建 RequestManager，后传入的优先
 * @param       context        上下文环境
 * @param       activity       上下文环境
 * @param       fragment       上下文环境
 * @param       view           上下文环境
 * @param       res            图标文件名的字符串资源
 */
fun ImageView.loaderIcon(
        context: Context? = null,
        activity: Activity? = null,
        fragment: Fragment? = null,
        view: View? = null,
        @StringRes res: Int
) {
    // The full address is the fixed CDN prefix plus the file name held in the string resource,
    // read through this ImageView's own resources.
    val url =
        "https://cdn.example/app/android/" + resources.getString(res)
    LogUtils.e("阿里云加载图标：$url")
    // The activity sets the first candidate, and each later non-null argument overwrites it. For
    // example, passing both activity and view ends up with Glide.with(view).
    var requestManager: RequestManager? = activity?.let {
        Glide.with(activity)
    }
    if (fragment != null) requestManager = Glide.with(fragment)
    if (context != null) requestManager = Glide.with(context)
    if (view != null) requestManager = Glide.with(view)
    // If none of the four sources was passed, requestManager stays null and the safe calls skip
    // the whole chain, so nothing loads and nothing is thrown.
    requestManager
        ?.load(url)
        // 使用渐显效果
        ?.transition(DrawableTransitionOptions.withCrossFade())
        ?.into(this)
}

/**
 * @param       context        上下文环境
 * @param       activity       上下文环境
 * @param       fragment       上下文环境
 * @param       view           上下文环境
 * @param       url            加载连接
 * @param       isCenterCrop   图片原始比例不变，同时缩小图片的宽高是的图片的短边能够适配ImageView
 * @param       errorImg       加载错误替代图
 * @param       placeholder    默认加载替代图
 * @param       fallback       链接为空时替代图
 */
fun ImageView.glideLoader(
        context: Context? = null,
        activity: Activity? = null,
        fragment: Fragment? = null,
        view: View? = null,
        url: Any? = "",
        isCenterCrop: Boolean = false,
        dontAnimate: Boolean = false,
        errorImg: Int = R.mipmap.iv_default_image_gray,
        placeholder: Int = R.mipmap.iv_default_image_gray,
        fallback: Int = R.mipmap.iv_default_image_gray
) {
    // The same priority as in loaderIcon applies. A null manager makes the posted block do
    // nothing.
    var requestManager: RequestManager? = null
    if (activity != null) requestManager = Glide.with(activity)
    if (fragment != null) requestManager = Glide.with(fragment)
    if (context != null) requestManager = Glide.with(context)
    if (view != null) requestManager = Glide.with(view)
    // 等待布局完成后再按控件尺寸加载
    post {
        // The width and height are the ImageView's current size at the time the runnable runs, so
        // the decoded image is capped to the view rather than the source's full resolution.
        val options = RequestOptions().override(width, height)
        requestManager?.load(url)
            ?.apply(options)
            ?.transition(DrawableTransitionOptions.withCrossFade())
            ?.let {
                // optionalCenterCrop applies center crop only to resource types Glide can
                // transform that way and skips the others instead of failing. When the flag is
                // false, the builder passes through unchanged.
                if (isCenterCrop) it.optionalCenterCrop() else it
            }
            ?.error(errorImg)
            ?.placeholder(placeholder)
            ?.fallback(fallback)
            ?.let {
                // When the flag is true, Glide's dontAnimate option is added. Otherwise the
                // builder is returned as is.
                if (dontAnimate)
                    it.dontAnimate()
                else
                    it
            }
            ?.into(this)
    }
}

/**
 * 加载圆角图片
 * @param context
 * @param activity
 * @param view
 * @param url
 * @param radius
 * @param errorImg
 * @param placeholder
 * @param fallback
 */
fun ImageView.glideRoundLoader(
        activity: Activity? = null,
        fragment: Fragment? = null,
        context: Context? = null,
        view: View? = null,
        isCenterCrop: Boolean = false,
        dontAnimate: Boolean = false,
        url: Any? = "",
        @Px radius: Int = resources.getDimension(R.dimen.dp_4).toInt(),
        errorImg: Int = R.mipmap.iv_default_image_gray,
        placeholder: Int = R.mipmap.iv_default_image_gray,
        fallback: Int = R.mipmap.iv_default_image_gray
) {
    // Same source priority: view beats context, context beats fragment, fragment beats activity.
    var requestManager: RequestManager? = null
    if (activity != null) requestManager = Glide.with(activity)
    if (fragment != null) requestManager = Glide.with(fragment)
    if (context != null) requestManager = Glide.with(context)
    if (view != null) requestManager = Glide.with(view)
    post {
        val options = RequestOptions().override(width, height)
        // asBitmap makes the result a Bitmap, so the transformations below work on bitmaps. For
        // this reason no drawable cross-fade transition is chained here.
        requestManager?.asBitmap()
            ?.load(url)
            ?.apply(options)
            ?.let {
                if (isCenterCrop) {
                    // transform with several arguments applies them in order. The bitmap is
                    // cropped to fill first, then its corners are rounded by radius pixels, which
                    // defaults to the dp_4 dimension.
                    it.transform(CenterCrop(), GlideRoundTransform(radius))
                } else {
                    // Without center crop, only the corner rounding is applied to the bitmap as
                    // decoded at the override size.
                    it.transform(GlideRoundTransform(radius))
                }
            }
            ?.let {
                if (dontAnimate) {
                    it.dontAnimate()
                } else {
                    it
                }
            }
            ?.error(errorImg)
            ?.placeholder(placeholder)
            ?.fallback(fallback)
            ?.into(this)
    }
}

/**
 * 加载圆形图片
 * @param context
 * @param view
 * @param url           xxx/xxxx.png || 0
 * @param errorImg      R.mipmap
 * @param placeholder   R.mipmap
 * @param fallback      R.mipmap
 */
fun ImageView.glideCircleCropLoader(
        activity: Activity? = null,
        fragment: Fragment? = null,
        context: Context? = null,
        view: View? = null,
        url: Any? = "",
        errorImg: Int = R.mipmap.iv_default_head_image_gray,
        placeholder: Int = R.mipmap.iv_default_head_image_gray,
        fallback: Int = R.mipmap.iv_default_head_image_gray
) {
    // Same source priority as the other loaders.
    var requestManager: RequestManager? = null
    if (activity != null) requestManager = Glide.with(activity)
    if (fragment != null) requestManager = Glide.with(fragment)
    if (context != null) requestManager = Glide.with(context)
    if (view != null) requestManager = Glide.with(view)
    post {
        val options = RequestOptions().override(width, height)
        // asBitmap plus optionalCircleCrop trims the image to a circle. The decoded size is still
        // capped by the posted override.
        requestManager?.asBitmap()
            ?.load(url)
            ?.apply(options)
            ?.optionalCircleCrop()
            ?.error(errorImg)
            ?.placeholder(placeholder)
            ?.fallback(fallback)
            ?.into(this)
    }
}

/**
 * 获取视频缩略图
 * @param context
 * @param view
 * @param url 视频路径或连接
 */
fun ImageView.glideVideoThumbnail(
        activity: Activity? = null,
        fragment: Fragment? = null,
        context: Context? = null,
        view: View? = null,
        url: Any? = "",
        errorImg: Int = R.mipmap.iv_default_image_gray,
        placeholder: Int = R.mipmap.iv_default_image_gray,
        fallback: Int = R.mipmap.iv_default_image_gray
) {
    // Same source priority as the other loaders.
    var requestManager: RequestManager? = null
    if (activity != null) requestManager = Glide.with(activity)
    if (fragment != null) requestManager = Glide.with(fragment)
    if (context != null) requestManager = Glide.with(context)
    if (view != null) requestManager = Glide.with(view)
    // This chain is not posted and has no override, so Glide sizes it from the view itself.
    // centerCrop is always applied, and a cross-fade is used.
    requestManager?.load(url)
        ?.transition(DrawableTransitionOptions.withCrossFade())
        ?.centerCrop()
        ?.error(errorImg)
        ?.placeholder(placeholder)
        ?.fallback(fallback)
        ?.into(this)
}

/**
 * @param context
 * @param view
 * @param url           图片路径||图片全路径
 * @param radius        1~25
 * @param sampling      采样倍数
 * @param errorImg      加载错误图片
 * @param placeholder   正在加载图片
 * @param fallback      图片资源链接为空时显示的图片
 */
fun ImageView.glideGaussianBlur(
        activity: Activity? = null,
        fragment: Fragment? = null,
        context: Context? = null,
        view: View? = null,
        url: Any?,
        @IntRange(from = 1, to = 25) radius: Int,
        sampling: Int,
        errorImg: Int = R.mipmap.iv_default_image_gray,
        placeholder: Int = R.mipmap.iv_default_image_gray,
        fallback: Int = R.mipmap.iv_default_image_gray
) {
    // Same source priority as the other loaders.
    var requestManager: RequestManager? = null
    if (activity != null) requestManager = Glide.with(activity)
    if (fragment != null) requestManager = Glide.with(fragment)
    if (context != null) requestManager = Glide.with(context)
    if (view != null) requestManager = Glide.with(view)
    // A null url shows the fallback image.
    requestManager?.load(url)
        ?.transition(DrawableTransitionOptions.withCrossFade())
        ?.error(errorImg)
        ?.placeholder(placeholder)
        ?.fallback(fallback)
        ?.apply(RequestOptions.bitmapTransform(BlurTransformation(radius, sampling)))
        ?.into(this)
}
