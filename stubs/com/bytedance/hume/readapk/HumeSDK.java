// Stand-in for Douyin's Hume SDK: reads the channel stamped into this app's APK as its zip comment.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }

    public static String getVersion() {
        // A fixed string, where the real SDK reports its own version.
        return "stand-in-1.0";
    }
}
