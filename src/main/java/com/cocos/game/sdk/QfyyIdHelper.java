/*
 * Asks the MSA SDK for the OAID and passes it to an AppIdsUpdater. The constructor loads the named
 * native library, getDeviceIds starts the SDK with this object as listener and logs its return
 * code, and onSupport forwards the OAID, or null when no supplier came.
 */
package com.cocos.game.sdk;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/** Gets the device's OAID from the MSA SDK, whose native library is loaded first. */
public class QfyyIdHelper implements IIdentifierListener {
    private static final String TAG = "QfyyIdHelper";

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    private final AppIdsUpdater mUpdater;

    public QfyyIdHelper(AppIdsUpdater updater, String libName) {
        // Loading in the constructor puts the library in place before any InitSdk call; a missing
        // library throws UnsatisfiedLinkError here.
        System.loadLibrary(libName);
        mUpdater = updater;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        Log.d(TAG, "InitSdk code " + code);
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        if (mUpdater != null) {
            mUpdater.onIdsValid(supplier == null ? null : supplier.getOAID());
        }
    }
}
