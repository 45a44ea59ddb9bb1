package com.obdevel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obdevel.common.R;

/**
 * 数量加减控件（－ 数量 ＋），数量范围 1..maxNumber。
 * Java getters/setters, so Kotlin can use both {@code number} and {@code getNumber()}.
 */
public class NumberAddAndSubtractView extends LinearLayout {

    /**
     * 点击加、减改变数量后回调（代码设置数量时不回调）
     */
    public interface OnNumberAddAndSubtractListener {
        void onNumberChanged(int number);
    }

    private static final int MIN_NUMBER = 1;

    private final TextView tvSubtract;
    private final TextView tvNumber;
    private final TextView tvAdd;

    private int number = MIN_NUMBER;

    private int maxNumber = Integer.MAX_VALUE;

    @Nullable
    private OnNumberAddAndSubtractListener listener;

    public NumberAddAndSubtractView(Context context) {
        this(context, null);
    }

    public NumberAddAndSubtractView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_number_add_and_subtract, this, true);
        tvSubtract = findViewById(R.id.btn_view_number_add_and_subtract_subtract);
        tvNumber = findViewById(R.id.tv_view_number_add_and_subtract_number);
        tvAdd = findViewById(R.id.btn_view_number_add_and_subtract_add);
        tvSubtract.setOnClickListener(v -> changeNumber(number - 1));
        tvAdd.setOnClickListener(v -> changeNumber(number + 1));
        updateViews();
    }

    public int getNumber() {
        return number;
    }

    /**
     * 设置数量，限制在 1..maxNumber 之内
     */
    public void setNumber(int number) {
        this.number = clamp(number);
        updateViews();
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    /**
     * 设置最大数量（不小于 1），当前数量超出时改为最大数量
     */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = Math.max(MIN_NUMBER, maxNumber);
        this.number = clamp(this.number);
        updateViews();
    }

    public void setOnNumberAddAndSubtractListener(@Nullable OnNumberAddAndSubtractListener listener) {
        this.listener = listener;
    }

    private void changeNumber(int newNumber) {
        int value = clamp(newNumber);
        if (value == number) return;
        number = value;
        updateViews();
        if (listener != null) {
            listener.onNumberChanged(number);
        }
    }

    private int clamp(int value) {
        return Math.max(MIN_NUMBER, Math.min(maxNumber, value));
    }

    private void updateViews() {
        tvNumber.setText(String.valueOf(number));
        setButtonEnabled(tvSubtract, number > MIN_NUMBER);
        setButtonEnabled(tvAdd, number < maxNumber);
    }

    private static void setButtonEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.4f);
    }
}
