/*
 * Wraps a banner view pinned to the bottom of the activity's content root; the constructor adds
 * the view and registers this object for its events. A volatile visible flag tracks the requested
 * state and changes at once on any thread, while the matching View.VISIBLE or View.GONE is applied
 * through runOnUiThread. A closed banner is detached and reloaded, and onBannerLoaded re-attaches
 * it. Load and display outcomes go to the shared IAdStateListener.
 */
package org.cocos2dx.javascript.applovinmax;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import b.b.a.b.b_2;
import b.b.a.b.c_2;
import b.b.d.b.p;

import com.western.restaurant.fun.R;

public class BannerAdDecorator extends AdDecorator implements b_2 {

    private static final String TAG = "BannerAdDecorator";
    public static final String adType = "BannerAd";
    private c_2 adView;
    /**
     * Cleared by the first onBannerLoaded, so firstLoaded() runs once per decorator.
     */
    private boolean firstLoaded = true;
    /**
     * Starts true, matching a newly added view; volatile so a write made by show or hide on one
     * thread is seen by the next call on another.
     */
    private volatile boolean visible = true;

    public BannerAdDecorator(String adUnitId, Activity activity, IAdStateListener adStateListener) {
        super(adUnitId, activity, adStateListener);
        adView = new c_2(activity);
        adView.setPlacementId(adUnitId);

        // getDimension returns pixels as a float; the cast drops any fraction.
        int adHeight =
                (int) activity.getResources().getDimension(R.dimen.max_banner_height);

        // Full-width banner anchored to the bottom of the screen
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setLayoutDirection(Gravity.BOTTOM);
        adView.setLayoutParams(layoutParams);

        ViewGroup rootView = activity.findViewById(android.R.id.content);
        rootView.addView(adView);

        // Set listeners
        adView.setBannerAdListener(this);
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public void load() {
        // The request is issued before the listener is told, while the interstitial and rewarded
        // decorators notify first.
        adView.n();
        adStateListener.loadAd(getAdType(), adUnitId);
    }

    @Override
    public boolean isNeedRetry() {
        return false;
    }

    @Override
    public boolean isReady() {
        // Constant, so the banner reports itself ready whether or not anything has loaded.
        return true;
    }

    @Override
    public void show(int y) {
        System.out.println("++++++ showbanner 1  visible:" + visible);
        // visible changes at once, so a hide posted just before is undone by this show.
        if (!visible) {
            System.out.println("++++++ showbanner 2");
            visible = true;
            try {
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                adView.setVisibility(View.VISIBLE);
                            }
                        });
            } catch (Exception e) {
                System.out.println("++++++" + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    public void hide() {
        // As in show, the flag flips at once and the view in the runnable.
        if (visible) {
            visible = false;
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            adView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onBannerLoaded() {
        // A banner reloaded after its close goes back where the constructor put it.
        if (adView.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView);
        }
        // Apply the requested visibility once the first banner has arrived
        if (firstLoaded) {
            firstLoaded();
        }
    }

    private void firstLoaded() {
        firstLoaded = false;
        if (visible) {
            this.show(301);
        } else {
            this.hide();
        }
    }

    @Override
    public void onBannerFailed(p adError) {
        // The error is logged through b() and reported through a(). AdManager has no banner case
        // for display failures, so there it only becomes a log line.
        Log.e(TAG, "onBannerFailed:" + adError.b());
        adStateListener.onAdDisplayFailed(getAdType(), adUnitId, adError.a());
    }

    @Override
    public void onBannerClicked(b.b.d.b.b_2 adInfo) {
    }

    @Override
    public void onBannerShow(b.b.d.b.b_2 adInfo) {
        // Reported on every show callback; AdManager logs banner displays without forwarding them.
        adStateListener.onAdDisplayed(getAdType(), adUnitId);
    }

    @Override
    public void onBannerClose(b.b.d.b.b_2 adInfo) {
        // Detaches the banner from its parent until the reload below arrives. The null checks make a
        // repeated close harmless.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        // Reported as hidden with isWatchCompleted true and an empty placement id, then reloaded
        // so that onBannerLoaded can put the view back.
        adStateListener.onAdHidden(getAdType(), adUnitId, true, adInfo, "");
        load();
    }

    @Override
    public void onBannerAutoRefreshed(b.b.d.b.b_2 adInfo) {
    }

    @Override
    public void onBannerAutoRefreshFail(p adError) {
        // Auto-refresh failures are only logged, never passed to the state listener.
        Log.e(TAG, "onBannerAutoRefreshFail:" + adError.b());
    }
}
