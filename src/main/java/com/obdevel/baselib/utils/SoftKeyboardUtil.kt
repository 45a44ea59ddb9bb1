/*
 * Shows or hides the soft keyboard for given views through InputMethodManager, focusing an
 * EditText before showing and clearing its focus after hiding. A null context or view, or no views
 * at all, makes the call return at once.
 */
package com.obdevel.baselib.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object SoftKeyboardUtil {
    fun showSoftKeyboard(context: Context?, view: View?) {
        if (context == null || view == null) return

        if (view is EditText) {
            view.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                this.requestFocus()
            }
        }

        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // If showSoftInput reports failure, toggleSoftInput is tried as a fallback that flips the
        // keyboard state.
        if (!inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)) {
            inputMethodManager.toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    fun hideSoftKeyboard(context: Context?, vararg views: View?) {
        if (context == null || views.isEmpty()) return

        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        views.forEach {
            // A null entry returns from the whole method, so views after it are not handled.
            it ?: return
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            if (it is EditText) {
                it.clearFocus()
            }
        }
    }
}
