package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the game engine's helper: there is no GL thread here, so runnables run on the main
 * looper.
 */
public class Cocos2dxHelper {
    /**
     * The runnable runs only when the test idles the main looper, as GameTest.js() does. The
     * engine's own method queues it on its GL thread instead.
     */
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
