package b.b.g.b;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import b.b.d.b.b_2;
import b.b.d.b.n;

import java.util.Map;

/**
 * Stand-in for the ad SDK's rewarded ad (no ad network here): a load on a placement id fills, an
 * empty id fails; a show plays start, reward, end and close, and uses the ad up.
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

    public void l(Map<String, Object> extra) {
        Log.i("AdSdk", "rewarded extra " + extra);
    }

    public void i() {
        n.load(placementId, () -> {
            filled = true;
            listener.onRewardedVideoAdLoaded();
        }, listener::onRewardedVideoAdFailed);
    }

    public boolean g() {
        return filled;
    }

    public void m(Activity activity) {
        if (filled) {
            filled = false;
            b_2 adInfo = new b_2(placementId);
            listener.onRewardedVideoAdPlayStart(adInfo);
            listener.onReward(adInfo);
            listener.onRewardedVideoAdPlayEnd(adInfo);
            listener.onRewardedVideoAdClosed(adInfo);
        }
    }
}
