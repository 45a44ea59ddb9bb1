// Stand-in for NiceRatingBar's OnRatingChangedListener (library not served by any registry).
package com.kaelli.niceratingbar;

public interface OnRatingChangedListener {
    void onRatingChanged(float rating);
}
