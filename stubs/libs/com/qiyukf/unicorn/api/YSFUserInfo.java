// Stand-in for Qiyu's YSFUserInfo (Qiyu customer-service SDK not served by any registry): the user shown to the service staff.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    /** The app's id for the user. */
    public String userId;
    /** The user's details, as the JSON text the service expects. */
    public String data;
}
