/*
 * A ViewPager with flags for gesture handling, and whose one-argument setCurrentItem always jumps
 * to the page without a smooth scroll.
 */
package com.obdevel.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class AnimationViewPagerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?):ViewPager(context, attributeSet){

    var isScroll = true

    /**
     * When this is false, the pager ignores all touch input, both intercepted and direct.
     */
    var isAnimation = true


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(arg0: MotionEvent): Boolean {
        return isAnimation && super.onTouchEvent(arg0)
    }

    override fun onInterceptTouchEvent(arg0: MotionEvent): Boolean {
        // isScroll only controls interception, so when it is false the pager stops taking gestures
        // from its children, but onTouchEvent still handles events that reach it.
        return isScroll && isAnimation && super.onInterceptTouchEvent(arg0)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

}
