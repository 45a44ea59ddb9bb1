// Stand-in for Huawei HMF's OnCompleteListener (Huawei SDKs not served by any registry).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
