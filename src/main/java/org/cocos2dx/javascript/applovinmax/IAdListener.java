/*
 * Callbacks that AdManager sends to the listener given to init: per-type load results and display
 * results as booleans, hides with a placement id, rewarded clicks with their show position, reward
 * grants and rewarded completion.
 */
package org.cocos2dx.javascript.applovinmax;

import b.b.d.b.b_2;

public interface IAdListener {
    public void onRewardedAdLoadState(boolean state);

    public void onInterstitialAdLoadState(boolean state);

    public void onBannerAdLoadState(boolean state);

    public void onRewardedAdDisplay(boolean state);

    public void onInterstitialAdDisplay(boolean state);

    public void onInterstitialAdHidden(String placementId);

    public void onRewardedAdHidden(boolean isWatchCompleted, b_2 adInfo, String placementId);

    public void onAdClicked(b_2 adInfo, int position);

    public void onUserRewarded();

    public void onRewardedAdComplete();
}
