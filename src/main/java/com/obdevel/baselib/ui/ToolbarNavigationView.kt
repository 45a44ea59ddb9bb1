/*
 * Builds a toolbar from an inflated layout whose height is always the status bar height plus the
 * action bar height, both read from AppConfig.BarHelp in init and again on every measure pass. The
 * init block inflates the layout into this view, sizes the two spacer views, binds the child views
 * and then pushes the field defaults through the chained setters. Each setter returns this, so
 * calls can be chained. The bgTransparent flag is state shared by the setters: setBgColor,
 * setBottomLineVisibility and setBottomLineColor all read it, so it should be set before them for
 * their result to reflect it.
 */
package com.obdevel.baselib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Space
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.obdevel.baselib.R
import com.obdevel.baselib.config.AppConfig

class ToolbarNavigationView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Read by setBgColor, setBottomLineVisibility and setBottomLineColor; changed only by
     * setBgTransparent.
     */
    private var bgTransparent: Boolean = false//背景色是否透明

    private var title: CharSequence? = ""//标题内容

    private var titleColor: Int =
        ContextCompat.getColor(context, android.R.color.white)//标题颜色

    /**
     * Read only by addOnBackListener; setBackVisibility changes the back view but not this field.
     */
    private var backVisibility = true//返回键是否可见

    private var bgColor: Int =
        ContextCompat.getColor(context, R.color.color_toolbar_navigation_bg)//整个ToolBar背景色

    /**
     * Kept in step by setBottomLineVisibility and read by setBottomLineColor, which skips coloring
     * while it is false.
     */
    private var bottomLineVisibility = true//底部分割线是否可见

    private var bottomLineColor: Int =
        ContextCompat.getColor(context, R.color.color_toolbar_navigation_bg)//底部分割线颜色

    private var backResId: Int = R.mipmap.iv_back_white//返回键图片ID

    private lateinit var titleView: AppCompatTextView//!!!!!!!!标题控件

    private lateinit var backView: View//!!!!!!!!!返回View

    private lateinit var backImageView: AppCompatImageView//!!!!!!!!!返回键图片控件

    private lateinit var bgView: View//!!!!!!背景View

    private lateinit var bottomLineView: View//!!!!!!底部分隔线View

    private lateinit var btnRight: AppCompatTextView//!!!!!!!右侧文字控件

    init {
        // attachToRoot true adds the layout's views directly as children of this ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.view_common_toolbar, this, true)
        val statusBarHeight = AppConfig.BarHelp.statusBarHeight
        val actionBarHeight = AppConfig.BarHelp.actionBarHeight

        // When layoutParams is still null here, nothing is changed; onMeasure forces the same
        // height anyway.
        layoutParams?.let {
            it.height = statusBarHeight + actionBarHeight
        }

        // The first spacer takes the status bar height and the second the action bar height; a
        // spacer missing from the layout is skipped by the safe call.
        findViewById<Space>(R.id.space_common_toolbar_status_bar)?.run {
            layoutParams?.height = AppConfig.BarHelp.statusBarHeight
        }

        findViewById<Space>(R.id.space_common_toolbar_action_status_bar_size)?.run {
            layoutParams?.height = AppConfig.BarHelp.actionBarHeight
        }

        titleView = findViewById(R.id.tv_common_toolbar_title)
        backView = findViewById(R.id.btn_common_toolbar_back)
        backImageView = findViewById(R.id.iv_common_toolbar_back)
        bgView = findViewById(R.id.bg_common_toolbar)
        bottomLineView = findViewById(R.id.v_common_toolbar_split_line)
        btnRight = findViewById(R.id.btn_common_toolbar_right)

        // Must run after the findViewById calls, because every setter touches the lateinit views.
        setUpdDefault()
    }



    /**
     * Ignores the parent's height spec and measures with an EXACTLY spec of status plus action bar
     * height, e.g. 24 + 56 gives a fixed 80 px tall bar whatever wrap_content or match_parent asks
     * for.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val statusBarHeight = AppConfig.BarHelp.statusBarHeight

        val actionBarHeight = AppConfig.BarHelp.actionBarHeight
        val height = statusBarHeight + actionBarHeight
        val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    //设置默认
    private fun setUpdDefault() {
        // With the field defaults bgTransparent is false, so setBgTransparent leaves the
        // background as the layout sets it, and the empty right text hides the right button.
        setTitle(title)
            .setTitleColor(titleColor)
            .setBackImageView(backResId)
            .setBackVisibility(backVisibility)
            .setBgTransparent(bgTransparent)
            .setBottomLineColor(bottomLineColor)
            .setBtnRightText("")
            .setBtnRightClickListener(null)
    }

    fun setTitle(title: CharSequence? = ""): ToolbarNavigationView {
        titleView.text = title
        return this
    }

    fun setTitleColor(@ColorInt titleColor: Int): ToolbarNavigationView {
        titleView.setTextColor(titleColor)
        return this
    }

    fun setBackImageView(@DrawableRes resId: Int): ToolbarNavigationView {
        backImageView.setImageResource(resId)
        return this
    }

    fun setBackVisibility(visibility: Boolean): ToolbarNavigationView {
        backView.visibility = if (visibility) View.VISIBLE else View.GONE
        return this
    }

    fun setBgTransparent(transparent: Boolean): ToolbarNavigationView {
        bgTransparent = transparent
        // Only a true value reapplies the stored bgColor and bottom line visibility, which then
        // paint the background transparent and hide the line.
        return if (bgTransparent) {
            setBgColor(bgColor).setBottomLineVisibility(bottomLineVisibility)
        } else {
            this
        }
    }

    fun setBgColor(@ColorInt bgColor: Int): ToolbarNavigationView {
        if (bgTransparent) {//背景透明时，强制将背景色设值为透明
            bgView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        } else {//背景不为透明时，设置对应的背景色即可
            bgView.setBackgroundColor(bgColor)
        }
        return this
    }

    fun setBottomLineVisibility(visibility: Boolean): ToolbarNavigationView {
        // INVISIBLE rather than GONE keeps the line's space in the layout; while the background is
        // transparent the line stays hidden whatever value is passed.
        bottomLineView.visibility =
            if (visibility && !bgTransparent) View.VISIBLE else View.INVISIBLE
        // The requested value is stored even when transparency hides the line, so
        // setBottomLineColor follows the request.
        bottomLineVisibility = visibility
        return this
    }

    fun setBottomLineColor(@ColorInt lineColor: Int): ToolbarNavigationView {
        // The color is applied only when the line could show; a color passed while it is hidden is
        // dropped, not kept for later.
        when {
            bgTransparent -> {}//背景色透明时不设置颜色
            !bottomLineVisibility -> {}//不显示分割线不设置颜色
            else -> {
                bottomLineView.setBackgroundColor(lineColor)//设置分割线颜色
            }
        }
        return this
    }


    fun addOnBackListener(onBackListener: OnBackListener): ToolbarNavigationView {
        // When backVisibility is false the call does nothing and no listener is attached.
        if (backVisibility) {
            backView.setOnClickListener { onBackListener.onBack(it) }
        }
        return this
    }

    interface OnBackListener {
        fun onBack(view: View)
    }


    //设置右侧文字
    fun setBtnRightText(str: String
    ): ToolbarNavigationView {
        btnRight.run {
            text = str
            // An empty string hides the button and also removes its click listener below, so a
            // click listener set before an empty text is lost.
            visibility = if (str.isEmpty()) View.GONE else View.VISIBLE
        }
        if (str.isEmpty()) {
            btnRight.setOnClickListener(null)
        }
        return this
    }
    //设置右侧文字颜色
    fun setBtnRightTextColor(@ColorInt color: Int
    ): ToolbarNavigationView {
        btnRight.setTextColor(color)
        return this
    }

    //设置右侧点击监听
    fun setBtnRightClickListener(listener: OnClickListener?): ToolbarNavigationView {
        // Passing null removes the listener.
        btnRight.setOnClickListener(listener)
        return this
    }
}
