// Stand-in for Aliyun identity's IdentityCallback (SDK only distributed as loose AAR files).
package com.aliyun.identity.platform.api;

public interface IdentityCallback {
    /** The verification ended; returns whether the response was handled. */
    boolean response(IdentityResponse response);
}
