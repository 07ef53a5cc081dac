/*
 * Events that the decorators report, tagged with their adType constant and unit id; AdManager's
 * implementation logs them and maps them to IAdListener calls. The three rewarded-only methods
 * take a single id: the rewarded decorator passes adInfo.b() for start and complete but its unit
 * id for reward.
 */
package org.cocos2dx.javascript.applovinmax;

import b.b.d.b.b_2;

public interface IAdStateListener {

    void onAdCreated(String adType, String adUnitId);

    void loadAd(String adType, String adUnitId);

    void onAdLoaded(String adType, String adUnitId);

    void onAdLoadFailed(String adType, String adUnitId, String errorMessage);

    void onAdDisplayed(String adType, String adUnitId);

    void onAdDisplayFailed(String adType, String adUnitId, String errorMessage);

    void onAdClicked(String adType, b_2 adInfo, int position);

    void onAdHidden(
            String adType, String adUnitId, boolean isWatchCompleted, b_2 adInfo, String placementId);

    void onRewardedAdStart(String placementId);

    void onRewardedAdReward(String placementId);

    void onRewardedAdComplete(String placementId);
}
