/*
 * An avatar frame that inflates its layout into itself and exposes the avatar view, so callers
 * load the picture into imageView directly.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.obdevel.common.R

/**
 * 头像 + 底部“更换”标记，头像图片通过 [imageView] 加载
 */
class ReplaceHeadImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    val imageView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_replace_head_image, this, true)
        // requireViewById throws if the layout lacks this id, so imageView is set once
        // construction succeeds.
        imageView = ViewCompat.requireViewById(this, R.id.iv_view_replace_head_image)
    }
}
