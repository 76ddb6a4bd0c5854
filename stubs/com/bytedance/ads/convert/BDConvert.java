// Stand-in for Douyin's convert SDK (an ad service, not rebuilt): logs each report and answers
// through the config's lifecycle callback.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;

import java.util.UUID;

public enum BDConvert {
    INSTANCE;

    private static final String TAG = "BDConvert";
    private BDConvertConfig config;

    public void init(Context context, BDConvertConfig config, Activity activity) {
        if (context == null || config == null) {
            Log.e(TAG, "init without a context or a config");
            return;
        }
        this.config = config;
        Log.i(TAG, "init " + config);
        if (config.getLifecycleCallback() != null) {
            config.getLifecycleCallback().onInitSuccess();
        }
        if (config.isAutoSendLaunchEvent()) {
            report("launch_app", "");
        }
    }

    /** Logs one report and tells the callback it was sent, with a request id of its own. */
    public void report(String eventName, String params) {
        Log.i(TAG, "report " + eventName + " " + params);
        BDConvertLifecycleCallback callback = config == null ? null : config.getLifecycleCallback();
        if (callback != null) {
            callback.onEventSendSuccess(eventName, UUID.randomUUID().toString());
        }
    }
}
