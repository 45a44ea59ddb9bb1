/*
 * Turns an EditText into a digit captcha box that draws its own content: one underline segment for
 * each expected character, with each typed digit centred above its segment. Construction reads the
 * XML attributes first, then sets the input type, filters and text watcher, then prepares the
 * paints, so a maxCount from XML is already set when the length filter is built. onSizeChanged
 * works out the segment width that both drawing passes use. onTextChanged records how many
 * characters to draw, and afterTextChanged hands the full text to the listener once maxCount
 * characters are present.
 */
package com.obdevel.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.obdevel.common.R
import com.obdevel.common.filter.InputDigitsFilter

/**
 * 验证码 键盘view
 */
class CaptchaEditText(context: Context, attributeSet: AttributeSet?) :
    AppCompatEditText(context, attributeSet), TextWatcher {

    /**
     * 可输入最大长度 default 4
     */
    private var maxCount: Int = 4

    /**
     * 分割线间隔
     */
    private var divideLineSpacing: Float = resources.getDimension(R.dimen.dp_10)

    /**
     * 分割线高度
     */
    private var divideLineHeight: Float = resources.getDimension(R.dimen.dp_1)

    /**
     * 分割线的颜色
     */
    private var divideLineColor: Int = ContextCompat.getColor(context, R.color.colorPrimaryDark)

    /**
     * 分割线的宽度（自动计算生成
     */
    private var divideLineWidth = 0f

    /**
     * 分割画笔
     */
    private val divideLinePaint: Paint by lazy { Paint() }

    /**
     * 当前输入位置
     */
    private var inputPosition: Int = -1

    init {
        initAttr(attributeSet)
        setupDefault()
        initPath()
    }

    /**
     * 输入监听
     */
    fun setOnCaptchaEditListener(listener: ((captcha: String) -> Unit)) {
        // The wrapper reads text only when input completes, so the callback receives the whole
        // code rather than the text present at registration.
        captchaEditListener = object : OnCaptchaEditListener {
            override fun onInputComplete() {
                listener.invoke(text.toString())
            }
        }
    }

    private var captchaEditListener: OnCaptchaEditListener? = null

    // 定义一个监听器接口
    interface OnCaptchaEditListener {
        /**
         * Invoked from afterTextChanged each time the text length becomes exactly maxCount.
         */
        fun onInputComplete()
    }

    /**
     * 处理自定义属性
     *
     * @param attrs 属性集，包含在XML布局文件中设置的属性值，用于自定义View的外观和行为。
     */
    private fun initAttr(attrs: AttributeSet?) {
        // 检查属性集是否为空，若为空直接返回，不进行后续处理。
        attrs ?: return
        // 使用属性集的值来替换 View 的属性
        context.obtainStyledAttributes(
            attrs, R.styleable.CaptchaEditText
        ).also { typedArray: TypedArray ->
            // 设置最大字符数，如果属性未定义，则保持不变。
            maxCount = typedArray.getInteger(
                R.styleable.CaptchaEditText_abel_edit_captcha_max_count,
                maxCount
            )
            // 设置分割线间距，如果属性未定义，则保持不变。
            divideLineSpacing = typedArray.getDimension(
                R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_spacing,
                divideLineSpacing
            )
            // 设置分割线高度，如果属性未定义，则保持不变。
            divideLineHeight = typedArray.getDimension(
                R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_height,
                divideLineHeight
            )
            // 设置分割线颜色，如果属性未定义，则保持不变。
            divideLineColor = typedArray.getColor(
                R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_color,
                divideLineColor
            )
        }.recycle()
    }

    private fun setupDefault() {
        inputType = InputType.TYPE_CLASS_PHONE
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
        isCursorVisible = false
        setFilters()
        addTextChangedListener(this)
    }

    /**
     * 设置可输入字符长度
     */
    private fun setFilters() {
        val list = mutableListOf<InputFilter>()
        list.addAll(filters.asList())
        // Existing filters are kept and the two new ones are appended, so input longer than
        // maxCount is cut by the length filter before afterTextChanged sees it.
        list.add(InputFilter.LengthFilter(maxCount))
        list.add(InputDigitsFilter("0123456789"))
        filters = list.toTypedArray()
    }

    private fun initPath() {
        divideLinePaint.also { paint: Paint ->
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = divideLineHeight
            paint.color = divideLineColor
            //抗锯齿
            paint.isAntiAlias = true
        }
        // This is the TextView's own text paint, which drawText uses later; CENTER alignment makes
        // the x passed to canvas.drawText the horizontal middle of each glyph.
        textSize.also { textSize ->
            paint.also { textPaint ->
                textPaint.textSize = textSize
                textPaint.color = currentTextColor
                textPaint.textAlign = Paint.Align.CENTER
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Splits the width into maxCount equal segments with spacing between them; for example, a
        // width of 400 px, maxCount 4 and spacing of 10 px give (400 - 30) / 4 = 92.5 px per
        // segment.
        divideLineWidth =
            (width.toFloat() - (maxCount - 1) * divideLineSpacing) / maxCount.toFloat()
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Keeps the caret at the end of the text, so typing and deleting act on the end, and start
        // + lengthAfter in onTextChanged matches the text length.
        setSelection(text?.length ?: 0)
    }

    //监听自动触发
    override fun afterTextChanged(s: Editable?) {
        if (s?.length == maxCount) {
            //检测输入完毕
            captchaEditListener?.onInputComplete()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // With the caret at the end, this is the number of characters now present; for example,
        // typing a third digit gives 2 + 1 = 3, and deleting it gives 2 + 0 = 2.
        inputPosition = start + lengthAfter
        postInvalidate()
    }

    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas?) {
        // super.draw is not called, so the background and the TextView's own text are never
        // painted; only the underlines and the characters from drawText appear.
        canvas ?: return
        drawDivideLine(canvas)
        drawText(canvas)
        canvas.save()
    }

    /**
     * 绘制分割线
     */
    private fun drawDivideLine(canvas: Canvas) {
        // Each segment starts at position * (divideLineWidth + divideLineSpacing) and sits
        // divideLineHeight above the bottom; with 92.5 px segments and 10 px spacing, the four
        // segments run 0–92.5, 102.5–195, 205–297.5 and 307.5–400.
        if (maxCount <= 0) return
        (0 until maxCount).forEach { position ->
            (position.toFloat() * divideLineWidth + position.toFloat() * divideLineSpacing).also { startX ->
                val stopX = startX + divideLineWidth
                canvas.drawLine(
                    startX,
                    height.toFloat() - divideLineHeight,
                    stopX,
                    height.toFloat() - divideLineHeight,
                    divideLinePaint
                )
            }
        }
    }

    /**
     * 绘制文案
     */
    private fun drawText(canvas: Canvas) {
        if (inputPosition < 1) return
        // 计算文字高度
        val fontMetrics = paint.fontMetrics
        // The baseline centres the font box on half the view height; height / 2 is integer
        // division, done before the float part is added.
        val fontHeight = fontMetrics.bottom - fontMetrics.top
        //计算出文本的基线位置，以便在绘制文本时能够正确对其。
        val textBaseY = (height / 2) + (fontHeight / 2.0f - fontMetrics.bottom)
        //获取字符输入内容
        val textString = text.toString()
        // 绘制文案
        if (inputPosition > 0) {
            (0 until inputPosition).forEach { position ->
                // 第几个输入框
                (position.toFloat() * divideLineWidth + position.toFloat() * divideLineSpacing + divideLineWidth).also { startX ->
                    // 字符
                    val textChar = textString[position].toString()
                    // startX is the right end of the segment, so subtracting half a width gives
                    // its centre; for example, the second character with 92.5 px segments is drawn
                    // at 195 - 46.25 = 148.75.
                    val xPos = startX - (divideLineWidth / 2)
                    canvas.drawText(textChar, xPos, textBaseY, this.paint)

                }
            }
        }
    }


}
