package b.b.e.b;

import android.app.Activity;
import android.content.Context;

import b.b.d.b.b_2;
import b.b.d.b.n;

/**
 * Stand-in for the ad SDK's interstitial ad (no ad network here): a load on a placement id fills,
 * an empty id fails; a show plays show and close, and uses the ad up.
 */
public class a_2 {
    private final String placementId;
    private c_2 listener;
    private boolean filled;

    public a_2(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void k(c_2 listener) {
        this.listener = listener;
    }

    public void i() {
        n.load(placementId, () -> {
            filled = true;
            listener.onInterstitialAdLoaded();
        }, listener::onInterstitialAdLoadFail);
    }

    public boolean g() {
        return filled;
    }

    public void l(Activity activity) {
        if (filled) {
            filled = false;
            b_2 adInfo = new b_2(placementId);
            listener.onInterstitialAdShow(adInfo);
            listener.onInterstitialAdClose(adInfo);
        }
    }
}
