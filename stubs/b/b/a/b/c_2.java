package b.b.a.b;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import b.b.d.b.n;

/**
 * Stand-in for the ad SDK's banner view (no ad network here): n() on a placement id fills it with
 * a plain grey placeholder and reports loaded, then shown; an empty id fails.
 */
public class c_2 extends FrameLayout {
    private String placementId;
    private b_2 listener;

    public c_2(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void n() {
        n.load(placementId, () -> {
            setBackgroundColor(Color.GRAY);
            listener.onBannerLoaded();
            listener.onBannerShow(new b.b.d.b.b_2(placementId));
        }, listener::onBannerFailed);
    }
}
