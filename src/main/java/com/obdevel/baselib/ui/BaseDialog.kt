package com.obdevel.baselib.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes

/**
 * Dialog whose content is attachLayoutRes(); initViews() runs once the content is set.
 */
abstract class BaseDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    @LayoutRes
    protected abstract fun attachLayoutRes(): Int

    protected abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(attachLayoutRes())
        initViews()
    }
}
