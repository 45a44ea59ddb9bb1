// Stand-in for Huawei HMS's ApiException (Huawei SDKs not served by any registry).
package com.huawei.hms.common;

/** A call to HMS Core failed. */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
