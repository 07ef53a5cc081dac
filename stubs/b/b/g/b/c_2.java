package b.b.g.b;

import b.b.d.b.b_2;
import b.b.d.b.p;

/**
 * Stand-in for the ad SDK's rewarded ad listener.
 */
public interface c_2 {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(p adError);

    void onRewardedVideoAdPlayStart(b_2 adInfo);

    void onRewardedVideoAdPlayEnd(b_2 adInfo);

    void onRewardedVideoAdPlayFailed(p adError, b_2 adInfo);

    void onRewardedVideoAdClosed(b_2 adInfo);

    void onRewardedVideoAdPlayClicked(b_2 adInfo);

    void onReward(b_2 adInfo);
}
