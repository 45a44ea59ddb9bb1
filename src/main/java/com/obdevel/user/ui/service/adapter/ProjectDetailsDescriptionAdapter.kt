/*
 * Renders a project description as a list of text and image entries, picking the layout from each
 * bean's itemType. Text entries are set directly. Image entries are tagged with their URL, and
 * then a load is posted to the row's root view. An Observable wraps a Glide bitmap load, scales
 * the bitmap to the row's width and emits it. An observer on the main thread resizes the ImageView
 * to that bitmap and shows it only if the view's tag still holds the same URL.
 */
package com.obdevel.user.ui.service.adapter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * description ： 项目详情/描述 适配器
 */
class ProjectDetailsDescriptionAdapter : BaseMultiItemQuickAdapter<ProjectDetailsDescriptionBean, BaseViewHolder>() {

    /**
     * Type keys returned by ProjectDetailsDescriptionBean.itemType; init maps each key to its
     * layout.
     */
    companion object {

        /***
         * 图片
         */
        const val item_type_image: Int = 209

        /***
         * 文字
         */
        const val item_type_text: Int = 210
    }

    init {

        addItemType(item_type_text, R.layout.list_item_project_details_description_type_tv)
        addItemType(item_type_image, R.layout.list_item_project_details_description_type_iv)
    }

    override fun convert(holder: BaseViewHolder, item: ProjectDetailsDescriptionBean) {
        when (item.itemType) {
            item_type_image -> {
                setImageValue(
                    holder.itemView,
                    holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_project_details_description_type_iv),
                    item.value
                )
            }

            item_type_text -> {
                setTextValue(
                    holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_project_details_description_type_tv),
                    item.value
                )
            }
        }
    }

    /***
     * 描述文字
     * @param tv AppCompatTextView?
     * @param value 描述文字内容
     */
    private fun setTextValue(tv: AppCompatTextView?, value: String) {
        tv?.text = value
    }

    /***
     * 描述图像
     * @param root View?
     * @param iv AppCompatImageView?
     * @param imageUrl 图片链接
     */
    private fun setImageValue(root: View?, iv: AppCompatImageView?, imageUrl: String) {
        // The tag records which URL this ImageView was last bound to; a recycled holder rebound to
        // another entry overwrites it, which lets onNext drop a stale bitmap.
        iv?.setTag(R.id.iv_list_item_project_details_description_type_iv, imageUrl)
        val customBitmapOBOExt = ObservableOnSubscribe<Bitmap> { emitter ->
            val rootWidth = if (root?.width == 0) root?.measuredWidth else root?.width
            if (root != null) {
                Glide.with(root)
                    .asBitmap()
                    .load(imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val bitmapWidth = resource.width * 1.0f
                            val bitmapHeight = resource.height * 1.0f
                            // Scales uniformly so the width matches the root: a root 1080 wide and
                            // a 540 by 300 bitmap give scale 2 and a new bitmap of about 1080 by
                            // 600.
                            val scale = (rootWidth ?: 0) / bitmapWidth
                            val matrix = Matrix().apply {
                                postScale(scale, scale)
                            }
                            val newBitmap = Bitmap.createBitmap(
                                resource
                                , 0
                                , 0
                                , bitmapWidth.toInt()
                                , bitmapHeight.toInt()
                                , matrix
                                , true
                            )
                            // Emits the scaled bitmap once and then completes the stream.
                            emitter.onNext(newBitmap)
                            emitter.onComplete()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                    })
            }
        }

        val bitmapObserver = object : Observer<Bitmap> {
            override fun onSubscribe(d: Disposable?) {

            }

            override fun onNext(bitmap: Bitmap?) {
                // Ignores a bitmap whose URL no longer matches the view's tag, so a slow load
                // cannot overwrite the image of a row that has been rebound.
                if (iv?.getTag(R.id.iv_list_item_project_details_description_type_iv) != imageUrl) return
                val layoutParam: ViewGroup.LayoutParams? = iv?.let { iv.layoutParams }
                // The ImageView is sized to the scaled bitmap in pixels before the bitmap is set.
                layoutParam?.height = bitmap?.height!!
                layoutParam?.width = bitmap?.width!!
                iv?.layoutParams = layoutParam
                iv?.setImageBitmap(bitmap)
            }

            override fun onError(e: Throwable?) {

            }

            override fun onComplete() {

            }

        }
        // Posting defers the load to the root view's message queue, so it starts after layout work
        // that is already queued, when width is more often set.
        root?.post {

            Observable.create(customBitmapOBOExt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmapObserver)
        }

    }
}
