/*
 * A search bar that lays out an icon and an EditText from its inflated layout in a horizontal row
 * and wraps the EditText with plain string accessors. getText trims the text and returns "" rather
 * than null, setText moves the cursor to the end, and hideSoftKeyboard both closes the keyboard
 * and drops focus. The default background is applied only when no background was given.
 */
package com.obdevel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdevel.common.R;

/**
 * 搜索输入框：搜索图标 + 输入框。
 * Java getters/setters, so Kotlin can use both {@code hint = ...} and {@code setHint(...)}.
 */
public class SearchEditView extends LinearLayout {

    private final ImageView ivIcon;

    private final EditText editView;

    public SearchEditView(Context context) {
        // Delegates with null attributes, so views built in code get the same setup.
        this(context, null);
    }

    public SearchEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Any background from the XML attributes has already been set by the super constructor, so
        // this check keeps it.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.bg_view_search_edit);
        }
        // Attached to this view, so the icon and the EditText can be looked up with findViewById
        // right below.
        LayoutInflater.from(context).inflate(R.layout.view_search_edit, this, true);
        ivIcon = findViewById(R.id.iv_view_search_edit_icon);
        editView = findViewById(R.id.et_view_search_edit);
    }

    /**
     * 输入框本身（用于设置 OnEditorActionListener 等）
     */
    @NonNull
    public EditText getEditView() {
        return editView;
    }

    /**
     * 输入的文字（去掉首尾空格）
     */
    @NonNull
    public String getText() {
        // Whitespace-only input gives "", so callers can test for an empty search with isEmpty.
        return editView.getText() == null ? "" : editView.getText().toString().trim();
    }

    public void setText(String text) {
        // A null argument clears the field.
        editView.setText(text == null ? "" : text);
        editView.setSelection(editView.length());
    }

    @NonNull
    public String getHint() {
        CharSequence hint = editView.getHint();
        return hint == null ? "" : hint.toString();
    }

    public void setHint(String hint) {
        editView.setHint(hint);
    }

    /**
     * 是否显示搜索图标
     */
    public void setIconVisibility(boolean visible) {
        ivIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 收起软键盘
     */
    public void hideSoftKeyboard() {
        // The keyboard is hidden using the field's window token, and focus is cleared afterwards
        // even if the service lookup returned null.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
        editView.clearFocus();
    }
}
