// Stand-in for FingerprintIdentify (library not served by any registry): fingerprint checks through the platform FingerprintManager.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Uses the device's fingerprint service (API 23+). Without a sensor, or below API 23, the hardware
 * reports as not enabled and nothing is identified. Exceptions from the service go to the
 * exception listener.
 */
@SuppressWarnings({"deprecation", "MissingPermission"})
public class FingerprintIdentify {
    private static final int FINGERPRINT_ERROR_CANCELED = 5;
    private static final int FINGERPRINT_ERROR_LOCKOUT = 7;
    private static final int FINGERPRINT_ERROR_LOCKOUT_PERMANENT = 9;

    private final Context mContext;
    private BaseFingerprint.ExceptionListener mExceptionListener;
    private boolean mSupportAndroidL;
    private FingerprintManager mManager;
    private CancellationSignal mCancellationSignal;

    public FingerprintIdentify(Context context) {
        mContext = context;
    }

    /**
     * Android 5 (API 21/22) has no platform fingerprint API; the flag is kept, but there is no
     * vendor SDK here, so such devices still report no hardware.
     */
    public void setSupportAndroidL(boolean supportAndroidL) {
        mSupportAndroidL = supportAndroidL;
    }

    public void setExceptionListener(BaseFingerprint.ExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
    }

    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            // Only the platform fingerprint service is looked up, unlike the library, which also
            // sets up vendor fingerprint SDKs for devices that lack it.
            mManager = mContext.getSystemService(FingerprintManager.class);
        } catch (Throwable e) {
            onException(e);
        }
    }

    public boolean isHardwareEnable() {
        if (mManager == null) {
            return false;
        }
        try {
            return mManager.isHardwareDetected();
        } catch (Throwable e) {
            onException(e);
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        if (mManager == null) {
            return false;
        }
        try {
            return mManager.hasEnrolledFingerprints();
        } catch (Throwable e) {
            onException(e);
            return false;
        }
    }

    /** Listens for fingers until one matches, maxAvailableTimes fail, or the sensor locks out. */
    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        if (!isHardwareEnable() || !isRegisteredFingerprint()) {
            return;
        }
        cancelIdentify();
        final CancellationSignal signal = new CancellationSignal();
        mCancellationSignal = signal;
        final int[] failures = {0};
        final boolean[] started = {false};
        try {
            mManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    started[0] = true;
                    finish(signal);
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    started[0] = true;
                    failures[0]++;
                    if (failures[0] >= maxAvailableTimes) {
                        finish(signal);
                        signal.cancel();
                        listener.onFailed(false);
                    } else {
                        listener.onNotMatch(maxAvailableTimes - failures[0]);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (signal.isCanceled() || errorCode == FINGERPRINT_ERROR_CANCELED) {
                        return;
                    }
                    finish(signal);
                    boolean locked = errorCode == FINGERPRINT_ERROR_LOCKOUT || errorCode == FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                    if (locked && !started[0]) {
                        listener.onStartFailedByDeviceLocked();
                    } else {
                        listener.onFailed(locked);
                    }
                }
            }, null);
        } catch (Throwable e) {
            finish(signal);
            onException(e);
        }
    }

    public void cancelIdentify() {
        if (mCancellationSignal != null) {
            CancellationSignal signal = mCancellationSignal;
            mCancellationSignal = null;
            signal.cancel();
        }
    }

    private void finish(CancellationSignal signal) {
        if (mCancellationSignal == signal) {
            mCancellationSignal = null;
        }
    }

    private void onException(Throwable e) {
        if (mExceptionListener != null) {
            mExceptionListener.onCatchException(e);
        }
    }
}
