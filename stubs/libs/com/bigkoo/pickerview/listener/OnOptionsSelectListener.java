// Stand-in for Android-PickerView's OnOptionsSelectListener (library not served by any registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called with the picked option indexes when the picker is confirmed; v is the confirm button. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
