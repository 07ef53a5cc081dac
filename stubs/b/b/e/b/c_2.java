package b.b.e.b;

import b.b.d.b.b_2;
import b.b.d.b.p;

/**
 * Stand-in for the ad SDK's interstitial listener.
 */
public interface c_2 {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(p adError);

    void onInterstitialAdShow(b_2 adInfo);

    void onInterstitialAdClicked(b_2 adInfo);

    void onInterstitialAdVideoError(p adError);

    void onInterstitialAdVideoStart(b_2 adInfo);

    void onInterstitialAdVideoEnd(b_2 adInfo);

    void onInterstitialAdClose(b_2 adInfo);
}
