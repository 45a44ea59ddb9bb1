// Stand-in for Heytap push's ICallBackResultService (Heytap push SDK not served by any registry).
package com.heytap.msp.push.callback;

/** Results of Heytap push calls: response codes, 0 meaning success. */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
