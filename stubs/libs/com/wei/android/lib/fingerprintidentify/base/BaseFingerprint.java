// Stand-in for FingerprintIdentify's BaseFingerprint (library not served by any registry): the callbacks of a fingerprint check.
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    /** Results of one identification started with FingerprintIdentify.startIdentify. */
    public interface IdentifyListener {
        void onSucceed();

        /** A finger did not match; availableTimes attempts are left. */
        void onNotMatch(int availableTimes);

        /** Identification ended without a match; isDeviceLocked when the sensor locked out. */
        void onFailed(boolean isDeviceLocked);

        /** Identification could not start because the sensor is locked out. */
        void onStartFailedByDeviceLocked();
    }

    /** An exception thrown by the fingerprint service. */
    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }

    private BaseFingerprint() {
    }
}
