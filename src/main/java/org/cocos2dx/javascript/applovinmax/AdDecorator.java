/*
 * Base class for the banner, interstitial, rewarded and native ad wrappers. It holds the activity,
 * the ad unit id and the shared state listener, reports its own creation to that listener, and can
 * schedule a load after a delay.
 */
package org.cocos2dx.javascript.applovinmax;

import android.app.Activity;
import android.os.Handler;

public abstract class AdDecorator implements IAdDecorator {
    protected Activity activity;
    protected int retryAttempt;
    protected String adUnitId;
    protected IAdStateListener adStateListener;

    public AdDecorator(String adUnitId, Activity activity, IAdStateListener adStateListener) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.adStateListener = adStateListener;

        // getAdType is called here, before the subclass constructor body runs, so it must not rely
        // on subclass fields; each subclass here returns a constant.
        adStateListener.onAdCreated(this.getAdType(), adUnitId);
    }

    @Override
    public void delayLoad(long millis) {
        // new Handler() binds to the calling thread's Looper, so delayLoad must be called on a
        // thread that has one, and load then runs on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                },
                millis);
    }

    @Override
    public void setUserId(String userIdentifier) {}

}
