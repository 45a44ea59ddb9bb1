/*
 * An EditText that adds emoji, char and Chinese input filters chosen by XML attributes, and passes
 * text changes to lambdas the caller supplies. The init block reads the attribute flags first,
 * then registers the watcher, then builds the filters from those flags, and only then sets
 * isCreate. While isCreate is false, all three callbacks are dropped.
 */
package com.obdevel.common.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.obdevel.common.R
import com.obdevel.common.utils.filter.InputFilters

/**
 * 自定义EditText
 *
 */
open class AbelEditText @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?
) : AppCompatEditText(context, attributeSet), TextWatcher {

    /**
     * The emoji filter is on by default, and the other two are off unless the XML turns them on.
     */
    private var isEmoji = true

    private var isChar = false

    private var isChinese = false

    private var mBeforeChanged: (p1: CharSequence?, p2: Int, p3: Int, p4: Int) -> Unit = { _, _, _, _ -> }
    private var mTextChanged: (p1: CharSequence?, p2: Int, p3: Int, p4: Int) -> Unit = { _, _, _, _ -> }
    private var mAfterChanged: (p1: Editable?) -> Unit= { }

    /**
     * Text set while the superclass constructor runs reaches the overrides before these properties
     * are initialized; isCreate is still false then, so the unset lambdas are not invoked.
     */
    private var isCreate =false

    init {
        initAttr(attributeSet)
        setupDefault()
        updatesFilters()
        isCreate = true
    }

    /**
     * Every call replaces all three callbacks, and any callback left out is reset to a no-op.
     */
    fun setOnTextWatcherListener(
        beforeChanged: (p1: CharSequence?, p2: Int, p3: Int, p4: Int) -> Unit = { _, _, _, _ -> },
        textChanged: (p1: CharSequence?, p2: Int, p3: Int, p4: Int) -> Unit = { _, _, _, _ -> },
        afterChanged: (p1: Editable?) -> Unit= {}
    ) {
        this.mBeforeChanged = beforeChanged
        this.mTextChanged = textChanged
        this.mAfterChanged = afterChanged
    }

    private fun initAttr(attributeSet: AttributeSet?) {
        // Without attributes the default flags stay as they are.
        if (attributeSet == null) return
        val obtainStyledAttributes =
            context.obtainStyledAttributes(attributeSet, R.styleable.AbelEditText)
        isEmoji =
            obtainStyledAttributes.getBoolean(R.styleable.AbelEditText_Abel_edit_input_filter_emoji,
                isEmoji)
        isChar = obtainStyledAttributes.getBoolean(
            R.styleable.AbelEditText_Abel_edit_input_filter_char, isChar)
        isChinese = obtainStyledAttributes.getBoolean(
            R.styleable.AbelEditText_Abel_edit_input_filter_chinese, isChinese)
        // The TypedArray has to be recycled once the flags are read.
        obtainStyledAttributes.recycle()
    }

    override fun afterTextChanged(s: Editable?) {
        if (isCreate) {
            mAfterChanged(s)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (isCreate) {
            mBeforeChanged(s, start, count, after)
        }
    }

    /**
     * TextView itself calls this override on every change, which is how mTextChanged is fired.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (isCreate) {
            mTextChanged(text, start, lengthBefore, lengthAfter)
        }
    }


    private fun setupDefault() {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                this@AbelEditText.beforeTextChanged(s, start, count, after)

            // This is left empty because the TextView override above already forwards
            // onTextChanged, and forwarding it here would fire mTextChanged twice.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) = this@AbelEditText.afterTextChanged(s)
        })
    }

    private fun updatesFilters() {
        val filterList = ArrayList<InputFilter>()
        val filters = getFilters()
        // Existing filters, such as a maxLength set in XML, are kept and the enabled ones are
        // added after them.
        filterList.addAll(filters)
        // If createInputFilters returns null, only the existing filters are applied.
        InputFilters.createInputFilters()?.apply {
            if (isEmoji) {
                filterList.add(emojiInputFilter)
            }
            if (isChar) {
                filterList.add(charInputFilter)
            }
            if (isChinese) {
                filterList.add(chineseInputFilter)
            }
        }
        val filter = arrayOfNulls<InputFilter>(filterList.size)
        var index = 0
        filterList.forEach {
            filter[index++] = it
        }
        setFilters(filter)
    }
}
