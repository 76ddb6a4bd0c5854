// Stand-in for Douyin's convert SDK (an ad service, not rebuilt): its lifecycle events.
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int code, Throwable throwable);

    void onOtherError(int code, Throwable throwable);

    void onEventSendSuccess(String eventName, String requestId);

    void onEventSendFailure(String eventName, int code, String msg, Throwable throwable);
}
