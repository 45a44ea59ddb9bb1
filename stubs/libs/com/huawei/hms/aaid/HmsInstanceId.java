// Stand-in for Huawei HMS's HmsInstanceId (Huawei SDKs not served by any registry): HMS Core is not present here.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/** Push tokens come from HMS Core, which is not on this device: getToken fails. */
public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS Core is not available");
    }
}
