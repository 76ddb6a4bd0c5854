/*
 * Starts the game's Android host. On create it hands itself to SDKController and, while no consent
 * is stored, opens PrivacyActivity for a result, passing the two agreement URLs from resources.
 * When that screen closes, consent is read back from SDKController and reported to it. Pause and
 * resume are passed on to SDKController.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cocos.game.sdk.SDKController;

/** The launcher: hands itself to SDKController and asks for privacy consent until it is given. */
public class AppActivity extends Activity {
    private static final int REQUEST_PRIVACY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKController.initContext(this);
        // On later starts consent is already stored, so no screen opens and onActivityResult never
        // sends the agreement from here.
        if (!SDKController.isPrivacyAgreed()) {
            Intent intent = new Intent(this, PrivacyActivity.class);
            intent.putExtra("url_xy", getString(R.string.url_xy));
            intent.putExtra("url_ys", getString(R.string.url_ys));
            startActivityForResult(intent, REQUEST_PRIVACY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PrivacyActivity sets no result: consent is read from what it stored.
        if (requestCode == REQUEST_PRIVACY && SDKController.isPrivacyAgreed()) {
            SDKController.sendPrivacyAgree();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKController.onPagePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKController.onPageResume();
    }
}
