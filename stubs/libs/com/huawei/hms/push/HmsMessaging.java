// Stand-in for Huawei HMS's HmsMessaging (Huawei SDKs not served by any registry): HMS Core is not present here.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

/** Push switches go to HMS Core, which is not on this device: they complete as failed. */
public class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOffPush() {
        return new FailedTask<>(new ApiException("HMS Core is not available"));
    }

    private static final class FailedTask<T> extends Task<T> {
        private final Exception exception;

        FailedTask(Exception exception) {
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            listener.onComplete(this);
            return this;
        }
    }
}
