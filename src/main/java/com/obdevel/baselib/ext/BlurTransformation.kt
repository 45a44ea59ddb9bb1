/*
 * Blurs a Glide bitmap in two stages. It first shrinks the source into a pooled bitmap, then runs
 * three horizontal-plus-vertical box-blur passes over that bitmap's pixel array in place. The
 * result keeps the reduced size, and outWidth and outHeight are ignored.
 */
package com.obdevel.baselib.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.IntRange
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 高斯模糊：先按 sampling 缩小，再以 radius (1~25) 模糊（三次盒式模糊，近似高斯）
 */
class BlurTransformation(
    @IntRange(from = 1, to = 25) private val radius: Int,
    private val sampling: Int
) : BitmapTransformation() {

    companion object {
        private const val ID = "com.obdevel.baselib.ext.BlurTransformation"
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A sampling value below 1 is treated as 1. For example, a 1080×720 source with sampling 4
        // gives 270×180, and any side that divides down to 0 becomes 1.
        val scale = sampling.coerceAtLeast(1)
        val width = (toTransform.width / scale).coerceAtLeast(1)
        val height = (toTransform.height / scale).coerceAtLeast(1)
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            // Scaling the canvas draws the whole source into the smaller bitmap, and the filter
            // flag smooths the downscale.
            scale(1f / scale, 1f / scale)
            drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        }
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val r = radius.coerceIn(1, 25)
        // Three box passes in each direction approximate a Gaussian; each pass reads about 2r+1
        // values per pixel.
        repeat(3) {
            boxBlur(pixels, width, height, r, true)
            boxBlur(pixels, width, height, r, false)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * One pass of a moving-average blur along rows (horizontal) or columns, per ARGB channel.
     */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        // Each line is copied first because the averages must read unblurred values, while the
        // results are written straight back into pixels.
        val line = IntArray(length)
        for (l in 0 until lines) {
            for (i in 0 until length) {
                line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            }
            for (i in 0 until length) {
                var a = 0
                var red = 0
                var g = 0
                var b = 0
                var count = 0
                // Near an edge the window is cut short, so count shrinks. For example, i=0 with
                // r=2 averages indexes 0..2 with count 3.
                for (k in (i - r).coerceAtLeast(0)..(i + r).coerceAtMost(length - 1)) {
                    val c = line[k]
                    // ushr keeps alpha unsigned, whereas shr would sign-extend it into a negative
                    // value.
                    a += c ushr 24
                    red += (c shr 16) and 0xFF
                    g += (c shr 8) and 0xFF
                    b += c and 0xFF
                    count++
                }
                pixels[if (horizontal) l * width + i else i * width + l] =
                    ((a / count) shl 24) or ((red / count) shl 16) or ((g / count) shl 8) or (b / count)
            }
        }
    }

    /**
     * radius and sampling are part of the key, so different blur settings of one image get
     * separate cache entries. equals and hashCode use the same fields.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$sampling".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is BlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode(): Int = ID.hashCode() + radius * 1000 + sampling * 10
}
