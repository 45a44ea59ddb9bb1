// Stand-in for Huawei HMS's ActivityMgr (Huawei SDKs not served by any registry): holds the application for the HMS SDK.
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    private Application application;

    public void init(Application application) {
        this.application = application;
    }
}
