/*
 * Defines a loading dialog on BaseDialog with the loading_view style and the view_loading layout,
 * holding a reference to its SpinKitView that is dropped on dismiss.
 */
package com.obdevel.baselib.ui.view

import android.annotation.SuppressLint
import android.content.Context
import com.github.ybq.android.spinkit.SpinKitView
import com.obdevel.baselib.R
import com.obdevel.baselib.ui.BaseDialog

@SuppressLint("StaticFieldLeak")
class LoadingView(context: Context) :
    BaseDialog(context, R.style.loading_view) {

    companion object {
        /**
         * Builds a new LoadingView on each call; no instance is kept.
         */
        fun singleton(context: Context): LoadingView {
            return LoadingView(context)
        }
    }

    private var mSpinKitView: SpinKitView? = null

    override fun attachLayoutRes(): Int {
        return R.layout.view_loading
    }

    override fun initViews() {
        mSpinKitView = findViewById(R.id.spin_kit_view_loading)
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the field after dismiss means the dialog no longer holds the spinner view.
        mSpinKitView = null
    }
}
