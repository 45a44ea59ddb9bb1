/*
 * Application subclass that adds a one-shot SDK setup, which the launch screen calls once
 * agreement exists. initSdk initializes the HMS activity manager, Heytap push, the PinYin tables
 * and the QiYu customer-service SDK. onCreate adds nothing beyond the parent class.
 */
package com.obdevel.app.member.im;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.unicorn.api.Unicorn;
import com.obdevel.app.member.AppApplication;
import com.obdevel.app.member.im.mixpush.IMPushContentProvider;
import com.obdevel.app.member.im.ysf.imageloader.GlideImageLoader;
import com.obdevel.baselib.api.LoginResultHelp;
import com.obdevel.im.IMHelp;
import com.obdevel.im.api.NimUIKit;
import com.obdevel.im.api.UIKitOptions;
import com.obdevel.im.business.contact.core.query.PinYin;
import com.obdevel.im.ysf.YSFUserInfoHelp;

public class IMAppcation extends AppApplication {

    private static final String TAG = "IMAppcation";

    /**
     * Set to true on the first initSdk call, before the thread check.
     */
    private boolean isSdkInit = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * 七鱼初始化
     */
    private void initQiYuSdk() {
        // The result is only logged, and a false result does not stop initSdk.
        boolean isInitQY = Unicorn.init(this, IMHelp.getQiYuAppKey(), YSFUserInfoHelp.INSTANCE.getYsfOptions(this,""), new GlideImageLoader(this));
        if (isInitQY == true) {
            LogUtils.d("七鱼客服 init true");
        } else {
            LogUtils.d("七鱼客服 init false");
        }
    }

    private LoginInfo getLoginInfo() {
        LoginInfo loginInfo = LoginResultHelp.INSTANCE.getImLoginInfo();
        Log.i(TAG, String.format("getLoginInfo account:%s loginExt:%s", loginInfo.getAccount(), loginInfo.getLoginExt()));
        if (!TextUtils.isEmpty(loginInfo.getAccount())) {
            // The account is stored lowercased, so "Abc" becomes "abc" in IMHelp. An empty account
            // leaves IMHelp unchanged.
            IMHelp.setAccount(loginInfo.getAccount().toLowerCase());
        }
        return loginInfo;
    }

    private void initUIKit() {
        // 初始化
        NimUIKit.init(this, buildUIKitOptions());
        // NIM 自定义推送消息配置
        NimUIKit.setCustomPushContentProvider(new IMPushContentProvider());
    }

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // The UI kit cache is the "/app" subdirectory of the NIM app cache directory.
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/app";
        return options;
    }

    public void initSdk() {
        if(isSdkInit){
            return;
        }
        isSdkInit = true;
        // The initializers run only when the call comes on the main thread. The flag is already
        // true either way, so every later call returns early.
        if(ThreadUtils.isMainThread()){
            ActivityMgr.INST.init(IMAppcation.this);
            HeytapPushManager.init(IMAppcation.this, true);
            PinYin.init(IMAppcation.this);
            PinYin.validate();
            initQiYuSdk();
        }
    }
}
