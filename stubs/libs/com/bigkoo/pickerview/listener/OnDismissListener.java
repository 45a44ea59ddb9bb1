// Stand-in for Android-PickerView's OnDismissListener (library not served by any registry).
package com.bigkoo.pickerview.listener;

/** Called when a picker closes, however it closes; o is the picker. */
public interface OnDismissListener {
    void onDismiss(Object o);
}
