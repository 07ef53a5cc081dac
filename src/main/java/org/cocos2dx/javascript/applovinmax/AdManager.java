/*
 * Single coordinator for the banner, interstitial and rewarded ads. init stores the unit ids,
 * activity and listeners, then builds the decorators; the banner is built only for a non-empty id.
 * All of them share one IAdStateListener created here. That listener logs each event when
 * enableLog is set, translates it by ad type into IAdListener calls, and passes load failures to
 * the optional ITrackEventListener. setUserIdentifier must follow init because it issues the
 * loads. Interstitial and rewarded show and readiness calls made before init do nothing or answer
 * false.
 */
package org.cocos2dx.javascript.applovinmax;

import android.app.Activity;
import android.util.Log;

import b.b.d.b.b_2;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    private static final String TAG = "AdManager";
    private Activity activity;
    /**
     * Set at the end of onSdkInitialized, after the interstitial and rewarded decorators exist;
     * the show and ready methods for those two check it before touching them.
     */
    private boolean isInited = false;
    /**
     * Gates only the per-event Log.i calls; the onSdkInitialized, showBannerAd and hideBannerAd
     * log lines and the System.out prints run regardless.
     */
    private boolean enableLog = false;
    private String bannerAdUnitId;
    /**
     * Requested banner state. Its init value decides whether onSdkInitialized shows or hides the
     * banner, and showBannerAd and hideBannerAd update it even when no banner exists.
     */
    private boolean bannerVisible;
    private String interstitialAdUnitId;
    private String rewardedAdUnitId;
    private BannerAdDecorator bannerAdDecorator;
    private InterstitialAdDecorator interstitialAdDecorator;
    private RewardedAdDecorator rewardedAdDecorator;
    /**
     * Created eagerly when the class loads; getInstance returns this object.
     */
    private static AdManager adManager = new AdManager();
    /**
     * Called by the state listener without a null check, so init needs a non-null one before any
     * load, display, click or hide event arrives.
     */
    private IAdListener adListener;
    private IAdStateListener adStateListener;
    /**
     * Optional; when it is null, load-failure tracking is skipped.
     */
    private ITrackEventListener trackEventListener;

    /**
     * The returned listener is shared by all decorators. Its callbacks read enableLog, adListener
     * and trackEventListener from this manager at call time, not when the listener is created.
     */
    private IAdStateListener createAdStateListener() {
        return new IAdStateListener() {

            @Override
            public void onAdCreated(String adType, String adUnitId) {
                if (enableLog) {
                    Log.i(TAG, "onAdCreated: adType = " + adType + " adUnitId = " + adUnitId);
                }
            }

            @Override
            public void loadAd(String adType, String adUnitId) {
                if (enableLog) {
                    Log.i(TAG, "loadAd: adType = " + adType + " adUnitId = " + adUnitId);
                }
            }

            @Override
            public void onAdLoaded(String adType, String adUnitId) {
                if (enableLog) {
                    Log.i(TAG, "onAdLoaded: adType = " + adType + " adUnitId = " + adUnitId);
                }

                // Example: the interstitial decorator's load callback arrives as adType
                // "InterstitialAd" and becomes onInterstitialAdLoadState(true). A type that
                // matches no case, such as the native decorator's "nativeAd", is only logged.
                switch (adType) {
                    case BannerAdDecorator.adType:
                        adListener.onBannerAdLoadState(true);
                        break;
                    case InterstitialAdDecorator.adType:
                        adListener.onInterstitialAdLoadState(true);
                        break;
                    case RewardedAdDecorator.adType:
                        adListener.onRewardedAdLoadState(true);
                        break;
                }
            }

            @Override
            public void onAdLoadFailed(String adType, String adUnitId, String errorMessage) {
                if (enableLog) {
                    Log.i(
                            TAG,
                            "onAdLoadFailed: adType = "
                                    + adType
                                    + " adUnitId = "
                                    + adUnitId
                                    + " errorCode is "
                                    + errorMessage);
                }

                switch (adType) {
                    case BannerAdDecorator.adType:
                        adListener.onBannerAdLoadState(false);
                        break;
                    case InterstitialAdDecorator.adType:
                        adListener.onInterstitialAdLoadState(false);
                        break;
                    case RewardedAdDecorator.adType:
                        adListener.onRewardedAdLoadState(false);
                        break;
                }
                // Only load failures are tracked; the display failures below go to adListener
                // alone.
                if (trackEventListener != null) {
                    Map<String, Object> eventsObj = new HashMap<>();
                    eventsObj.put("adUnitId", adUnitId);
                    eventsObj.put("errorCode", errorMessage);
                    trackEventListener.track("adLoadFailed", eventsObj);
                }
            }

            @Override
            public void onAdDisplayed(String adType, String adUnitId) {
                if (enableLog) {
                    Log.i(TAG, "onAdDisplayed: adType = " + adType + " adUnitId = " + adUnitId);
                }

                // Banner displays match no case here, so they are logged but not forwarded.
                switch (adType) {
                    case InterstitialAdDecorator.adType:
                        adListener.onInterstitialAdDisplay(true);
                        break;
                    case RewardedAdDecorator.adType:
                        adListener.onRewardedAdDisplay(true);
                        break;
                }
            }

            @Override
            public void onAdDisplayFailed(String adType, String adUnitId, String errorMessage) {
                if (enableLog) {
                    Log.i(
                            TAG,
                            "onAdDisplayFailed: adType = "
                                    + adType
                                    + " adUnitId = "
                                    + adUnitId
                                    + " errorCode is "
                                    + errorMessage);
                }

                // A banner type again matches no case. The rewarded decorator sends two different
                // failure callbacks here, so onRewardedAdDisplay(false) can follow either one.
                switch (adType) {
                    case InterstitialAdDecorator.adType:
                        adListener.onInterstitialAdDisplay(false);
                        break;
                    case RewardedAdDecorator.adType:
                        adListener.onRewardedAdDisplay(false);
                        break;
                }
            }

            @Override
            public void onAdClicked(String adType, b_2 adInfo, int position) {

                if (enableLog) {
                    Log.i(TAG, "onAdClicked: adType = " + adType);
                }
                // Only rewarded clicks reach adListener, carrying the position from that
                // decorator's latest show call; interstitial clicks are logged and dropped.
                switch (adType) {
                    case RewardedAdDecorator.adType:
                        adListener.onAdClicked(adInfo, position);
                        break;
                }
            }

            @Override
            public void onAdHidden(
                    String adType,
                    String adUnitId,
                    boolean isWatchCompleted,
                    b_2 adInfo,
                    String placementId) {
                if (enableLog) {

                    Log.i(
                            TAG,
                            "onAdHidden: adType = "
                                    + adType
                                    + " adUnitId = "
                                    + adUnitId
                                    + " isWatchCompleted "
                                    + isWatchCompleted);
                }

                // Interstitial hides carry the empty placement id that the interstitial decorator
                // passes, and banner hides match no case. Rewarded hides carry isWatchCompleted,
                // which is true only if onReward fired after the latest playback start.
                switch (adType) {
                    case InterstitialAdDecorator.adType:
                        adListener.onInterstitialAdHidden(placementId);
                        break;
                    case RewardedAdDecorator.adType:
                        adListener.onRewardedAdHidden(isWatchCompleted, adInfo, placementId);
                        break;
                }
            }

            @Override
            public void onRewardedAdStart(String adUnitId) {
                if (enableLog) {
                    Log.i(TAG, "onRewardedAdStart: adUnitId = " + adUnitId);
                }

                // For rewarded ads, adListener learns of a display from this playback start; the
                // rewarded decorator does not report onAdDisplayed.
                adListener.onRewardedAdDisplay(true);
            }

            @Override
            public void onRewardedAdReward(String adUnitId) {
                if (enableLog) {
                    Log.i(TAG, "onRewardedAdReward: adUnitId = " + adUnitId);
                }

                adListener.onUserRewarded();
            }

            @Override
            public void onRewardedAdComplete(String adUnitId) {
                if (enableLog) {
                    Log.i(TAG, "onRewardedAdComplete: adUnitId = " + adUnitId);
                }
                adListener.onRewardedAdComplete();
            }
        };
    }

    public static AdManager getInstance() {

        return adManager;
    }

    /**
     * Issues the loads for the decorators built in init, so it must run after init; before that,
     * the interstitial and rewarded fields are null. The argument is only printed; the rewarded
     * load reads its user id from UsersInfo.
     */
    public void setUserIdentifier(String userIdentifier) {
        System.out.println("++++++ setUserIdentifier:" + userIdentifier);
        interstitialAdDecorator.load();
        rewardedAdDecorator.load();
        // The banner is only created when a banner ad unit id was given
        if (bannerAdDecorator != null) {
            bannerAdDecorator.load();
        }
    }

    /**
     * Stores the configuration and finishes setup synchronously through onSdkInitialized. Each
     * call builds new decorators, and each new banner adds its own view to the content root.
     */
    public void init(
            String bannerAdUnitId,
            boolean bannerVisible,
            String interstitialAdUnitId,
            String rewardedAdUnitId,
            Activity activity,
            boolean enableLog,
            IAdListener adListener,
            ITrackEventListener trackEventListener) {
        this.bannerAdUnitId = bannerAdUnitId;
        this.bannerVisible = bannerVisible;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.rewardedAdUnitId = rewardedAdUnitId;
        this.activity = activity;
        this.enableLog = enableLog;
        this.adListener = adListener;
        this.trackEventListener = trackEventListener;
        // Must exist before onSdkInitialized runs, because each decorator constructor calls
        // onAdCreated on it.
        this.adStateListener = this.createAdStateListener();

        onSdkInitialized();
    }

    public void onSdkInitialized() {
        Log.i(TAG, "onSdkInitialized: ");
        if (enableLog) {
            Log.i(
                    TAG,
                    "init: bannerAdUnitId is "
                            + bannerAdUnitId
                            + " interstitialAdUnitId is "
                            + interstitialAdUnitId
                            + " rewardedAdUnitId is "
                            + rewardedAdUnitId);
        }

        // A null or empty id skips the banner entirely; showBannerAd, hideBannerAd and
        // setUserIdentifier all null-check it.
        if (bannerAdUnitId != null && !bannerAdUnitId.equals("")) {
            bannerAdDecorator = new BannerAdDecorator(bannerAdUnitId, activity, adStateListener);
        }

        // The interstitial and rewarded decorators are built even for a null or empty unit id;
        // nothing here validates those ids.
        interstitialAdDecorator =
                new InterstitialAdDecorator(interstitialAdUnitId, activity, adStateListener);
        rewardedAdDecorator = new RewardedAdDecorator(rewardedAdUnitId, activity, adStateListener);
        isInited = true;
        // The banner decorator starts with visible true, so here only the hide branch changes its
        // view.
        if (bannerVisible) {
            showBannerAd();
        } else {
            hideBannerAd();
        }
    }

    public void showBannerAd() {
        // The flag is updated before the null check, so a request made while no banner exists is
        // still recorded.
        bannerVisible = true;
        Log.i(TAG, "showBannerAd: " + (bannerAdDecorator != null));
        if (bannerAdDecorator != null) {
            System.out.println("++++++ showBannerAd");
            this.bannerAdDecorator.show(301);
        }
    }

    public void hideBannerAd() {
        bannerVisible = false;
        Log.i(TAG, "hideBannerAd: " + (bannerAdDecorator != null));
        if (bannerAdDecorator != null) {
            this.bannerAdDecorator.hide();
        }
    }

    public void showInterstitialAd(int position) {
        // After init, this delegates to the decorator, whose show branches on its own readiness
        // check.
        if (isInited) {
            this.interstitialAdDecorator.show(position);
        }
    }

    public void showRewardedAd(int position) {
        if (isInited) {
            this.rewardedAdDecorator.show(position);
        }
    }

    public boolean isRewardedAdReady() {
        // Answers false before init without touching the still-null decorator.
        if (isInited) {
            return this.rewardedAdDecorator.isReady();
        }
        return false;
    }

    public boolean isInterstitialAdReady() {
        if (isInited) {
            return this.interstitialAdDecorator.isReady();
        }
        return false;
    }
}
