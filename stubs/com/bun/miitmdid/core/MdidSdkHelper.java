// Stand-in for the MSA OAID SDK (a device service client): the device's OAID is one random id,
// made on first use and kept for the life of the process.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    private static String sOaid;

    /** Hands the OAID to the listener; returns 0 when it was handed on, -1 without a listener. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener == null) {
            return -1;
        }
        synchronized (MdidSdkHelper.class) {
            if (sOaid == null) {
                sOaid = UUID.randomUUID().toString();
            }
        }
        listener.onSupport(() -> sOaid);
        return 0;
    }
}
