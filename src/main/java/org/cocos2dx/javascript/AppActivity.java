/*
 * Entry activity of the game. onCreate fills the device ids, uses the Android id as the user id
 * for both the coupon SDK and the ad manager, and starts both. Every ad or tracking callback it
 * later receives becomes one call to window.androidCallBack in the JS layer.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import b.b.d.b.b_2;

import com.zenrovik.coupon.WudiCoupon;

import java.util.Map;

import org.cocos2dx.javascript.applovinmax.AdManager;
import org.cocos2dx.javascript.applovinmax.IAdListener;
import org.cocos2dx.javascript.applovinmax.ITrackEventListener;
import org.cocos2dx.javascript.util.DeviceInfo;
import org.cocos2dx.javascript.util.UsersInfo;
import org.cocos2dx.javascript.util.Utils;
import org.cocos2dx.javascript.util.WdHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's start: sets up the device ids, the coupon SDK and the ads, and hands each ad event
 * to the game's JS.
 */
public class AppActivity extends FragmentActivity implements IAdListener, ITrackEventListener {

    private static final String CouponSdkKey = "YOUR_COUPON_SDK_KEY";
    private static final String BannerAdUnitId = "YOUR_TOPON_BANNER_ID";
    private static final String InterstitialAdUnitId = "YOUR_TOPON_INTERSTITIAL_ID";
    private static final String RewardedAdUnitId = "YOUR_TOPON_REWARDED_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DeviceInfo is set up before any id is read, and UsersInfo.userId is set before it is
        // passed to both SDKs below.
        DeviceInfo.init(this);
        DeviceInfo.getDeviceIds();
        UsersInfo.userId = DeviceInfo.getAndroidId();

        // Init returns before the guest login finishes; WdHandler gets onInitialized later.
        WudiCoupon.init(this, CouponSdkKey, UsersInfo.userId, new WdHandler());

        // The activity is passed three times; because it implements IAdListener and
        // ITrackEventListener, this one object receives the callbacks below.
        AdManager.getInstance().init(BannerAdUnitId, true, InterstitialAdUnitId, RewardedAdUnitId,
                this, true, this, this);
        AdManager.getInstance().setUserIdentifier(UsersInfo.userId);
    }

    /**
     * Calls window.androidCallBack in the game's JS on the GL thread; the value is the callback's
     * arguments joined by commas.
     */
    private static void callJs(final String type, Object... args) {
        // TextUtils.join appends each argument's string form, so booleans become true or false and
        // a Map becomes its toString text. A null becomes null, and no arguments give an empty
        // value. For example, true, null and p1 give true,null,p1.
        final String value = TextUtils.join(",", args);
        // Cocos2d-x JS is evaluated on its GL thread, so the script is queued there instead of run
        // on the callback's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Only value is escaped before it goes into the single-quoted JS literal. type
                // always comes from the fixed names passed by the methods below.
                Cocos2dxJavascriptJavaBridge.evalString("window['androidCallBack']({type:'" + type
                        + "',value:'" + Utils.escapeJs(value) + "'})");
            }
        });
    }

    @Override
    public void onRewardedAdLoadState(boolean state) {
        callJs("onRewardedAdLoadState", state);
    }

    @Override
    public void onInterstitialAdLoadState(boolean state) {
        callJs("onInterstitialAdLoadState", state);
    }

    @Override
    public void onBannerAdLoadState(boolean state) {
        callJs("onBannerAdLoadState", state);
    }

    @Override
    public void onRewardedAdDisplay(boolean state) {
        callJs("onRewardedAdDisplay", state);
    }

    @Override
    public void onInterstitialAdDisplay(boolean state) {
        callJs("onInterstitialAdDisplay", state);
    }

    @Override
    public void onInterstitialAdHidden(String placementId) {
        callJs("onInterstitialAdHidden", placementId);
    }

    @Override
    public void onRewardedAdHidden(boolean isWatchCompleted, b_2 adInfo, String placementId) {
        callJs("onRewardedAdHidden", isWatchCompleted, adInfo, placementId);
    }

    @Override
    public void onAdClicked(b_2 adInfo, int position) {
        callJs("onAdClicked", adInfo, position);
    }

    @Override
    public void onUserRewarded() {
        callJs("onUserRewarded");
    }

    @Override
    public void onRewardedAdComplete() {
        callJs("onRewardedAdComplete");
    }

    @Override
    public void track(String event, Map<String, Object> params) {
        callJs("track", event, params);
    }
}
