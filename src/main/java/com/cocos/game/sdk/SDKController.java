/*
 * Static bridge between the Cocos script layer and the Android channel SDKs. At startup,
 * initContext or initSdk stores the activity. initSdk then reads manifest meta-data once, starts
 * OAID collection, and initialises the Douyin or Kuaishou conversion SDK chosen by the channel
 * number's range. Script calls arrive in scriptCallJava as a function name plus a string argument
 * and are sent to the payment, login, Bugly, tracking, device-info and APK-install helpers.
 * Results that arrive later go back through sendEvent as JSON messages on the "SdkCtrl" bridge
 * channel. All state is static and shared, so sActivity must be set before most calls, and events
 * raised before the script calls jsReady are queued until setJsReady flushes them.
 */
package com.cocos.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.cocos.lib.JsbBridge;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SDKController {
    private static final String TAG = "SDKController";
    /**
     * Shared activity used by every SDK call. It is replaced on each non-null initContext or
     * initSdk call and is never cleared here, so helpers either null-check it or rely on their
     * catch blocks.
     */
    private static Activity sActivity;

    // 渠道信息（启动期从 meta-data 读取）
    private static int sChannel;
    /**
     * Derived from sChannel by getChannelType inside readMetaData. Only the values 5 (Douyin) and
     * 6 (Kuaishou) select an SDK in initSdk, trackEvent and the page lifecycle hooks; 0 means no
     * range matched.
     */
    private static int sChannelType;
    private static int sApplyId;
    private static String sApplyName = "";
    private static boolean sCheck;
    private static boolean sTest;
    private static String sWxAppId = "";

    // 一键登录密钥（meta-data onekeyLoginId）
    private static String sOneKeyLoginId = "";

    // OAID（异步采集，可能为空）
    private static String sOaid = "";

    // ===== Bugly 常量 =====
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    // ===== 待发送事件缓冲 =====
    // JS 就绪前发送的事件先缓存；JS 调用 jsReady 触发 setJsReady() 时批量发送。
    private static volatile boolean sJsReady = false;
    /**
     * Guarded by its own monitor. sendEvent checks sJsReady inside that lock, so a message is
     * either queued or sent directly, never both.
     */
    private static final List<String> sPendingEvents = new ArrayList<>();

    // ===== 一次性 init 保护 =====
    // 渠道 SDK 与 Bugly 只初始化一次。
    private static volatile boolean sSdkInited = false;
    /**
     * Like sSdkInited, this flag is set before the SDK call it protects. A call that then throws
     * is therefore not retried on a later request.
     */
    private static volatile boolean sBuglyInited = false;

    /**
     * Only records the activity and reads no configuration. Before initSdk runs, channel fields
     * keep their defaults, so getChannelType returns "0".
     */
    public static void initContext(Activity activity) {
        if (activity != null) {
            sActivity = activity;
        }
    }

    /**
     * The activity is refreshed on every call, but the guard below makes the meta-data read and
     * SDK start happen once per process. The flag is set before the work, so a second call, even
     * after a failure, only swaps the activity.
     */
    public static void initSdk(Activity activity) {
        if (activity == null) {
            return;
        }
        sActivity = activity;
        if (sSdkInited) {
            return;
        }
        sSdkInited = true;

        // Must run before the switch because it fills sChannelType. A missing meta-data bundle
        // leaves it at 0, which falls to the default branch.
        readMetaData(activity);

        // OAID 采集：Android 10+ (API 29) 异步获取后存入 sOaid
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                QfyyIdHelper helper =
                        new QfyyIdHelper(new QfyyIdHelper.AppIdsUpdater() {
                            @Override
                            public void onIdsValid(String oaid) {
                                // A null id is stored as "", so readers never see null from this
                                // path.
                                sOaid = (oaid == null) ? "" : oaid;
                                Log.d(TAG, "OAID: " + (sOaid.isEmpty() ? "(empty)" : sOaid));
                            }
                        }, "msaoaidsec");
                helper.getDeviceIds(activity);
            } catch (Throwable t) {
                Log.e(TAG, "OAID init failed", t);
            }
        }

        Log.d(TAG, "初始化 准备 channel: " + sChannel + " isTest: " + sTest);

        // Example: sdkChannel 5012 maps to type 5 and starts the Douyin SDK; 60001 maps to 6 and
        // starts Kuaishou. Types 1–4 and 7–9 only log an error.
        switch (sChannelType) {
            case 5:
                initDouyinSDK();
                break;
            case 6:
                initKuaiShouSDK();
                break;
            default:
                Log.e(TAG, "initSdk 未有SDK (channelType=" + sChannelType + ")");
                break;
        }
    }

    /**
     * Each key is copied only when present, so absent keys keep their field defaults. getString
     * can still return null for a key whose value is not a string, which is why getWxAppId
     * null-guards.
     */
    private static void readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle == null) return;

            if (bundle.containsKey("sdkChannel")) {
                sChannel = bundle.getInt("sdkChannel");
            }
            // Computed even when sdkChannel is absent; then the channel is 0 and the type is 0.
            sChannelType = getChannelType(sChannel);

            if (bundle.containsKey("applyId")) {
                sApplyId = bundle.getInt("applyId");
            }
            if (bundle.containsKey("applyName")) {
                sApplyName = bundle.getString("applyName");
            }
            if (bundle.containsKey("Check")) {
                sCheck = bundle.getBoolean("Check");
            }
            if (bundle.containsKey("Test")) {
                sTest = bundle.getBoolean("Test");
            }
            if (bundle.containsKey("WX_APPID")) {
                sWxAppId = bundle.getString("WX_APPID");
            }
            // 一键登录密钥
            if (bundle.containsKey("onekeyLoginId")) {
                sOneKeyLoginId = bundle.getString("onekeyLoginId");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 按渠道号区间映射渠道类型 (x000~x999 或 x0000~x9999 -> x)
    public static int getChannelType(int channel) {
        if ((channel >= 1000 && channel < 2000) || (channel >= 10000 && channel < 20000)) return 1;
        if ((channel >= 2000 && channel < 3000) || (channel >= 20000 && channel < 30000)) return 2;
        if ((channel >= 3000 && channel < 4000) || (channel >= 30000 && channel < 40000)) return 3;
        if ((channel >= 4000 && channel < 5000) || (channel >= 40000 && channel < 50000)) return 4;
        if ((channel >= 5000 && channel < 6000) || (channel >= 50000 && channel < 60000)) return 5; // 抖音
        if ((channel >= 6000 && channel < 7000) || (channel >= 60000 && channel < 70000)) return 6; // 快手
        if ((channel >= 7000 && channel < 8000) || (channel >= 70000 && channel < 80000)) return 7;
        if ((channel >= 8000 && channel < 9000) || (channel >= 80000 && channel < 90000)) return 8;
        if ((channel >= 9000 && channel < 10000) || (channel >= 90000 && channel < 100000)) return 9;
        return 0;
    }

    // ===== 快手 SDK 初始化 =====
    private static void initKuaiShouSDK() {
        try {
            String channelStr = String.valueOf(sChannel);
            Log.d(TAG, "initSDK monitorActivity 快手 channel " + channelStr);
            // sActivity is non-null here because initSdk assigns it before reaching the switch.
            TurboConfig config = TurboConfig.TurboConfigBuilder.create(sActivity)
                    .setAppId(String.valueOf(sApplyId))
                    .setAppName(sApplyName)
                    .setAppChannel(channelStr)
                    .setEnableDebug(sTest)
                    .build();
            TurboAgent.init(config);
            TurboAgent.onAppActive();
            Log.d(TAG, "快手SDK初始化成功");
        } catch (Exception e) {
            Log.e(TAG, "快手SDK初始化失败", e);
        }
    }

    // ===== 抖音 SDK 初始化 =====
    private static void initDouyinSDK() {
        try {
            // The Hume channel and version are only logged here; script code can re-read the
            // channel through getHumeChannel.
            String humeChannel = HumeSDK.getChannel(sActivity);
            String humeVersion = HumeSDK.getVersion();
            Log.d(TAG, "Hume channel: " + humeChannel + " version: " + humeVersion);

            BDConvertConfig config = new BDConvertConfig();
            config.setAutoSendLaunchEvent(true);
            config.setEnableLog(sTest);
            config.setPlaySessionEnable(true);
            config.setEnableOAID(true);
            // Each SDK callback is forwarded to script as an event. Payloads are built by string
            // concatenation, so every text value passes through safe() to keep the JSON quotes
            // balanced. Example: the message a "b" becomes a 'b'.
            config.setLifecycleCallback(new BDConvertLifecycleCallback() {
                @Override
                public void onInitSuccess() {
                    sendEvent("OnAppConvertInitSuccess", null);
                }

                @Override
                public void onInitFailure(int code, Throwable throwable) {
                    sendEvent("OnAppConvertInitFailure",
                            "{\"code\":" + code + ",\"msg\":\"" + safe(throwable) + "\"}");
                }

                @Override
                public void onOtherError(int code, Throwable throwable) {
                    sendEvent("OnAppConvertOtherError",
                            "{\"code\":" + code + ",\"msg\":\"" + safe(throwable) + "\"}");
                }

                @Override
                public void onEventSendSuccess(String eventName, String requestId) {
                    sendEvent("OnAppConvertEventSendSuccess",
                            "{\"eventName\":\"" + safe(eventName) + "\",\"requestId\":\"" + safe(requestId) + "\"}");
                }

                @Override
                public void onEventSendFailure(String eventName, int code, String msg, Throwable throwable) {
                    sendEvent("OnAppConvertEventSendFailure",
                            "{\"eventName\":\"" + safe(eventName) + "\",\"code\":" + code + ",\"reason\":\"" + safe(msg) + "\"}");
                }
            });
            // The activity is passed twice, once as context and once as the activity argument.
            BDConvert.INSTANCE.init(sActivity, config, sActivity);
            Log.d(TAG, "抖音SDK初始化成功");
        } catch (Exception e) {
            Log.e(TAG, "抖音SDK初始化失败", e);
        }
    }

    /** 给 JS 发一条事件; data 可为 null */
    public static void sendEvent(String name, String data) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("method", name);
            if (data != null && !data.isEmpty()) {
                msg.put("data", data);
            }
            String msgStr = msg.toString();
            // JS 尚未就绪：先缓存，setJsReady() 时发送
            synchronized (sPendingEvents) {
                if (!sJsReady) {
                    sPendingEvents.add(msgStr);
                    return;
                }
            }
            JsbBridge.sendToScript("SdkCtrl", msgStr);
        } catch (Exception e) {
            Log.e(TAG, "sendEvent " + name + " error", e);
        }
    }

    /** 拼接 JSON 字符串字段时，把双引号换成单引号 */
    private static String safe(String s) {
        // Only double quotes are replaced. The result is meant to sit inside a quoted JSON field
        // built by hand.
        return s == null ? "" : s.replace("\"", "'");
    }
    private static String safe(Throwable t) {
        // Falls back to "" for both a null throwable and a null message.
        return t == null ? "" : safe(t.getMessage());
    }

    // ===== 支付宝支付 =====
    private static void alipay(String orderInfo) {
        if (sActivity == null || orderInfo == null || orderInfo.isEmpty()) {
            sendEvent("OnPayFail", "Ali");
            return;
        }
        // Captured so that a later change to sActivity does not affect this payment.
        final Activity act = sActivity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(act);
                    final Map<String, String> result = alipay.payV2(orderInfo, true);
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PayResult payResult = new PayResult(result);
                            String resultStatus = payResult.getResultStatus();
                            Log.i(TAG, "onALIPayFinish, result = " + payResult);
                            // Only the status string "9000" counts as success. Any other status,
                            // including a null one, reports OnPayFail with data "Ali".
                            if (!"9000".equals(resultStatus)) {
                                sendEvent("OnPayFail", "Ali");
                            } else {
                                sendEvent("OnPaySucess", "Ali");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "alipay error", e);
                    // This failure event is sent from the background thread, unlike the result
                    // events above.
                    sendEvent("OnPayFail", "Ali");
                }
            }
        }).start();
    }

    // ===== 微信登录 =====
    private static void wxLogin() {
        // Sends the auth request built from the WX_APPID meta-data. No result comes back through
        // this class; the call only dispatches the request.
        IWXAPI api = WXAPIFactory.createWXAPI(sActivity, sWxAppId, false);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "jinglinglianmeng_login";
        api.sendReq(req);
    }

    // ===== 微信支付 =====
    private static void wxPay(JSONObject payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(sActivity, sWxAppId, false);
        PayReq req = new PayReq();
        req.appId = sWxAppId;
        req.partnerId = payInfo.optString("partnerId");
        req.prepayId = payInfo.optString("prepayId");
        req.nonceStr = payInfo.optString("nonceStr");
        req.timeStamp = payInfo.optString("timeStamp");
        req.sign = payInfo.optString("sign");
        req.packageValue = payInfo.optString("packageValue");
        api.sendReq(req);
    }

    // ===== JS 调 Java 统一入口 =====
    public static String scriptCallJava(String functionName, String arg) {
        try {
            if ("sdkInit".equals(functionName)) {
                // Uses the stored activity, so initContext must already have run or initSdk
                // returns without doing anything.
                initSdk(sActivity);
                return "ok";
            }
            if ("getSdkChannel".equals(functionName)) {
                return String.valueOf(sChannel);
            }
            if ("getChannelType".equals(functionName)) {
                return String.valueOf(sChannelType);
            }
            if ("getOAID".equals(functionName)) {
                return sOaid == null ? "" : sOaid;
            }
            if ("getAndroidId".equals(functionName)) {
                return getAndroidId();
            }
            if ("isCanLogin".equals(functionName)) {
                return String.valueOf(isCanLogin());
            }
            // 支付 (arg = {type:"ali"|"wx", ...})
            if ("pay".equals(functionName)) {
                pay(arg);
                return "ok";
            }
            // 登录 / 授权
            if ("wxLogin".equals(functionName)) {
                wxLogin();
                return "ok";
            }
            if ("oneKeyLoginInit".equals(functionName)) {
                initOneKeyLogin();
                return "ok";
            }
            if ("openLoginAuth".equals(functionName)) {
                openLoginAuth();
                return "ok";
            }
            if ("getPhoneInfoStatus".equals(functionName)) {
                getPhoneInfoStatus();
                return "ok";
            }
            // 渠道上报事件透传 (arg = {event, ...})
            if ("trackEvent".equals(functionName)) {
                trackEvent(arg);
                return "ok";
            }
            if ("buglyInit".equals(functionName)) {
                buglyInit(arg);
                return "ok";
            }
            if ("buglySetUserId".equals(functionName)) {
                buglySetUserId(arg);
                return "ok";
            }
            if ("buglyReportException".equals(functionName)) {
                buglyReportException(arg);
                return "ok";
            }
            if ("getHumeChannel".equals(functionName)) {
                // May throw when sActivity is null; the outer catch then turns that into an
                // "error:" reply.
                return HumeSDK.getChannel(sActivity);
            }
            if ("hideSplash".equals(functionName)) {
                // 空操作
                return "ok";
            }
            if ("getDeviceInfo".equals(functionName)) {
                return getDeviceInfo();
            }
            if ("jsReady".equals(functionName)) {
                setJsReady();
                return "ok";
            }
            if ("installApk".equals(functionName)) {
                installApk(arg);
                return "ok";
            }
            return "unknown method: " + functionName;
        } catch (Exception e) {
            Log.e(TAG, "scriptCallJava " + functionName + " error", e);
            return "error:" + e.getMessage();
        }
    }

    /**
     * Sends OnPrivacyAgree with no data key, because empty data is dropped by sendEvent.
     */
    public static void sendPrivacyAgree() {
        sendEvent("OnPrivacyAgree", "");
    }

    /**
     * JS 加载完成后调用, 通知 native 可以开始发事件了;
     * native 此前累积的事件全部一次性发给 JS。
     */
    public static void setJsReady() {
        // Set before the lock is taken, so events raised from here on bypass the queue. A second
        // call finds the queue empty and returns early.
        sJsReady = true;
        List<String> snapshot;
        synchronized (sPendingEvents) {
            if (sPendingEvents.isEmpty()) return;
            // The queue is copied and cleared under the lock, and the bridge calls happen outside
            // it, so sendEvent callers are not blocked during the flush. One failed message is
            // logged and the rest still go out.
            snapshot = new ArrayList<>(sPendingEvents);
            sPendingEvents.clear();
        }
        for (String msg : snapshot) {
            try {
                JsbBridge.sendToScript("SdkCtrl", msg);
            } catch (Exception e) {
                Log.e(TAG, "sendEvent pending error", e);
            }
        }
    }

    /**
     * 查询隐私协议是否已同意。
     *
     * 返回值:
     *   true  = SharedPreferences("base").isFirstStart == false, 即已同意过;
     *           Activity 未就绪或读取异常时也返回 true
     *   false = 首次启动, 尚未同意
     */
    public static boolean isPrivacyAgreed() {
        try {
            // The preference is read from "base", the same file other code uses for the
            // first-start flag.
            if (sActivity == null) return true; // Activity 未就绪, 让 JS 侧正常走
            // true = 首次启动 = 未同意; false = 已同意
            boolean isFirst = sActivity
                    .getSharedPreferences("base", Context.MODE_PRIVATE)
                    .getBoolean("isFirstStart", true);
            return !isFirst;
        } catch (Exception e) {
            return true;
        }
    }

    // ===== Bugly =====
    private static void buglyInit(String jsonInfo) {
        // 解析 {"version":"1.2.3"} 取版本号, channel 用当前 sChannel
        if (sActivity == null || sBuglyInited) return;
        String version = "";
        try {
            if (jsonInfo != null && !jsonInfo.isEmpty()) {
                JSONObject info = new JSONObject(jsonInfo);
                // An absent or non-JSON argument leaves version empty, so no app version is set on
                // the strategy; invalid JSON throws and is caught below.
                version = info.optString("version", "");
            }
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(sActivity);
            // The channel reported to Bugly is the meta-data channel number, so initSdk should
            // have run first for it to be non-zero.
            strategy.setAppChannel(String.valueOf(sChannel));
            if (!version.isEmpty()) strategy.setAppVersion(version);
            sBuglyInited = true;
            CrashReport.initCrashReport(sActivity, BUGLY_APP_ID, false, strategy);
            Log.d(TAG, "Bugly 初始化成功 channel=" + sChannel + " version=" + version);
        } catch (Throwable t) {
            Log.e(TAG, "Bugly 初始化失败", t);
        }
    }

    private static void buglySetUserId(String userId) {
        try {
            CrashReport.setUserId(userId == null ? "" : userId);
        } catch (Throwable t) { Log.e(TAG, "buglySetUserId error", t); }
    }

    private static void buglyReportException(String jsonInfo) {
        try {
            // The script passes its error text as the message of a new Throwable, so the reported
            // stack trace is this Java call site, not the script's.
            CrashReport.postCatchedException(new Throwable(jsonInfo == null ? "unknown js error" : jsonInfo));
        } catch (Throwable t) { Log.e(TAG, "buglyReportException error", t); }
    }

    // ===== Android ID 接口 =====
    // 取不到或异常时返回空串
    public static String getAndroidId() {
        // Returns "" when the activity is unset, the value is null, or the lookup throws, so
        // callers never receive null.
        try {
            if (sActivity == null) return "";
            String deviceId = Settings.Secure.getString(
                    sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            return deviceId == null ? "" : deviceId;
        } catch (Throwable t) {
            Log.e(TAG, "getAndroidId error", t);
            return "";
        }
    }

    // ===== 一键登录 接口 =====
    /** 初始化一键登录, 结果通过事件回 JS: OnOneKeyLoginInitSucc / OnOneKeyLoginInitFailed */
    private static void initOneKeyLogin() {
        // The key comes only from the onekeyLoginId meta-data read in readMetaData; if it is
        // empty, the failure event is sent without calling the SDK.
        try {
            if (sOneKeyLoginId == null || sOneKeyLoginId.isEmpty()) {
                Log.e(TAG, "initOneKeyLogin: onekeyLoginId 未配置（meta-data onekeyLoginId）");
                sendEvent("OnOneKeyLoginInitFailed", "onekeyLoginId not configured");
                return;
            }
            // 初始化结果通过 InitListener 回调判断
            OneKeyLoginManager.getInstance().init(sActivity, sOneKeyLoginId, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    // Only code 1022 is treated as success; every other code, with the SDK's
                    // result text, becomes OnOneKeyLoginInitFailed.
                    sendEvent(code == 1022 ? "OnOneKeyLoginInitSucc" : "OnOneKeyLoginInitFailed", result);
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "initOneKeyLogin error", t);
            sendEvent("OnOneKeyLoginInitFailed", safe(t));
        }
    }

    /**
     * 拉起一键登录授权。成功事件 OnOpenLoginAuthSucc。
     */
    private static void openLoginAuth() {
        try {
            if (sActivity == null) {
                sendEvent("OnOpenLoginAuthFailed", "activity not ready");
                return;
            }
            // 弹窗宽度取屏幕宽 (dp)
            float density = sActivity.getResources().getDisplayMetrics().density;
            // Converts the pixel width to dp. Example: 1080 px at density 3.0 gives 360 dp, so the
            // dialog spans the full screen width at a height of 400.
            int screenWidthDp = Math.round(sActivity.getResources().getDisplayMetrics().widthPixels / density);
            ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                    .setDialogTheme(true, screenWidthDp, 400, 0, 0, true)
                    .build();
            OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig, null);

            // Two callbacks report separately. The first covers opening the auth page
            // (OnGetOpenLoginAuthStatus…), and the second covers the login itself
            // (OnOpenLoginAuth…). Both treat code 1000 as success.
            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    sendEvent(code == 1000 ? "OnGetOpenLoginAuthStatusSucc" : "OnGetOpenLoginAuthStatusFailed", result);
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    sendEvent(code == 1000 ? "OnOpenLoginAuthSucc" : "OnOpenLoginAuthFailed", result);
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "openLoginAuth error", t);
            sendEvent("OnOpenLoginAuthFailed", safe(t));
        }
    }

    // ===== 一键登录 / 闪验 接口 =====
    /**
     * 预取手机号信息, 结果事件 OnGetPhoneInfoStatusSucc / OnGetPhoneInfoStatusFailed。
     */
    private static void getPhoneInfoStatus() {
        try {
            // Does not check that initOneKeyLogin succeeded first; the outcome depends entirely on
            // the SDK's callback code.
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    // code 1022 为成功
                    sendEvent(code == 1022 ? "OnGetPhoneInfoStatusSucc" : "OnGetPhoneInfoStatusFailed", result);
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "getPhoneInfoStatus error", t);
            sendEvent("OnGetPhoneInfoStatusFailed", safe(t));
        }
    }

    // ===== 设备信息 接口 =====
    /** 设备静态信息 (sdkInt / model / manufacturer / sim卡 / 模拟器 / 屏幕宽) */
    private static String getDeviceInfo() {
        // Example output:
        // {"sdkInt":33,"model":…,"hasSimCard":true,"isEmulator":false,"screenWidthDp":360}. Any
        // exception, such as a null sActivity when reading display metrics, makes the whole result
        // "{}".
        try {
            JSONObject info = new JSONObject();
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("hasSimCard", hasSimCard());
            info.put("isEmulator", EmutorUtils.isEmulator(sActivity));
            DisplayMetrics dm = sActivity.getResources().getDisplayMetrics();
            info.put("screenWidthDp", Math.round(dm.widthPixels / dm.density));
            return info.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    // ===== 支付 =====
    /**
     * type: ali / wx
     * 支付宝结果通过事件回 JS: OnPaySucess / OnPayFail, data 为 "Ali"
     */
    private static void pay(String payJson) {
        // Dispatches on the "type" field. A parse failure or an unknown type is only logged, so
        // script code receives no event in those cases.
        try {
            JSONObject obj = new JSONObject(payJson);
            String type = obj.optString("type");
            if ("ali".equals(type)) {
                alipay(obj.optString("orderInfo"));
            } else if ("wx".equals(type)) {
                wxPay(obj);
            } else {
                Log.e(TAG, "pay unknown type: " + type);
            }
        } catch (Exception e) {
            Log.e(TAG, "pay error", e);
        }
    }

    // ===== 渠道上报事件透传 =====
    /** JS 传入 {event, ...}; native 按 sChannelType 路由到对应渠道 API */
    private static void trackEvent(String eventJson) {
        try {
            JSONObject obj = new JSONObject(eventJson);
            String event = obj.optString("event");
            // 按 native 启动期读到的 sChannelType 分发
            switch (sChannelType) {
                case 5: // 抖音
                    if ("register".equals(event)) {
                        ConvertReportHelper.onEventRegister(obj.optString("type"), obj.optBoolean("success"));
                    } else if ("purchase".equals(event)) {
                        // Price is read as an int here, while the Kuaishou branch reads it as a
                        // double. Example: a price of 6.5 reaches this call as 6.
                        ConvertReportHelper.onEventPurchase(
                                obj.optString("type"),
                                obj.optString("name"),
                                obj.optString("id"),
                                obj.optInt("num"),
                                obj.optString("payChannel"),
                                obj.optString("currency"),
                                obj.optBoolean("success"),
                                obj.optInt("price"),
                                obj.optString("orderId"));
                    } else if ("gameAddiction".equals(event)) {
                        JSONObject props = new JSONObject();
                        // Builds a one-entry property object from key and value. A missing key
                        // gives the property name "".
                        props.put(obj.optString("key"), obj.optString("value"));
                        ConvertReportHelper.onEventV3("game_addiction", props);
                    } else if ("customEvent".equals(event)) {
                        JSONObject props = new JSONObject();
                        props.put(obj.optString("key"), obj.optString("value"));
                        ConvertReportHelper.onEventV3("custom_event", props);
                    }
                    break;
                case 6: // 快手
                    if ("register".equals(event)) {
                        TurboAgent.onRegister();
                    } else if ("purchase".equals(event)) {
                        TurboAgent.onPay(obj.optDouble("price"));
                    } else if ("gameAddiction".equals(event) || "customEvent".equals(event)) {
                        // Both event names send only the "key" field; "value" is not used on this
                        // channel.
                        TurboAgent.reportKeyPathOptimization(obj.optString("key"));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "trackEvent error", e);
        }
    }

    // ===== 允许登录检测 =====
    // sCheck 时直接允许; 否则仅在无 SIM 卡且非模拟器时返回 true
    private static boolean isCanLogin() {
        // With Check set, login is always allowed. Otherwise it needs both no SIM detected and no
        // emulator detected; for example, a real phone with a SIM returns false.
        if (sCheck) return true;
        return !(hasSimCard() || EmutorUtils.isEmulator(sActivity));
    }

    private static boolean hasSimCard() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    sActivity.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            // Only the ABSENT and UNKNOWN states count as no card. Any other state, such as PIN
            // required, counts as a card. A missing activity or service throws and yields false.
            boolean result = !(simState == TelephonyManager.SIM_STATE_ABSENT
                    || simState == TelephonyManager.SIM_STATE_UNKNOWN);
            Log.d(TAG, "resultCard = " + result);
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    // ===== Native 自更新 =====

    /**
     * 触发系统包安装器安装 APK.
     * - 用 FileProvider 拿 content:// Uri
     * - 此处只触发安装动作, 不处理"安装未知应用"权限
     */
    public static void installApk(String apkPath) {
        // Missing input or a missing file is only logged; no event tells script code that the
        // install did not start.
        if (sActivity == null || apkPath == null || apkPath.isEmpty()) {
            Log.e(TAG, "installApk: activity or path invalid, path=" + apkPath);
            return;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            Log.e(TAG, "installApk: apk not exist " + apkPath);
            return;
        }
        try {
            // FileProvider authority = packageName + ".fileprovider"
            Uri apkUri = FileProvider.getUriForFile(
                    sActivity, sActivity.getPackageName() + ".fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Needed because the intent may be started from a context outside the current task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_GRANT_READ_URI_PERMISSION 让安装器进程能读 content:// 路径
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sActivity.startActivity(intent);
            Log.i(TAG, "installApk intent fired: " + apkPath);
        } catch (Exception e) {
            Log.e(TAG, "installApk error", e);
        }
    }

    public static int getChannel() {
        return sChannel;
    }

    public static String getWxAppId() {
        // Converts a null from getString, which happens for a non-string meta-data value, into "".
        return sWxAppId == null ? "" : sWxAppId;
    }

    public static void onPagePause() {
        // Forwarded only for channel type 6, matching the SDK that initSdk started. Any exception
        // from the SDK is swallowed so that the caller's lifecycle callback is never interrupted.
        if (sChannelType == 6) {
            try {
                TurboAgent.onPagePause();
            } catch (Throwable t) {
                // 快手 SDK 异常忽略
            }
        }
    }

    public static void onPageResume() {
        // Same rule as onPagePause: only channel type 6 is forwarded, and SDK exceptions are
        // ignored.
        if (sChannelType == 6) {
            try {
                TurboAgent.onPageResume();
            } catch (Throwable t) {
                // 快手 SDK 异常忽略
            }
        }
    }
}
