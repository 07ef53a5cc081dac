package com.anythink.network.toutiao;

import android.util.Log;

/**
 * Stand-in for the ad SDK's Pangle adapter set-up: it logs what it is given.
 */
public class TTATInitManager {
    private static final TTATInitManager INSTANCE = new TTATInitManager();

    public static TTATInitManager getInstance() {
        return INSTANCE;
    }

    public void setIsOpenDirectDownload(boolean openDirectDownload) {
        Log.i("AdSdk", "direct download " + openDirectDownload);
    }
}
