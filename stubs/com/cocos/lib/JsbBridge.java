// Stand-in for the Cocos engine's bridge to the game's script: the engine is not rebuilt here.
package com.cocos.lib;

import android.util.Log;

public class JsbBridge {
    /** Where a message reaches the game's script; here it is logged under the tag JsbBridge. */
    public static void sendToScript(String arg0, String arg1) {
        Log.i("JsbBridge", arg0 + " " + arg1);
    }
}
