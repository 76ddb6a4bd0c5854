/*
 * Shows a full-screen privacy consent page whose text links to the terms and privacy agreements.
 * Agreeing stores isFirstStart=false in the "base" preferences and closes the page. Rejecting, or
 * pressing back, opens a confirmation dialog that either kills the app process or returns to the
 * consent page. A static flag follows the resume and pause callbacks so other code can ask through
 * isPageVisible whether the page is in the foreground.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PrivacyActivity extends Activity {

    /**
     * Static, so it is shared by every instance. It is true only between onResume and the next
     * onPause or onDestroy.
     */
    private static boolean sVisible = false;


    public static boolean isPageVisible() {
        return sVisible;
    }

    /**
     * Reuses the privacy layout for the dialog, inflated as a separate view with no parent, so the
     * consent page's own widgets stay untouched.
     */
    private void showExitConfirm() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.privacy, null, false);

        TextView title = root.findViewById(R.id.title);
        title.setText("隐私保护提示");
        TextView content = root.findViewById(R.id.content);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText("同意《用户服务协议》和《隐私协议》后才能正常进入游戏,确定要退出游戏吗?");
        Button exitButton = root.findViewById(R.id.negativeButton);
        exitButton.setText("退出游戏");

        Button retryButton = root.findViewById(R.id.positiveButton);
        retryButton.setText("重新选择");

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(root).create();
        // Back presses and outside touches cannot close the dialog, so the user must pick one of
        // its two buttons.
        dialog.setCancelable(false);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                // The process is killed after finish(), so nothing else in the app keeps running
                // once the user declines.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog, which leaves the consent page showing so the user can
                // choose again.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so back never just closes the page without
        // confirmation.
        showExitConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        // Keeps the screen on, makes the status and navigation bars transparent, and draws the
        // content behind them in sticky immersive mode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Either extra may be absent; the app's own agreement URL then stands in for it.
        String termsUrl = getIntent().getStringExtra("url_xy");
        String privacyUrl = getIntent().getStringExtra("url_ys");
        if (termsUrl == null) termsUrl = getString(R.string.url_xy);
        if (privacyUrl == null) privacyUrl = getString(R.string.url_ys);
        SpannableString spannableString = new SpannableString("\n   欢迎来到本游戏,我们非常重视您的个人隐私信息保护,在您游戏前，请阅读并同意我们的《用户服务协议》和《隐私协议》.在您同意App隐私政策后，我们将进行集成SDK的初始化工作，会收集您的device_id,MAC地址,OAID和android_id以保障APP正常使用!");
        // Link the two agreement titles in the text to their URLs
        spannableString.setSpan(new URLSpan(termsUrl), 44, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span offsets are hard-coded character indices, with an exclusive end. The text before
        // the first title is 44 characters long, so 44–52 covers the 8-character first title and
        // its brackets. Index 52 is the joining character, and 53–59 covers the 6-character second
        // title. Any change to the text means these indices must be worked out again.
        spannableString.setSpan(new URLSpan(privacyUrl), 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView title = findViewById(R.id.title);
        title.setText("隐私保护提示");
        TextView content = findViewById(R.id.content);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);
        Button rejectButton = findViewById(R.id.negativeButton);
        rejectButton.setText("拒绝");

        Button agreeButton = findViewById(R.id.positiveButton);
        agreeButton.setText("同意");
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes the preference in the background, so finish() does not wait for
                // the write to complete.
                getSharedPreferences("base", MODE_PRIVATE).edit()
                        .putBoolean("isFirstStart", false).apply();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cleared here, so the flag does not stay true if the activity is destroyed.
        sVisible = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sVisible = true;
    }
}
