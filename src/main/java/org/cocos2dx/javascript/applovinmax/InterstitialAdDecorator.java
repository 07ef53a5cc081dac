/*
 * Wraps one interstitial ad object, registers itself as that object's listener, and relays each
 * callback to the shared IAdStateListener under the type "InterstitialAd". show remembers the
 * caller's position for click reports. A close reports the ad hidden and at once loads the next
 * one.
 */
package org.cocos2dx.javascript.applovinmax;

import android.app.Activity;

import b.b.d.b.b_2;
import b.b.d.b.p;
import b.b.e.b.a_2;
import b.b.e.b.c_2;

public class InterstitialAdDecorator extends AdDecorator implements c_2 {
    private static final String TAG = "InterstitialAdDecorator";
    public static final String adType = "InterstitialAd";
    private a_2 interstitialAd;
    /**
     * Set on each show and sent with click reports; it stays 0 until the first show.
     */
    private int position;

    public InterstitialAdDecorator(
            String adUnitId, Activity activity, IAdStateListener adStateListener) {
        super(adUnitId, activity, adStateListener);

        // Create the interstitial ad and register this as its listener
        interstitialAd = new a_2(activity, adUnitId);
        interstitialAd.k(this);
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public void load() {
        adStateListener.loadAd(getAdType(), adUnitId);
        interstitialAd.i();
    }

    @Override
    public boolean isNeedRetry() {
        return true;
    }

    @Override
    public boolean isReady() {
        // Returns g() directly; show branches on the same call.
        return interstitialAd.g();
    }

    @Override
    public void show(int position) {
        this.position = position;
        // When g() is false, this calls i() as load does but skips the loadAd notice, and
        // onInterstitialAdLoaded does not show afterwards, unlike the rewarded decorator.
        if (interstitialAd.g()) interstitialAd.l(activity);
        else interstitialAd.i();
    }

    @Override
    public void onInterstitialAdLoaded() {
        adStateListener.onAdLoaded(getAdType(), adUnitId);
        // Reset to 0 on each successful load; a failure leaves it unchanged.
        this.retryAttempt = 0;
    }

    @Override
    public void onInterstitialAdLoadFail(p adError) {
        // Only a() of the error is passed on; AdManager tracks it under "errorCode".
        adStateListener.onAdLoadFailed(getAdType(), adUnitId, adError.a());
    }

    @Override
    public void onInterstitialAdShow(b_2 adInfo) {
        adStateListener.onAdDisplayed(getAdType(), adUnitId);
    }

    @Override
    public void onInterstitialAdClicked(b_2 adInfo) {
        adStateListener.onAdClicked(getAdType(), adInfo, position);
    }

    @Override
    public void onInterstitialAdVideoError(p adError) {
        // Becomes onInterstitialAdDisplay(false) in AdManager.
        adStateListener.onAdDisplayFailed(getAdType(), adUnitId, adError.a());
    }

    @Override
    public void onInterstitialAdVideoStart(b_2 adInfo) {}

    @Override
    public void onInterstitialAdVideoEnd(b_2 adInfo) {}

    @Override
    public void onInterstitialAdClose(b_2 adInfo) {
        // Always reported with isWatchCompleted true and an empty placement id, which AdManager
        // forwards to onInterstitialAdHidden.
        adStateListener.onAdHidden(getAdType(), adUnitId, true, adInfo, "");
        load();
    }
}
