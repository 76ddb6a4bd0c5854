/*
 * Runs the app under Robolectric from the command line. It launches AppActivity, prints the
 * consent screen's texts if one was asked for, sends each -Dcalls entry to
 * SDKController.scriptCallJava and prints the answer. After each step it prints every message the
 * script heard. mHeard counts the messages already printed, so each is printed once.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cocos.game.sdk.SDKController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start example (not a test: run it with -Dtest=Start). Robolectric plays the Android host:
 * it launches AppActivity and the screen it asks for; then each call in -Dcalls ("name" or
 * "name=arg", split at spaces) goes to SDKController.scriptCallJava, as the game's script does.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private int mHeard;

    private void printHeard() {
        List<String> heard = Shell.heard();
        for (; mHeard < heard.size(); mHeard++) {
            System.out.println("  script hears: " + heard.get(mHeard));
        }
    }

    @Test
    public void run() throws InterruptedException {
        AppActivity app = Shell.launch().get();
        // peek leaves the request queued, so openPrivacy can still take it.
        if (shadowOf(app).peekNextStartedActivityForResult() != null) {
            PrivacyActivity screen = Shell.openPrivacy(app);
            System.out.println("PrivacyActivity shows:");
            for (int id : new int[] {R.id.title, R.id.content, R.id.negativeButton, R.id.positiveButton}) {
                System.out.println("  " + ((TextView) screen.findViewById(id)).getText().toString().trim());
            }
        }
        // A missing or blank -Dcalls gives one empty string, which is skipped. Each entry splits
        // at its first '=', so "pay={...}" yields name pay, and the argument may itself contain
        // '=' but no spaces.
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            if (call.isEmpty()) {
                continue;
            }
            int eq = call.indexOf('=');
            String name = eq < 0 ? call : call.substring(0, eq);
            String arg = eq < 0 ? null : call.substring(eq + 1);
            System.out.println(name + " -> " + SDKController.scriptCallJava(name, arg));
            printHeard();
        }
        // Answers that come from other threads (Alipay) arrive through the main looper.
        for (int i = 0; i < 40; i++) {
            // 40 rounds of 50 ms give late answers about two seconds to arrive.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            printHeard();
        }
    }
}
