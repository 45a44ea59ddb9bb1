/*
 * Short toast helpers; a null context shows nothing.
 */
package com.obdevel.baselib.ext

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun showToast(context: Context?, msg: String) {
    context ?: return
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Renamed on the JVM because it would otherwise clash with the top-level showToast(Context,
 * String).
 */
@JvmName("showContextToast")
fun Context.showToast(msg: String) = showToast(this, msg)

fun Fragment.showToast(msg: String) = showToast(context, msg)
