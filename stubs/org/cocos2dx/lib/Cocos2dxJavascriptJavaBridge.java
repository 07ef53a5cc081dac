package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the game engine's JS bridge: there is no JS engine here, so the script is logged.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
