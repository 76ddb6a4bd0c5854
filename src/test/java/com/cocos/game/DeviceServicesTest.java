/*
 * Robolectric tests of the device-facing script calls: login permission by SIM state, the emulator
 * check and the Check meta flag, the device-info JSON, the Android ID, the APK install intent and
 * Bugly setup. Each test launches past the consent screen, so checks on started activities see
 * only what the calls start.
 */
package com.cocos.game;

import static com.cocos.game.Shell.call;
import static com.cocos.game.Shell.launchPastConsent;
import static com.cocos.game.Shell.logs;
import static com.cocos.game.Shell.meta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cocos.game.sdk.SDKController;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    /**
     * Sets the SIM state that the app's TelephonyManager reports, through its Robolectric shadow.
     */
    private static void setSim(Context context, int state) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    @Test
    public void loginIsAllowedByCheckOrOnARealDeviceWithoutSim() {
        AppActivity app = launchPastConsent();
        // The default SIM counts as present (getDeviceInfo reports hasSimCard true), so login is
        // refused. Expected sequence: SIM absent on a device gives true, the emulator fingerprint
        // gives false again, and Check with sdkInit gives true even with a SIM ready.
        assertEquals("false", call("isCanLogin"));
        setSim(app, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("true", call("isCanLogin"));
        // This fingerprint contains "generic", which EmutorUtils.isEmulator matches.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/test-keys");
        assertEquals("false", call("isCanLogin"));
        // Check is set before sdkInit, in the same order as the channel meta-data in the other
        // tests.
        meta("Check", true);
        call("sdkInit");
        setSim(app, TelephonyManager.SIM_STATE_READY);
        assertEquals("true", call("isCanLogin"));
    }

    @Test
    public void deviceInfoDescribesTheDevice() throws Exception {
        AppActivity app = launchPastConsent();
        JSONObject info = new JSONObject(call("getDeviceInfo"));
        assertEquals(35, info.getInt("sdkInt"));
        assertEquals("robolectric", info.getString("model"));
        assertEquals("robolectric", info.getString("manufacturer"));
        assertTrue(info.getBoolean("hasSimCard"));
        // Robolectric's default Build values are expected to pass as a real device.
        assertEquals(false, info.getBoolean("isEmulator"));
        assertEquals(app.getResources().getConfiguration().screenWidthDp, info.getInt("screenWidthDp"));
        assertEquals("ok", call("hideSplash"));
    }

    @Test
    public void androidIdIsReadOrEmpty() {
        AppActivity app = launchPastConsent();
        // With no ANDROID_ID stored the call gives an empty string, not null.
        assertEquals("", call("getAndroidId"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", call("getAndroidId"));
    }

    @Test
    public void installApkOpensTheInstallerOnlyForAnExistingFile() throws Exception {
        AppActivity app = launchPastConsent();
        File apk = new File(app.getCacheDir(), "update.apk");
        // The file does not exist yet, so nothing starts and the missing path is logged.
        call("installApk", apk.getPath());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(logs("SDKController").contains("installApk: apk not exist " + apk.getPath()));

        assertTrue(apk.createNewFile());
        call("installApk", apk.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is shared as a FileProvider content URI under authority
        // com.cocos.game.fileprovider, with the cache directory mapped to the path "cache".
        assertEquals("content://com.cocos.game.fileprovider/cache/update.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open that content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void buglyStartsOnceWithVersionAndChannel() {
        // buglyInit can replace the process-wide default uncaught-exception handler. The finally
        // block puts the previous one back so later tests run unaffected.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            launchPastConsent();
            call("sdkInit");
            call("buglyInit", "{\"version\":\"1.2.3\"}");
            // The second buglyInit is ignored: the version stays 1.2.3 and success is logged once.
            call("buglyInit", "{\"version\":\"9.9.9\"}");
            assertEquals("1.2.3", CrashReport.getAppVer());
            // Bugly receives the channel number as text, which is "5001" in the default build.
            assertEquals(String.valueOf(SDKController.getChannel()), CrashReport.getAppChannel());
            assertEquals(1, logs("SDKController").stream().filter(m -> m.startsWith("Bugly 初始化成功")).count());
            call("buglySetUserId", "player-7");
            assertEquals("player-7", CrashReport.getUserId());
            call("buglyReportException", "{\"msg\":\"boom\"}");
            assertTrue(logs("SDKController").stream().noneMatch(m -> m.startsWith("bugly")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
