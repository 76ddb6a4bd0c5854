// Stand-in for Kuaishou's monitor SDK (an ad service, not rebuilt): logs each report with the
// config's app id and channel.
package com.kwai.monitor.log;

import android.util.Log;

/**
 * Each call only writes a log line, or an error line before init, where the real SDK uploads the
 * event.
 */
public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static TurboConfig sConfig;

    public static void init(TurboConfig config) {
        sConfig = config;
        report("init name=" + config.appName + " debug=" + config.enableDebug);
    }

    public static void onAppActive() {
        report("onAppActive");
    }

    public static void onRegister() {
        report("onRegister");
    }

    public static void onPay(double amount) {
        report("onPay " + amount);
    }

    public static void reportKeyPathOptimization(String key) {
        report("reportKeyPathOptimization " + key);
    }

    public static void onPagePause() {
        report("onPagePause");
    }

    public static void onPageResume() {
        report("onPageResume");
    }

    private static void report(String what) {
        if (sConfig == null) {
            Log.e(TAG, what + " before init");
            return;
        }
        Log.i(TAG, what + " appId=" + sConfig.appId + " channel=" + sConfig.appChannel);
    }
}
