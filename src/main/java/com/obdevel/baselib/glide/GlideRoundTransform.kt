/*
 * Draws the source through a bitmap shader as a rounded rectangle into a pooled bitmap of the same
 * size. outWidth and outHeight are not used.
 */
package com.obdevel.baselib.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 圆角：四个角都按 radius (px) 切圆
 */
class GlideRoundTransform(private val radius: Int) : BitmapTransformation() {

    companion object {
        private const val ID = "com.obdevel.baselib.glide.GlideRoundTransform"
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        // Pixels outside the rounded rectangle stay transparent, so the corners show whatever lies
        // behind the image.
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The shader paints the source at its own size, which matches the rectangle drawn
            // below, and anti-aliasing smooths the curved edges.
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val rect = RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
        Canvas(result).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return result
    }

    /**
     * radius is part of the key, so each radius is cached separately, and equals and hashCode
     * agree with it.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() + radius * 31
}
