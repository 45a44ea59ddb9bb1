// Stand-in for Android-PickerView's OptionsPickerView (library not served by any registry): a wheel of options.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/** One wheel showing the items (their toString()); confirm reports the chosen index as options1. */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;
    private List<T> items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context, pickerOptions);
        wheel = newWheel();
        addWheel(wheel, pickerOptions.label1);
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
        int size = optionsItems == null ? 0 : optionsItems.size();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, size - 1));
        if (size > 0) {
            String[] shown = new String[size];
            for (int i = 0; i < size; i++) {
                shown[i] = String.valueOf(optionsItems.get(i));
            }
            wheel.setDisplayedValues(shown);
            wheel.setValue(Math.max(0, Math.min(mPickerOptions.option1, size - 1)));
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.optionsSelectListener == null || items == null || items.isEmpty()) {
            return;
        }
        // This stub shows a single wheel, so options2 and options3 are always 0; the library can
        // link up to three wheels of options.
        mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
    }
}
