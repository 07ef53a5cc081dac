/*
 * Wraps one rewarded ad object, registers itself as that object's listener, and relays its
 * callbacks to the shared IAdStateListener. Every load first attaches extra data: the user id and
 * a fresh random string. show calls m() at once when g() is true; otherwise it loads with
 * loadedImmediateShow set, so the load callback calls m(). isWatchCompleted is cleared when
 * playback starts and set by onReward, and the close report carries it before the next load is
 * requested.
 */
package org.cocos2dx.javascript.applovinmax;

import android.app.Activity;

import b.b.d.b.b_2;
import b.b.d.b.p;
import b.b.g.b.a_2;
import b.b.g.b.c_2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.javascript.util.UsersInfo;

public class RewardedAdDecorator extends AdDecorator implements c_2 {
    private static final String TAG = "RewardedAdDecorator";

    public static final String adType = "RewardedAd";
    private a_2 rewardedAd;
    private int position;
    /**
     * Cleared at playback start and set by onReward, so a close after start with no reward reports
     * false.
     */
    private boolean isWatchCompleted = false;
    /**
     * Set when show finds g() false, and it stays set until playback starts; any load that
     * completes before then also calls m().
     */
    private boolean loadedImmediateShow = false;

    public RewardedAdDecorator(
            String adUnitId, Activity activity, IAdStateListener adStateListener) {
        super(adUnitId, activity, adStateListener);

        // Create the rewarded ad and register this as its listener
        rewardedAd = new a_2(activity, adUnitId);
        rewardedAd.k(this);
        loadedImmediateShow = false;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public void load() {
        // Runs before each request, so every load carries a new random string.
        setExtraData();
        adStateListener.loadAd(getAdType(), adUnitId);
        rewardedAd.i();
    }

    @Override
    public boolean isNeedRetry() {
        return true;
    }

    @Override
    public boolean isReady() {
        return rewardedAd.g();
    }

    @Override
    public void show(int position) {
        this.position = position;
        if (rewardedAd.g()) rewardedAd.m(activity);
        else {
            // With this set, onRewardedVideoAdLoaded calls m() as soon as this load returns.
            loadedImmediateShow = true;
            load();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Reports an empty unit id, unlike the other callbacks here; AdManager uses the id only in
        // its log line.
        adStateListener.onAdLoaded(getAdType(), "");
        this.retryAttempt = 0;
        if (loadedImmediateShow) {
            rewardedAd.m(activity);
        }
    }

    @Override
    public void onRewardedVideoAdFailed(p adError) {
        // Reported as a display failure, so AdManager sends onRewardedAdDisplay(false) rather than
        // a false load state.
        adStateListener.onAdDisplayFailed(getAdType(), adUnitId, adError.a());
    }

    @Override
    public void onRewardedVideoAdPlayStart(b_2 adInfo) {
        // AdManager turns this start into onRewardedAdDisplay(true); the two flags reset here
        // begin a new watch.
        adStateListener.onRewardedAdStart(adInfo.b());
        isWatchCompleted = false;
        loadedImmediateShow = false;
    }

    @Override
    public void onRewardedVideoAdPlayEnd(b_2 adInfo) {
        adStateListener.onRewardedAdComplete(adInfo.b());
    }

    @Override
    public void onRewardedVideoAdPlayFailed(p adError, b_2 adInfo) {
        adStateListener.onAdDisplayFailed(getAdType(), adUnitId, adError.a());
    }

    @Override
    public void onRewardedVideoAdClosed(b_2 adInfo) {
        String placementId = adInfo.a();
        // Example: the order start, reward, close passes true here; start then close passes false.
        adStateListener.onAdHidden(getAdType(), adUnitId, isWatchCompleted, adInfo, placementId);
        System.out.println(
                "++++++ " + "onRewardedVideoAdClosed," + placementId + "," + adInfo.toString());
        // The next ad is requested right after the close report, with new extra data.
        load();
    }

    @Override
    public void onRewardedVideoAdPlayClicked(b_2 adInfo) {
        adStateListener.onAdClicked(getAdType(), adInfo, position);
    }

    @Override
    public void onReward(b_2 adInfo) {
        // Passes the unit id, while start and end pass adInfo.b(); AdManager uses the id only for
        // logging.
        adStateListener.onRewardedAdReward(adUnitId);
        isWatchCompleted = true;
        System.out.println("++++++ onReward," + adInfo.toString());
    }

    @Override
    public void setUserId(String userIdentifier) {
        // The argument is ignored; the id comes from UsersInfo inside setExtraData.
        setExtraData();
    }

    /**
     * Attaches the user id and a random custom string to the rewarded ad requests.
     */
    private void setExtraData() {
        // A random UUID string has 36 characters; removing its four dashes leaves 32 hex digits.
        String userCusData = UUID.randomUUID().toString();
        userCusData = userCusData.replace("-", "");
        Map<String, Object> map = new HashMap<>();
        // custom data: user id
        map.put("user_id", UsersInfo.userId);
        // custom data: random user custom string
        map.put("user_custom_data", userCusData);
        // set extra data here.
        rewardedAd.l(map);
        System.out.println("++++++ " + "setExtraData," + UsersInfo.userId + "," + userCusData);
    }
}
