// Stand-in for MagicIndicator's FragmentContainerHelper (library not served by any registry): drives indicators without a ViewPager.
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the attached indicators to a selected index as a pager would: it reports the selection,
 * then animates the scroll from the previous index to the new one and settles.
 */
public class FragmentContainerHelper {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_SETTLING = 2;
    /**
     * The duration and interpolator are fixed here. The library's helper lets callers change both
     * through setDuration and setInterpolator. Its handlePageSelected also takes a flag to jump
     * without animating, which this stub lacks.
     */
    private static final long DURATION = 150;

    private final List<MagicIndicator> mMagicIndicators = new ArrayList<>();
    private int mLastSelectedIndex = -1;
    private ValueAnimator mScrollAnimator;

    public FragmentContainerHelper() {
    }

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        attachMagicIndicator(magicIndicator);
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        if (!mMagicIndicators.contains(magicIndicator)) {
            mMagicIndicators.add(magicIndicator);
        }
    }

    public void handlePageSelected(final int selectedIndex) {
        if (mLastSelectedIndex == selectedIndex) {
            return;
        }
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int from = mLastSelectedIndex;
        mLastSelectedIndex = selectedIndex;
        if (from < 0) {
            // nothing was selected before: show the selection at once
            dispatchPageSelected(selectedIndex);
            dispatchPageScrolled(selectedIndex, 0f, 0);
            return;
        }
        dispatchPageScrollStateChanged(SCROLL_STATE_SETTLING);
        dispatchPageSelected(selectedIndex);
        mScrollAnimator = ValueAnimator.ofFloat(from, selectedIndex);
        mScrollAnimator.setDuration(DURATION);
        mScrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mScrollAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int position = (int) Math.floor(value);
            dispatchPageScrolled(position, value - position, 0);
        });
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                dispatchPageScrolled(selectedIndex, 0f, 0);
                dispatchPageScrollStateChanged(SCROLL_STATE_IDLE);
            }
        });
        mScrollAnimator.start();
    }

    private void dispatchPageSelected(int position) {
        for (MagicIndicator indicator : mMagicIndicators) {
            indicator.onPageSelected(position);
        }
    }

    private void dispatchPageScrolled(int position, float offset, int offsetPixels) {
        for (MagicIndicator indicator : mMagicIndicators) {
            indicator.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void dispatchPageScrollStateChanged(int state) {
        for (MagicIndicator indicator : mMagicIndicators) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
