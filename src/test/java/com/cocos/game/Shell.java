/*
 * Test helpers that play the Android host and the game's script. launch resets static state and
 * builds AppActivity, call goes through SDKController.scriptCallJava as the script does, meta
 * edits the manifest meta-data, and logs and heard read Robolectric's captured log. Script
 * messages are read from the JsbBridge tag, so the log is cleared at each launch to keep tests
 * apart. Every test starts with launch or launchPastConsent, since these undo what earlier tests
 * left.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.cocos.game.sdk.SDKController;
import com.kwai.monitor.log.TurboAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Starts the program as Android does, and reads what the game's script hears. */
final class Shell {

    /** Launches AppActivity on a fresh SDKController (its statics outlive a test) and a clear log. */
    static ActivityController<AppActivity> launch() {
        ShadowLog.clear();
        // Statics are reset before setup, so onCreate already sees a fresh SDKController and the
        // consent request reflects cleared state.
        resetStatics(SDKController.class);
        resetStatics(OneKeyLoginManager.class);
        resetStatics(TurboAgent.class);
        resetStatics(PrivacyActivity.class);
        // setup runs create, start, resume and visible, so the consent request is already queued
        // when this returns.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Launches AppActivity and takes the consent screen it asks for off the started queue. */
    static AppActivity launchPastConsent() {
        AppActivity app = launch().get();
        shadowOf(app).getNextStartedActivity();
        return app;
    }

    /** Starts the screen that AppActivity asked for, with the same intent. */
    static PrivacyActivity openPrivacy(AppActivity app) {
        // This takes the request off the queue; its intent carries the url_xy and url_ys extras.
        Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    static String call(String name, String arg) {
        // The same entry point the script uses; arg is the call's argument string, or null.
        return SDKController.scriptCallJava(name, arg);
    }

    static String call(String name) {
        return call(name, null);
    }

    /** Sets one manifest meta-data value, as another build of the app would have it. */
    static void meta(String key, Object value) {
        // The change goes into the package info Robolectric holds for com.cocos.game, so later
        // meta-data lookups in this test see it.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.cocos.game").applicationInfo.metaData;
        // Only Integer, Boolean and String values are handled; any other type throws
        // ClassCastException at the cast to String.
        if (value instanceof Integer) {
            metaData.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            metaData.putBoolean(key, (Boolean) value);
        } else {
            metaData.putString(key, (String) value);
        }
    }

    /** The messages of one log tag. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the game's script has heard, each as "SdkCtrl {json}". */
    static List<String> heard() {
        return logs("JsbBridge");
    }

    /** Runs the main looper until the script hears the message, for at most five seconds. */
    static boolean awaitHeard(String message) throws InterruptedException {
        // 100 rounds of a 50 ms sleep and a main-looper idle give the five-second limit. The sleep
        // gives a background thread time to post its answer before idle runs it.
        for (int i = 0; i < 100 && !heard().contains(message); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard().contains(message);
    }

    /**
     * Static Lists are emptied in place, even final ones. Other non-final statics become 0, false,
     * "" or null by type, so String statics become "" rather than null. Final statics that are not
     * Lists are left alone.
     */
    private static void resetStatics(Class<?> type) {
        try {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Access is opened before the static check so private fields can be read and
                // written.
                field.setAccessible(true);
                if (!Modifier.isStatic(modifiers)) {
                    continue;
                }
                if (field.getType() == List.class) {
                    ((List<?>) field.get(null)).clear();
                } else if (!Modifier.isFinal(modifiers)) {
                    Class<?> t = field.getType();
                    field.set(null, t == int.class ? (Object) 0 : t == boolean.class ? (Object) false
                            : t == String.class ? "" : null);
                }
            }
        } catch (IllegalAccessException e) {
            // Any access failure fails the test at once rather than leaving stale state behind.
            throw new AssertionError(e);
        }
    }
}
