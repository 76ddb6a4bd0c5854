/*
 * Robolectric tests of the payment and login script calls: Alipay and WeChat pay, WeChat login and
 * the one-key login sequence. Outcomes come back as SdkCtrl messages read through Shell.heard. The
 * Alipay answer arrives from another thread, so it is awaited on the main looper.
 */
package com.cocos.game;

import static com.cocos.game.Shell.awaitHeard;
import static com.cocos.game.Shell.call;
import static com.cocos.game.Shell.heard;
import static com.cocos.game.Shell.launch;
import static com.cocos.game.Shell.launchPastConsent;
import static com.cocos.game.Shell.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentLoginTest {
    /**
     * The message the script hears when an Alipay payment fails or cannot start; data names the
     * pay type.
     */
    private static final String PAY_FAIL = "SdkCtrl {\"method\":\"OnPayFail\",\"data\":\"Ali\"}";

    /** Plays the script's one-key login calls; returns the login events heard, from the method name on. */
    private static List<String> oneKeyLogin() {
        call("jsReady");
        call("oneKeyLoginInit");
        call("getPhoneInfoStatus");
        call("openLoginAuth");
        // Keeps messages that mention Login or PhoneInfo. Adding 10 to the index skips the 10
        // characters of "method":" so each entry starts at the method name, as in
        // OnOneKeyLoginInitSucc","data":"init ok"}.
        return Arrays.asList(heard().stream().filter(m -> m.contains("Login") || m.contains("PhoneInfo"))
                .map(m -> m.substring(m.indexOf("\"method\":\"") + 10)).toArray(String[]::new));
    }

    @Test
    public void alipayEndsUnpaid() throws InterruptedException {
        launch();
        call("jsReady");
        // pay answers "ok" at once; the outcome comes later as a message.
        assertEquals("ok", call("pay", "{\"type\":\"ali\",\"orderInfo\":\"app_id=1&biz_content=x&sign=y\"}"));
        // awaitHeard idles the main looper, which is where the result posted from the pay thread
        // is delivered.
        assertTrue(awaitHeard(PAY_FAIL));
        assertTrue(logs("SDKController").stream().anyMatch(m -> m.startsWith("onALIPayFinish, result = resultStatus={")));
    }

    @Test
    public void payWithoutOrderOrKnownTypeSendsNoRequest() {
        launch();
        call("jsReady");
        call("pay", "{\"type\":\"ali\",\"orderInfo\":\"\"}");
        // An empty orderInfo fails without a request, and PAY_FAIL is the only message heard.
        assertEquals(Collections.singletonList(PAY_FAIL), heard());
        call("pay", "{\"type\":\"card\"}");
        // An unknown type adds no message, only a log line.
        assertEquals(1, heard().size());
        assertTrue(logs("SDKController").contains("pay unknown type: card"));
    }

    @Test
    public void wxPaySendsAPayRequestToWeChat() {
        launch();
        call("sdkInit");
        call("pay", "{\"type\":\"wx\",\"partnerId\":\"p\",\"prepayId\":\"q\",\"nonceStr\":\"n\","
                + "\"timeStamp\":\"1\",\"sign\":\"s\",\"packageValue\":\"Sign=WXPay\"}");
        // The WeChat OpenSDK logs sendReq under this tag, so the line shows the request was handed
        // to WeChat's SDK.
        assertTrue(logs("MicroMsg.SDK.WXApiImplV10").contains("sendReq, req type = 5"));
    }

    @Test
    public void wxLoginAsksWeChatForUserInfo() {
        AppActivity app = launchPastConsent();
        call("sdkInit");
        assertEquals("ok", call("wxLogin"));
        // WeChat is started through the Application, so the test reads that queue rather than the
        // activity's.
        android.content.Intent toWeChat = shadowOf(app.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
    }

    @Test
    public void oneKeyLoginNeedsItsIdThenASim() {
        // Without sdkInit the one-key id is not configured. Init fails, and the next two calls
        // fail as not initialized.
        launch();
        assertEquals(Arrays.asList("OnOneKeyLoginInitFailed\",\"data\":\"onekeyLoginId not configured\"}",
                "OnGetPhoneInfoStatusFailed\",\"data\":\"not initialized\"}",
                "OnGetOpenLoginAuthStatusFailed\",\"data\":\"not initialized\"}"), oneKeyLogin());

        launch();
        call("sdkInit");
        // After sdkInit all three steps succeed, and a fourth message carries the login token.
        List<String> events = oneKeyLogin();
        assertEquals(Arrays.asList("OnOneKeyLoginInitSucc\",\"data\":\"init ok\"}",
                "OnGetPhoneInfoStatusSucc\",\"data\":\"phone info ready\"}",
                "OnGetOpenLoginAuthStatusSucc\",\"data\":\"login page shown\"}"), events.subList(0, 3));
        // The token is escaped JSON inside data: a UUID-shaped string of 36 hex digits and dashes
        // (32 hex plus 4 dashes).
        assertTrue(events.get(3).matches("OnOpenLoginAuthSucc\",\"data\":\"\\{\\\\\"token\\\\\":\\\\\"[-0-9a-f]{36}\\\\\"}\"}"));

        // A fresh launch clears the log, so oneKeyLogin sees only this run. With the SIM absent,
        // init still succeeds, but phone info and auth fail.
        TelephonyManager telephony = (TelephonyManager) launch().get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        call("sdkInit");
        assertEquals(Arrays.asList("OnOneKeyLoginInitSucc\",\"data\":\"init ok\"}",
                "OnGetPhoneInfoStatusFailed\",\"data\":\"no SIM card\"}",
                "OnGetOpenLoginAuthStatusFailed\",\"data\":\"no SIM card\"}"), oneKeyLogin());
    }
}
