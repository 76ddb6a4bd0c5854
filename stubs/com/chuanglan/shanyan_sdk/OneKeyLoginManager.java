// Stand-in for the one-key login SDK (a sign-in service, not rebuilt): answers from what it is
// given and from the device's SIM state; a login hands back a token of its own making.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.UUID;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    // Init and the phone-info prefetch succeed with 1022; the login page and the login with 1000.
    private static final int SUCCESS = 1000;
    private static final int PREPARED = 1022;
    private static final int FAILED = 1023;
    private static OneKeyLoginManager sInstance;

    private Context mContext;
    private ShanYanUIConfig mUiConfig;

    public static synchronized OneKeyLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginManager();
        }
        return sInstance;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (context == null || appId == null || appId.isEmpty()) {
            mContext = null;
            listener.getInitStatus(FAILED, "init failed: no context or app id");
            return;
        }
        mContext = context.getApplicationContext();
        listener.getInitStatus(PREPARED, "init ok");
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        // Only the portrait config is kept and the landscape one is dropped, so every login page
        // shows the portrait look; the real SDK uses the second config when the screen is
        // landscape.
        mUiConfig = portraitConfig;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String reason = unavailableReason();
        listener.getPhoneInfoStatus(reason == null ? PREPARED : FAILED,
                reason == null ? "phone info ready" : reason);
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        String reason = unavailableReason();
        if (reason != null) {
            openListener.getOpenLoginAuthStatus(FAILED, reason);
            return;
        }
        Log.i(TAG, "login page shown as " + mUiConfig);
        openListener.getOpenLoginAuthStatus(SUCCESS, "login page shown");
        // The login result is delivered at once with no user action, while the real SDK calls the
        // login listener only after the user confirms on the shown page; isFinish is ignored here.
        loginListener.getOneKeyLoginStatus(SUCCESS, "{\"token\":\"" + UUID.randomUUID() + "\"}");
    }

    /** Why the phone number can't be had now, or null when it can. */
    private String unavailableReason() {
        if (mContext == null) {
            return "not initialized";
        }
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "no SIM card";
        }
        return null;
    }
}
