// Stand-in for Aliyun identity's IdentityResponse (SDK only distributed as loose AAR files).
package com.aliyun.identity.platform.api;

/** The outcome of a verification: code 1000 means verified. */
public class IdentityResponse {
    public int code;
    public String message;

    public IdentityResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
