/*
 * Native ad wrapper that only reports its creation through the base constructor, under the type
 * "nativeAd", and logs video and click callbacks. load and show do nothing, isNeedRetry and
 * isReady always return false.
 */
package org.cocos2dx.javascript.applovinmax;

import android.app.Activity;
import android.util.Log;

import b.b.d.b.b_2;

import com.anythink.nativead.api.ATNativeAdView;

public class NativeAdDecorator extends AdDecorator {
    private static final String TAG = "NativeAdDecorator";

    public NativeAdDecorator(String adUnitId, Activity activity, IAdStateListener adStateListener) {
        super(adUnitId, activity, adStateListener);
    }

    @Override
    public String getAdType() {
        // This string matches none of AdManager's switch cases, so any event reported with it
        // would only be logged.
        return "nativeAd";
    }

    @Override
    public void load() {}

    @Override
    public boolean isNeedRetry() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void show(int position) {}

    // onAdVideoEnd
    public void onAdVideoEnd(ATNativeAdView view) {
        Log.i(TAG, "native ad onAdVideoEnd");
    }

    // onAdVideoProgress
    public void onAdVideoProgress(ATNativeAdView view, int progress) {
        Log.i(TAG, "native ad onAdVideoProgress:" + progress);
    }

    // onAdVideoStart
    public void onAdVideoStart(ATNativeAdView view) {
        Log.i(TAG, "native ad onAdVideoStart");
    }

    /**
     * None of these callbacks overrides an interface method; each only logs, and toString() here
     * needs a non-null adInfo.
     */
    public void onAdClicked(ATNativeAdView view, b_2 adInfo) {
        Log.i(TAG, "native ad onAdClicked:\n" + adInfo.toString());
    }

    public void onAdImpressed(ATNativeAdView view, b_2 adInfo) {
        Log.i(TAG, "native ad onAdImpressed:\n" + adInfo.toString());
    }
}
