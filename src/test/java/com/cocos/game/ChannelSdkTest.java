/*
 * Robolectric tests of how SDKController picks and drives a channel's ad SDK. Each test launches
 * AppActivity through Shell, may rewrite the sdkChannel meta-data, then makes script calls and
 * checks the BDConvert and TurboAgent logs and what the script hears. The default build is channel
 * 5001, which is type 5 and uses BDConvert. Channel 6001 is type 6 and uses TurboAgent. Channel
 * 1001 is type 1 and reaches neither. Meta-data is set after launch but before sdkInit, and the
 * tests expect it to take effect there.
 */
package com.cocos.game;

import static com.cocos.game.Shell.call;
import static com.cocos.game.Shell.heard;
import static com.cocos.game.Shell.launch;
import static com.cocos.game.Shell.logs;
import static com.cocos.game.Shell.meta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocos.game.sdk.SDKController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    /** What the Kuaishou stand-in logs with each report under channel 6001. */
    private static final String KS = " appId=100001 channel=6001";
    /**
     * One event of each kind the script reports. trackAll sends them in this order, so the log
     * sublists below line up with it.
     */
    private static final String[] EVENTS = {
            "{\"event\":\"register\",\"type\":\"phone\",\"success\":true}",
            "{\"event\":\"purchase\",\"price\":6,\"orderId\":\"o1\"}",
            "{\"event\":\"gameAddiction\",\"key\":\"level\",\"value\":\"3\"}",
            "{\"event\":\"customEvent\",\"key\":\"tap\",\"value\":\"1\"}"};

    private static void trackAll() {
        for (String event : EVENTS) {
            call("trackEvent", event);
        }
    }

    @Test
    public void douyinStartsOnceForTypeFive() {
        launch();
        call("jsReady");
        assertEquals("ok", call("sdkInit"));
        // The second sdkInit checks that the SDK starts only once: one init log line and one
        // init-success message.
        call("sdkInit");
        assertEquals("5001", call("getSdkChannel"));
        assertEquals("5", call("getChannelType"));
        assertEquals(5001, SDKController.getChannel());
        assertEquals("wx_app_id", SDKController.getWxAppId());
        assertEquals(1, heard().stream().filter(m -> m.contains("OnAppConvertInitSuccess")).count());
        // startsWith("init") counts only init lines and leaves out the "report launch_app" line
        // that BDConvert logs after init.
        assertEquals(1, logs("BDConvert").stream().filter(m -> m.startsWith("init")).count());
        assertTrue(logs("TurboAgent").isEmpty());
    }

    @Test
    public void kuaishouStartsOnceForTypeSix() {
        launch();
        meta("sdkChannel", 6001);
        call("sdkInit");
        call("sdkInit");
        assertEquals("6", call("getChannelType"));
        // Two sdkInit calls still give exactly one init line and one onAppActive line.
        assertEquals(Arrays.asList("init name=game debug=false" + KS, "onAppActive" + KS), logs("TurboAgent"));
        assertTrue(logs("BDConvert").isEmpty());
    }

    @Test
    public void channelTypeFollowsTheRanges() {
        // Each pair is a channel and its expected type. A 4- or 5-digit channel maps to its
        // leading digit (5999 → 5, 59999 → 5). Anything else, such as 999, 100000 or -5000, maps
        // to 0.
        int[][] cases = {{999, 0}, {1000, 1}, {1999, 1}, {2000, 2}, {5999, 5}, {6000, 6}, {9999, 9},
                {10000, 1}, {59999, 5}, {60000, 6}, {99999, 9}, {100000, 0}, {-5000, 0}};
        for (int[] c : cases) {
            assertEquals("channel " + c[0], c[1], SDKController.getChannelType(c[0]));
        }
    }

    @Test
    public void oaidIsCollectedBySdkInit() {
        launch();
        // Before sdkInit no OAID is held, and the call answers an empty string rather than null.
        assertEquals("", call("getOAID"));
        call("sdkInit");
        String oaid = call("getOAID");
        assertFalse(oaid.isEmpty());
        // "InitSdk code 0" is the return of MdidSdkHelper.InitSdk as QfyyIdHelper logs it.
        assertTrue(logs("QfyyIdHelper").contains("InitSdk code 0"));
    }

    @Test
    public void trackEventReachesOnlyTheChannelsSdk() {
        launch();
        call("jsReady");
        call("sdkInit");
        trackAll();
        // Index 0 is the init line and index 1 is the launch_app report, so the four tracked
        // events sit at indexes 2 to 5. Purchase fields the event omits are logged empty, with num
        // 0 and success false.
        assertEquals(Arrays.asList("report register type=phone success=true",
                "report purchase type= name= id= num=0 payChannel= currency= success=false price=6 orderId=o1",
                "report game_addiction {\"level\":\"3\"}", "report custom_event {\"tap\":\"1\"}"), logs("BDConvert").subList(2, 6));
        // 5 is the launch_app report plus the four tracked events, each answered by a send-success
        // message.
        assertEquals(5, heard().stream().filter(m -> m.contains("OnAppConvertEventSendSuccess")).count());

        launch();
        meta("sdkChannel", 6001);
        call("sdkInit");
        trackAll();
        // TurboAgent's first two lines are init and onAppActive. The purchase price 6 is logged as
        // 6.0, and both key-path events log only their key.
        assertEquals(Arrays.asList("onRegister" + KS, "onPay 6.0" + KS, "reportKeyPathOptimization level" + KS,
                "reportKeyPathOptimization tap" + KS), logs("TurboAgent").subList(2, 6));

        launch();
        meta("sdkChannel", 1001);
        call("sdkInit");
        trackAll();
        // Channel 1001 is type 1, which the tests expect to start neither SDK, so both logs stay
        // empty.
        assertTrue(logs("BDConvert").isEmpty() && logs("TurboAgent").isEmpty());
    }

    @Test
    public void pagePauseAndResumeReachKuaishouOnlyForTypeSix() {
        ActivityController<AppActivity> app = launch();
        call("sdkInit");
        app.pause().resume();
        // Under the default channel 5001, pause and resume write nothing to the TurboAgent log.
        assertTrue(logs("TurboAgent").isEmpty());

        app = launch();
        meta("sdkChannel", 6001);
        call("sdkInit");
        app.pause().resume();
        // Indexes 2 and 3 follow the init and onAppActive lines.
        assertEquals(Arrays.asList("onPagePause" + KS, "onPageResume" + KS), logs("TurboAgent").subList(2, 4));
    }

    @Test
    public void humeChannelIsReadFromThePackage() throws Exception {
        AppActivity app = launch().get();
        assertNull(call("getHumeChannel"));
        File apk = new File(app.getCacheDir(), "stamped.apk");
        // Builds a minimal zip whose archive comment holds the channel. getHumeChannel is expected
        // to read that comment from the file at sourceDir.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.setComment("5123");
        }
        // Pointing sourceDir at the new file is what makes the next call read it instead of the
        // default package, which gave null.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("5123", call("getHumeChannel"));
    }
}
