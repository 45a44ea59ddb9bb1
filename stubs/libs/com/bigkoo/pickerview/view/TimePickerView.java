// Stand-in for Android-PickerView's TimePickerView (library not served by any registry): wheels for the date/time fields chosen by type.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * One wheel per shown field (year, month, day, hour, minute, second). The day wheel follows the
 * length of the chosen month. Confirm reports the chosen time; hidden fields keep the values of the
 * initial date.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar selected;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context, pickerOptions);
        selected = Calendar.getInstance();
        if (pickerOptions.date != null) {
            selected.setTimeInMillis(pickerOptions.date.getTimeInMillis());
        }
        // Only the years of startDate and endDate bound the wheels in this stub, while the library
        // also limits the months and days at both ends of the range.
        int startYear = pickerOptions.startDate != null ? pickerOptions.startDate.get(Calendar.YEAR) : 1900;
        int endYear = pickerOptions.endDate != null ? pickerOptions.endDate.get(Calendar.YEAR) : 2100;
        String[] labels = {pickerOptions.labelYear, pickerOptions.labelMonth, pickerOptions.labelDay,
                pickerOptions.labelHours, pickerOptions.labelMinutes, pickerOptions.labelSeconds};
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        boolean[] type = pickerOptions.type;
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = newWheel();
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            wheels[i] = wheel;
            if (type != null && i < type.length && type[i]) {
                addWheel(wheel, labels[i]);
            }
        }
        wheels[0].setValue(selected.get(Calendar.YEAR));
        wheels[1].setValue(selected.get(Calendar.MONTH) + 1);
        updateDayRange();
        wheels[2].setValue(selected.get(Calendar.DAY_OF_MONTH));
        wheels[3].setValue(selected.get(Calendar.HOUR_OF_DAY));
        wheels[4].setValue(selected.get(Calendar.MINUTE));
        wheels[5].setValue(selected.get(Calendar.SECOND));
        NumberPicker.OnValueChangeListener monthChange = (picker, oldVal, newVal) -> updateDayRange();
        wheels[0].setOnValueChangedListener(monthChange);
        wheels[1].setOnValueChangedListener(monthChange);
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar c = (Calendar) selected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1); // so that setting the month never rolls over
        for (int i = 0; i < 6; i++) {
            int value = wheels[i].getValue();
            c.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? value - 1 : value);
        }
        c.set(Calendar.MILLISECOND, 0);
        mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), v);
    }
}
