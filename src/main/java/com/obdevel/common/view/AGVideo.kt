/*
 * A JzvdStd player with the fullscreen button hidden that reports start, completion and error to
 * one optional listener. Each callback fires after the superclass has updated the UI, and an error
 * is reported as a completion with isError set to true.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.JzvdStd

class AGVideo @JvmOverloads constructor(context: Context, attrs:AttributeSet) :
    JzvdStd(context,attrs) {

    private var listenerVideoPlayChange : OnVideoPlayChangeListener? = null


    init {
        fullscreenButton?.visibility = View.GONE
    }

    fun setOnVideoPlayChangeListener(listener:OnVideoPlayChangeListener?)
    {
        this.listenerVideoPlayChange = listener
    }

    override fun startVideo() {
        super.startVideo()
        listenerVideoPlayChange?.onVideoStart()
    }

    override fun changeUiToComplete() {
        super.changeUiToComplete()
        listenerVideoPlayChange?.onVideoCompletion()
    }

    override fun changeUiToError() {
        super.changeUiToError()
        listenerVideoPlayChange?.onVideoCompletion(true)
    }

    interface OnVideoPlayChangeListener{

        fun onVideoStart()

        /**
         * Normal completion passes false, and changeUiToError passes true.
         */
        fun onVideoCompletion(isError:Boolean = false)
    }

}
