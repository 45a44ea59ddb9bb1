// Stand-in for Huawei HMF's Task (Huawei SDKs not served by any registry): the result of an asynchronous call.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    /** Why the task failed; null when it succeeded. */
    public abstract Exception getException();

    /** The listener is told once the task is complete (at once if it already is). */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
