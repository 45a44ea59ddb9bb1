package com.obdevel.baselib.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment

/**
 * The layout of afterLayoutRes() is the dialog's content, afterLayout(view) runs once the view is
 * created. The window takes settingWidth() × settingHeight() at settingGravity(), with the
 * settingAnimation() window animations, on a transparent background, without a title.
 */
abstract class BaseDialogFragment : DialogFragment() {

    @LayoutRes
    protected abstract fun afterLayoutRes(): Int

    protected abstract fun afterLayout(view: View)

    /** Window height in px, or a ViewGroup.LayoutParams constant. */
    open fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /** Window width in px, or a ViewGroup.LayoutParams constant. */
    open fun settingWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun settingGravity(): Int = Gravity.BOTTOM

    /** Style with the window animations, 0 for none. */
    @StyleRes
    open fun settingAnimation(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(afterLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        afterLayout(view)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(settingWidth(), settingHeight())
            setGravity(settingGravity())
            settingAnimation().takeIf { it != 0 }?.let { setWindowAnimations(it) }
        }
    }
}
