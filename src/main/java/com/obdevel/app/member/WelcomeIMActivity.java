/*
 * Launch screen that routes the user to the main screen only after a stored agreement flag is
 * present. onCreate initializes the SDKs when agreement is already stored. On the process's first
 * entry it also shows a splash background, and onResume then routes after one second. Each routing
 * path ends in showMainActivity. That method either navigates and finishes, or opens the agreement
 * dialog. Accepting the dialog initializes the SDKs, stores the flag and retries the navigation.
 */
package com.obdevel.app.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obdevel.app.member.im.IMAppcation;
import com.obdevel.app.member.utils.InItPushExt;
import com.obdevel.baselib.api.LoginResultHelp;
import com.obdevel.baselib.app.ApplicationInitModel;
import com.obdevel.baselib.utils.StatusBarUtil;
import com.obdevel.baselib.utils.SysInfoUtil;
import com.obdevel.common.dialogs.AgreementDialogFragment;
import com.obdevel.im.IMHelp;
import com.obdevel.im.common.CommonUtil;
import com.obdevel.im.common.activity.UI;
import com.obdevel.im.common.util.log.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/app/activity/welcome")
public class WelcomeIMActivity extends UI {
    private static final String TAG = "WelcomeActivity";

    /**
     * Static, so it survives new instances of this activity within the same process. onResume
     * clears it on the first resume, so only the first launch in a process shows the splash and
     * waits.
     */
    private static boolean firstEnter = true; // 是否首次进入

    /**
     * True from showSplashView until the delayed runnable in onResume runs. While it is true,
     * onNewIntent leaves routing to that runnable.
     */
    private boolean customSplash = false; // 是否正在显示闪屏

    /**
     * Called from onCreate when agreement is already stored and from the dialog's onAgree.
     * IMAppcation.initSdk guards itself with a flag, but the other three calls run every time this
     * method runs. The cast throws ClassCastException if the application is not an IMAppcation.
     */
    private void initSDK() {
        ApplicationInitModel.Companion.init(getApplication()); //初始化参数
        ((IMAppcation)getApplication()).initSdk();
        initUmeng();
        InItPushExt.INSTANCE.initPush(getApplication());
    }

    private void initUmeng() {
        /**
         * 初始化common库
         * 参数1:上下文
         * 参数2:【友盟+】 AppKey
         * 参数3:【友盟+】 Channel
         * 参数4:设备类型
         * 参数5:Push推送业务的secret，不需要则传空
         */
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", SysInfoUtil.getChannelStr(),
                UMConfigure.DEVICE_TYPE_PHONE, "");

        // 页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        UMConfigure.setProcessEvent(true);

        // 关闭统计日志输出
        UMConfigure.setLogEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the SDKs are set up before any base-class work. Without a
        // stored agreement, setup waits until onAgree.
        if (isAgreeAgreement()) {
            initSDK();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_im);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.setLightMode(this);

        if (savedInstanceState != null) {
            setIntent(new Intent()); // 把之前Activity携带的Intent重置，以免再次被处理
        }

        // Later entries in the same process skip the splash and route at once.
        if (!firstEnter) {
            onIntent();
        } else {
            showSplashView();
        }
    }

    /**
     * 显示默认的闪屏图
     */
    private void showSplashView() {
        getWindow().setBackgroundDrawableResource(R.drawable.welcome_drawable);
        customSplash = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // During the splash the new intent is only stored, and the pending runnable from onResume
        // does the routing.
        if (!customSplash) {
            onIntent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume in a process schedules routing. Any later resume, such as
        // returning from the dialog, leaves here.
        if (firstEnter) {
            firstEnter = false;
        } else {
            return;
        }

        // Clearing customSplash first lets later onNewIntent calls route directly. A valid IM
        // login goes through onIntent, which may just finish the activity. Otherwise the
        // main-screen path runs, which still applies the agreement gate.
        Runnable runnable = () -> {
            customSplash = false;

            if (canAutoLogin()) {
                onIntent();
            } else {
                showMainActivity();
            }
        };

        if (customSplash) {
            // With the splash shown, routing waits 1000 ms. The Handler takes the looper of the
            // calling thread, which is the main thread in onResume.
            new Handler().postDelayed(runnable, 1000L);
        } else {
            // 直接跳转，不需要显示启动图
            runnable.run();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super has saved means nothing it stored, fragment state included, comes
        // back when the activity is recreated.
        outState.clear();
    }

    /**
     * 处理Intent：任务栈未恢复时进入主页面，否则直接关闭
     */
    private void onIntent() {
        LogUtil.i(TAG, "onIntent...");
        // When SysInfoUtil.stackResumed returns true, the activity only closes and opens nothing.
        if (!SysInfoUtil.stackResumed(this)) {
            showMainActivity();
        } else {
            finish();
        }
    }

    private boolean canAutoLogin() {
        LoginInfo loginInfo = LoginResultHelp.INSTANCE.getImLoginInfo();
        // The auto-login decision rests entirely on LoginInfo.valid for the stored IM login.
        return loginInfo.valid();
    }

    /**
     * 解析通知启动参数
     */
    private void parseNotifyIntent(Intent intent) {
        // Stays null if parsing throws or the extras do not match, and the main screen then opens
        // without a message.
        IMMessage message = null;
        try {
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                // Only a list of exactly one message is used. An empty list, or one with two or
                // more messages, leaves message null.
                if (!CommonUtil.isEmpty(messages) && messages.size() <= 1) {
                    message = messages.get(0);
                }
            } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")) {
                String sessionJson = intent.getStringExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT");
                JSONArray jsonArray = new JSONArray(sessionJson);
                // The session JSON is likewise used only when the array has exactly one element.
                // An empty message is built from its sessionId, sessionType and time fields.
                if (jsonArray.length() > 0 && jsonArray.length() < 2) {
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    jsonObject.optString("uuid");
                    message = MessageBuilder.createEmptyMessage(jsonObject.optString("sessionId"), SessionTypeEnum.typeOfValue(jsonObject.optInt("sessionType")), jsonObject.optLong("time"));
                }
            }
        } catch (Throwable t) {
            // 解析失败时按无消息处理
        }
        showMainActivity(message);
    }

    private void parseFCMNotifyIntent(String data) {
        Map map = JSON.parseObject(data, Map.class);
        String sessionId = (String) map.get("sessionID");
        String sessionTypeStr = (String) map.get("sessionType");
        // A reply missing either key routes with no message.
        if (sessionId == null || sessionTypeStr == null) {
            showMainActivity(null);
            return;
        }

        // sessionType must be a decimal string; otherwise Integer.valueOf throws
        // NumberFormatException, which is not caught here. The message time is fixed at 0.
        IMMessage message = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.typeOfValue(Integer.valueOf(sessionTypeStr)), 0L);
        showMainActivity(message);
    }

    private void showMainActivity() {
        showMainActivity(null);
    }

    private void showMainActivity(IMMessage message) {
        if (isAgreeAgreement()) {
            LogUtils.d("已同意用户协议");
            Postcard postcard = ARouter.getInstance()
                    .build("/user/activity/main")
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            // The message is attached only when its session id equals IMHelp's account. For
            // example, session "abc" with account "abc" is attached, while "xyz" is dropped.
            // IMAppcation stores that account lowercased, and equals is case-sensitive.
            if (message != null && message.getSessionId().equals(IMHelp.getAccount())) {
                postcard.withSerializable("com.netease.nim.EXTRA.NOTIFY_CONTENT", message);
            }
            postcard.navigation(this);

            // Finishing after navigation takes this screen off the back stack.
            finish();
        } else {
            LogUtils.d("未同意用户协议");
            // The message is passed into the dialog so that accepting still delivers it.
            showAgreementDialogFragment(message);
        }
    }

    private static final String agreement_whether_agree = "agreement_whether_agree";

    private boolean isAgreeAgreement() {
        // Any non-empty stored value counts as agreement. A missing key defaults to empty, so the
        // first run reads false.
        return !SPUtils.getInstance().getString(agreement_whether_agree, "").isEmpty();
    }

    private void showAgreementDialogFragment(IMMessage message) {
        AgreementDialogFragment agreementDialogFragment = new AgreementDialogFragment();
        agreementDialogFragment.show(getSupportFragmentManager(), agreementDialogFragment.getClass().getName());
        agreementDialogFragment.setOnAgreementListener(new AgreementDialogFragment.OnAgreementListener() {
            @Override
            public void onCancel() {
                LogUtils.d("不同意将关闭app");
                // Rejecting the agreement exits the whole app.
                AppUtils.exitApp();
            }

            @Override
            public void onAgree() {
                // The SDKs are initialized and the flag is stored before the retry. This makes
                // showMainActivity's check pass, so it navigates instead of reopening the dialog.
                initSDK();
                SPUtils.getInstance().put(agreement_whether_agree, "true");
                showMainActivity(message);
            }
        });
    }
}
