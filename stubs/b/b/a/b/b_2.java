package b.b.a.b;

import b.b.d.b.p;

/**
 * Stand-in for the ad SDK's banner listener.
 */
public interface b_2 {
    void onBannerLoaded();

    void onBannerFailed(p adError);

    void onBannerClicked(b.b.d.b.b_2 adInfo);

    void onBannerShow(b.b.d.b.b_2 adInfo);

    void onBannerClose(b.b.d.b.b_2 adInfo);

    void onBannerAutoRefreshed(b.b.d.b.b_2 adInfo);

    void onBannerAutoRefreshFail(p adError);
}
