/*
 * Guesses whether the app runs on an emulator by searching several android.os.Build strings for
 * known substrings. isEmulator returns true as soon as any group matches, and has treats a null
 * property as no match.
 */
package com.cocos.game.sdk;

import android.content.Context;
import android.os.Build;

/** Tells an emulator from a device by the Build properties. */
public class EmutorUtils {

    public static boolean isEmulator(Context context) {
        return has(Build.FINGERPRINT, "generic", "unknown", "emulator", "vbox")
                || has(Build.MODEL, "google_sdk", "Emulator", "Android SDK built for")
                || has(Build.MANUFACTURER, "Genymotion")
                || (has(Build.BRAND, "generic") && has(Build.DEVICE, "generic"))
                || has(Build.PRODUCT, "sdk", "emulator", "vbox86p")
                || has(Build.HARDWARE, "goldfish", "ranchu", "vbox86");
    }

    private static boolean has(String value, String... marks) {
        if (value == null) {
            return false;
        }
        for (String mark : marks) {
            // contains is case-sensitive, so "Emulator" matches MODEL but not FINGERPRINT. A
            // fingerprint such as "generic/sdk_gphone64/..." matches through "generic".
            if (value.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
