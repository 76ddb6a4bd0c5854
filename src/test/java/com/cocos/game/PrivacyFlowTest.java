/*
 * Robolectric tests of the consent flow between AppActivity and PrivacyActivity, and of how
 * SDKController queues script messages. Tests open the screen with the intent AppActivity asked
 * for and click its buttons or Back. They check the exit dialog, the agreement links, the stored
 * flag in the "base" preferences and the OnPrivacyAgree message. Others cover page visibility,
 * messages held until jsReady, and the answer to an unknown call.
 */
package com.cocos.game;

import static com.cocos.game.Shell.call;
import static com.cocos.game.Shell.heard;
import static com.cocos.game.Shell.launch;
import static com.cocos.game.Shell.openPrivacy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import com.cocos.game.sdk.SDKController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrivacyFlowTest {

    /**
     * Reads the text of a TextView found on the screen by view id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean flagWritten(Context context) {
        // Only the presence of isFirstStart is checked; a consented start leaves it false, as
        // laterStartsSkipTheScreen writes it.
        return context.getSharedPreferences("base", Context.MODE_PRIVATE).contains("isFirstStart");
    }

    /** Clicks 拒绝 or Back, and returns the exit dialog that it opens. */
    private static AlertDialog askExit(PrivacyActivity screen, boolean back) {
        if (back) {
            screen.onBackPressed();
        } else {
            screen.findViewById(R.id.negativeButton).performClick();
        }
        // Robolectric keeps the latest shown AlertDialog, and both paths must open the same
        // two-button dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog reuses the screen's button ids. Negative exits the game, and positive returns
        // to the choice.
        assertEquals("退出游戏", ((Button) dialog.findViewById(R.id.negativeButton)).getText().toString());
        assertEquals("重新选择", ((Button) dialog.findViewById(R.id.positiveButton)).getText().toString());
        return dialog;
    }

    @Test
    public void firstStartShowsConsentAndAgreeReachesTheGame() {
        AppActivity app = launch().get();
        // A fresh launch has no stored consent, so AppActivity has already asked for the screen.
        assertFalse(SDKController.isPrivacyAgreed());
        PrivacyActivity screen = openPrivacy(app);

        assertEquals("隐私保护提示", text(screen, R.id.title));
        assertEquals("拒绝", text(screen, R.id.negativeButton));
        assertEquals("同意", text(screen, R.id.positiveButton));
        Spanned content = (Spanned) ((TextView) screen.findViewById(R.id.content)).getText();
        // The content carries exactly two URL spans in this order: the service agreement with
        // url_xy, then the privacy agreement with url_ys.
        URLSpan[] links = content.getSpans(0, content.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals(app.getString(R.string.url_xy), links[0].getURL());
        assertEquals("《用户服务协议》", content.subSequence(content.getSpanStart(links[0]), content.getSpanEnd(links[0])).toString());
        assertEquals(app.getString(R.string.url_ys), links[1].getURL());
        assertEquals("《隐私协议》", content.subSequence(content.getSpanStart(links[1]), content.getSpanEnd(links[1])).toString());

        screen.findViewById(R.id.positiveButton).performClick();
        // Agreeing finishes the screen and stores consent before AppActivity receives any result.
        assertTrue(screen.isFinishing());
        assertTrue(SDKController.isPrivacyAgreed());
        // A screen that finishes without setResult returns RESULT_CANCELED. onActivityResult still
        // reads the stored consent and sends OnPrivacyAgree.
        shadowOf(app).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
        // jsReady releases the held message, so it is heard only now.
        call("jsReady");
        assertEquals(Collections.singletonList("SdkCtrl {\"method\":\"OnPrivacyAgree\"}"), heard());
    }

    @Test
    public void agreementLinkOpensWhenStartedWithoutItsUrl() {
        launch();
        // Built with no intent, the screen has no url extras, yet its first link is expected to
        // open url_xy from resources.
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Clicking a URLSpan starts an ACTION_VIEW activity with the span's URL as data.
        TextView content = screen.findViewById(R.id.content);
        ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)[0].onClick(content);
        assertEquals(screen.getString(R.string.url_xy), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void laterStartsSkipTheScreen() {
        AppActivity first = Shell.launchPastConsent();
        // Writes what a consented start leaves. A second AppActivity then starts no activity.
        first.getSharedPreferences("base", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", false).apply();
        AppActivity again = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void rejectAndBackBothAskAndExitEndsWithoutConsent() {
        PrivacyActivity screen = openPrivacy(launch().get());
        // Reject (false) and Back (true) both open the exit dialog. Its positive button closes the
        // dialog and leaves the screen open.
        for (boolean back : new boolean[] {false, true}) {
            AlertDialog dialog = askExit(screen, back);
            dialog.findViewById(R.id.positiveButton).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(screen.isFinishing());
        }
        // A third time, the negative button closes the dialog and finishes the screen, and no flag
        // is written.
        AlertDialog dialog = askExit(screen, false);
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        assertFalse(flagWritten(screen));
        assertFalse(SDKController.isPrivacyAgreed());
    }

    @Test
    public void pageIsVisibleOnlyWhileResumed() {
        launch();
        ActivityController<PrivacyActivity> screen = Robolectric.buildActivity(PrivacyActivity.class).create().start();
        // Created and started but not yet resumed, so not visible. The flag is static and is reset
        // by Shell.launch.
        assertFalse(PrivacyActivity.isPageVisible());
        screen.resume();
        assertTrue(PrivacyActivity.isPageVisible());
        screen.pause();
        assertFalse(PrivacyActivity.isPageVisible());
    }

    @Test
    public void eventsWaitForJsReadyInOrder() {
        launch();
        // Before jsReady, messages are held rather than dropped. Null and empty data both give a
        // message without a data field.
        SDKController.sendEvent("First", null);
        SDKController.sendEvent("Second", "x");
        assertTrue(heard().isEmpty());
        call("jsReady");
        SDKController.sendEvent("Third", "");
        // Held messages come out in the order they were sent, ahead of the one sent after jsReady.
        assertEquals(Arrays.asList("SdkCtrl {\"method\":\"First\"}", "SdkCtrl {\"method\":\"Second\",\"data\":\"x\"}",
                "SdkCtrl {\"method\":\"Third\"}"), heard());
    }

    @Test
    public void unknownCallIsNamed() {
        launch();
        // An unknown name gets a text answer that names it, rather than an exception.
        assertEquals("unknown method: nope", call("nope"));
    }
}
