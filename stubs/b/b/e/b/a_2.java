package b.b.e.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import b.b.d.b.b_2;
import b.b.d.b.p;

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
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onInterstitialAdLoadFail(new p("2001", "no placement id"));
            } else {
                filled = true;
                listener.onInterstitialAdLoaded();
            }
        });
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
