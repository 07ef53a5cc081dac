/*
 * Drives the real app in Robolectric against a MockWebServer that plays the coupon server. It
 * judges results by reading back the scripts the JS bridge logged. start() wires the server,
 * resets the statics that outlive a test and launches AppActivity, and most tests call it first.
 * js() idles the main looper before it reads, so any check on what the game was told, or on posted
 * ad loads, must go through it after the action. tearDown clears the URL property and stops the
 * server.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenrovik.coupon.CouponSdkTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import b.b.a.b.c_2;

import com.zenrovik.coupon.WudiCoupon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.javascript.applovinmax.AdManager;
import org.cocos2dx.javascript.applovinmax.BannerAdDecorator;
import org.cocos2dx.javascript.util.DeviceInfo;
import org.cocos2dx.javascript.util.PermissionsUtil;
import org.cocos2dx.javascript.util.UsersInfo;
import org.cocos2dx.javascript.util.Utils;
import org.cocos2dx.javascript.util.WdHandler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * One server per test instance; start() starts it and tearDown shuts it down.
     */
    final MockWebServer server = new MockWebServer();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The dispatcher writes here on MockWebServer's threads while the test thread reads, hence a
     * copy-on-write list. Each entry is the path, a space, then the body.
     */
    final List<String> reports = new CopyOnWriteArrayList<>();
    /**
     * Set only by start(); tests that skip start() have no activity.
     */
    AppActivity activity;

    /** Starts the app's activity against a coupon server whose guest login hands over the orders. */
    void start(String orders) throws Exception {
        // Every request is recorded. A path starting with /api/user/guest gets a success body
        // whose data holds the given orders JSON as is; every other path gets a bare code 0.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                reports.add(request.getPath() + " " + request.getBody().readUtf8());
                return new MockResponse().setBody(request.getPath().startsWith("/api/user/guest")
                        ? "{\"code\":0,\"data\":{\"authorization\":\"a\",\"user_id\":\"u\",\"orders\":" + orders + "}}"
                        : "{\"code\":0}");
            }
        });
        server.start();
        // Points coupon.base_url at the mock server, trailing slash included. tearDown clears it
        // so a later test cannot reach a stopped server.
        System.setProperty("coupon.base_url", server.url("/").toString());
        // bindService for the advertising id action fails here too, and ANDROID_ID is set so the
        // user id below is known.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // Statics live on between tests in one run, so the coupon SDK's ready flags and the coin
        // balance are reset before each launch. Coins at 100 is the base the order test counts
        // down from.
        WudiCoupon.sdkReady.set(false);
        WudiCoupon.initStarted.set(false);
        UsersInfo.Coins = 100;
        // The coupon SDK comes up after the activity is running, so start() waits on
        // isSdkInitialized before the test goes on.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(WudiCoupon::isSdkInitialized);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("coupon.base_url");
        server.shutdown();
    }

    /** What the game's JS was handed, in order. */
    static String js() {
        // Idles the main looper first, because bridge calls and ad loads are posted there and run
        // only now. It returns every JsBridge line logged in this test, oldest first, joined by
        // newlines.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("JsBridge").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Counts the lines of one tag that contain the text, so the same message logged twice counts
     * as 2.
     */
    static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void appStartsFromItsManifestAndSetsEverythingGoing() throws Exception {
        // These checks come before start(): Robolectric creates the manifest's application as the
        // test begins, so its SDK set-up has already logged once.
        assertTrue(app instanceof AFApplication);
        assertEquals(1, logs("TopOn", "TopOn SDK version"));
        assertEquals(1, logs("UMConfigure", "init YOUR_UMENG_APP_KEY"));
        assertEquals(1, logs("SecurityDevice", "init"));
        start("[]");
        // The user id is the ANDROID_ID that start() wrote, and the first request the server saw
        // already carries it.
        assertEquals("android-1", UsersInfo.userId);
        assertTrue(WudiCoupon.sdkHandler instanceof WdHandler);
        assertTrue(reports.get(0).contains("user_id=android-1"));
        // Both ads are ready without any show call, so launching the activity is enough to load
        // them.
        assertTrue(AdManager.getInstance().isInterstitialAdReady());
        assertTrue(AdManager.getInstance().isRewardedAdReady());
        assertTrue(js().contains("{type:'onRewardedAdLoadState',value:'true'}"));
    }

    @Test
    public void bannerShowsHidesAndReloadsAfterItsClose() throws Exception {
        start("[]");
        // The banner is the first child of the content frame.
        c_2 banner = (c_2) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdManager.getInstance().hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        AdManager.getInstance().showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Fires the close callback as the ad SDK would. The banner is detached at once and a
        // second BannerAd load is logged. It returns to the content frame, visible, only after
        // js() idles the looper and the posted load completes.
        BannerAdDecorator decorator = ReflectionHelpers.getField(AdManager.getInstance(), "bannerAdDecorator");
        decorator.onBannerClose(new b.b.d.b.b_2("YOUR_TOPON_BANNER_ID"));
        assertNull(banner.getParent());
        assertEquals(2, logs("AdManager", "loadAd: adType = BannerAd"));
        js();
        assertEquals(activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsClosesAndReloads() throws Exception {
        start("[]");
        // A show clears the fill and fires show and close at once, so readiness is false straight
        // away. The display and hidden scripts and the reload wait on the looper; after js() idles
        // it, the ad is ready again.
        AdManager.getInstance().showInterstitialAd(3);
        assertFalse(AdManager.getInstance().isInterstitialAdReady());
        assertTrue(js().contains("{type:'onInterstitialAdDisplay',value:'true'})\n"
                + "window['androidCallBack']({type:'onInterstitialAdHidden',value:''})"));
        assertTrue(AdManager.getInstance().isInterstitialAdReady());
        // A quote in the value is escaped for the JS string literal, so it's arrives as it\'s.
        activity.onInterstitialAdHidden("it's");
        assertTrue(js().endsWith("value:'it\\'s'})"));
    }

    @Test
    public void adsRouteByTypeAndFailuresReachTheGame() throws Exception {
        // An AdManager that was never initialised takes show calls without throwing and reports
        // nothing ready.
        AdManager notInited = new AdManager();
        notInited.showRewardedAd(0);
        notInited.showInterstitialAd(0);
        assertFalse(notInited.isRewardedAdReady());
        assertFalse(notInited.isInterstitialAdReady());

        start("[]");
        AdManager failing = new AdManager();
        // Empty ids make every load fail with code 2001. The game sees this as a false
        // interstitial load state and an adLoadFailed track event carrying errorCode=2001, and it
        // is also told the rewarded ad did not display.
        failing.init("", false, "", "", activity, false, activity, activity);
        failing.setUserIdentifier("u");
        String js = js();
        assertTrue(js.contains("{type:'onInterstitialAdLoadState',value:'false'}"));
        assertTrue(js.contains("{type:'track',value:'adLoadFailed,{") && js.contains("errorCode=2001"));
        assertTrue(js.contains("{type:'onRewardedAdDisplay',value:'false'}"));
    }

    @Test
    public void rewardedShownBeforeItIsReadyLoadsThenShowsAndRewards() throws Exception {
        start("[]");
        // Clearing the logs leaves only this manager's AdSdk lines for the user_id check below.
        ShadowLog.clear();
        AdManager rewarded = new AdManager();
        rewarded.init("", false, "", "rewarded-1", activity, false, activity, activity);
        // The show is asked for before any load completes. The regex requires the load report
        // first, then display, reward, complete, and hidden ending in the placement id. The
        // user_id check reads the extra map that the rewarded ad's l() logs.
        rewarded.showRewardedAd(2);
        String js = js();
        assertTrue(js, js.matches("(?s).*onRewardedAdLoadState',value:'true'.*onRewardedAdDisplay',value:'true'"
                + ".*onUserRewarded.*onRewardedAdComplete.*onRewardedAdHidden',value:'true,.*,rewarded-1'.*"));
        assertTrue(logs("AdSdk", "user_id=android-1") > 0);
        assertTrue(rewarded.isRewardedAdReady());
    }

    @Test
    public void couponOrdersTakeCoinsAndQueueRefundsUntilTheGameIsReady() throws Exception {
        // Refunds stay queued while giveisready is false. The queue fields are emptied first
        // because statics carry over from earlier tests.
        Utils.giveisready = false;
        UsersInfo.ReCoins = 0;
        UsersInfo.ReDetail = "";
        start("[{\"trans_id\":\"P1\",\"trans_type\":\"pay\",\"currency_type\":\"Rupees\",\"currency_amount\":30},"
                + "{\"trans_id\":\"P2\",\"trans_type\":\"pay\",\"currency_type\":\"Gold\",\"currency_amount\":5},"
                + "{\"trans_id\":\"P3\",\"trans_type\":\"pay\",\"currency_type\":\"Dollar\",\"currency_amount\":500},"
                + "{\"trans_id\":\"R1\",\"trans_type\":\"return\",\"currency_type\":\"Dollar\",\"currency_amount\":7}]");
        // Coins go from 100 to 70: only P1 reaches the game, as a -30 supplement. P2 (Gold) and P3
        // (500) change neither the coins nor the last script. The return R1 is queued as "R1|7,"
        // instead of being sent.
        await(() -> reports.size() == 5);
        assertEquals(70, UsersInfo.Coins, 0);
        assertEquals("70.0", WudiCoupon.sdkHandler.getBalance("Dollar"));
        assertEquals("0", WudiCoupon.sdkHandler.getBalance("Gold"));
        assertTrue(js().endsWith("{type:'androidWdSupplementBack',value:'-30',transid:'P1'})"));
        assertEquals("R1|7,", UsersInfo.ReDetail);

        // A flush sends queued refunds even while giveisready is false, and sets ReCoins back to
        // 0.
        Utils.onGiveBackConis();
        assertTrue(js().endsWith("{type:'androidWdSupplementBack',value:'7',transid:'R1'})"));
        assertEquals(0, UsersInfo.ReCoins, 0);
        // With giveisready true, a return goes to the game at once, not to the queue. The flag is
        // set back to false so this static does not carry into later tests.
        Utils.giveisready = true;
        WudiCoupon.sdkHandler.handlerReturn("R2", "Rupees", 4);
        assertTrue(js().endsWith("{type:'androidWdSupplementBack',value:'4',transid:'R2'})"));
        Utils.giveisready = false;
    }

    @Test
    public void refundQueueFlushesOnlyWhatItHolds() {
        // With ReCoins at 0, a flush leaves the queue untouched even though it holds an entry.
        UsersInfo.ReCoins = 0;
        UsersInfo.ReDetail = "R9|5,";
        Utils.onGiveBackConis();
        assertEquals("R9|5,", UsersInfo.ReDetail);
        UsersInfo.ReCoins = 5;
        // Once ReCoins is positive, a flush empties the queue, even an entry that has no amount.
        UsersInfo.ReDetail = "R,";
        Utils.onGiveBackConis();
        assertEquals("", UsersInfo.ReDetail);
        UsersInfo.ReCoins = 9;
        // Entries go out in queue order, one script each: A with 4, then B with 5.
        UsersInfo.ReDetail = "A|4,B|5,";
        Utils.onGiveBackConis();
        assertTrue(js().endsWith("value:'4',transid:'A'})\nwindow['androidCallBack']({type:'androidWdSupplementBack',value:'5',transid:'B'})"));
        assertEquals("", UsersInfo.ReDetail);
        new WdHandler().handlerReturn("R77", "Rupees", 9);
        Utils.onGiveBackConis();
        assertTrue(js().endsWith("value:'5',transid:'B'})\nwindow['androidCallBack']({type:'androidWdSupplementBack',value:'9',transid:'R77'})"));
    }

    @Test
    public void utilsFormatTimesDatesAndTheTimeZone() {
        // With one argument the number is milliseconds, and 1500 shows as 2 seconds. With false it
        // is seconds, so 3661 is 1 h 1 min 1 s. With true, false it is milliseconds with no hours
        // field, so 3661000 is 61 min 1 s.
        assertEquals("00:00:02", Utils.timeFormat(1500));
        assertEquals("00:00:00", Utils.timeFormat(0));
        assertEquals("01:01:01", Utils.timeFormat(3661, false));
        assertEquals("61:01", Utils.timeFormat(3661000, true, false));
        // The deprecated Date constructor counts years from 1900 and months from 0, so (124, 2, 5)
        // is 5 March 2024. Without true, the month and day are not zero-padded.
        assertEquals("2024-3-5", Utils.dateFormat(new Date(124, 2, 5)));
        assertEquals("2024-03-05", Utils.dateFormat(new Date(124, 2, 5), true));
        assertEquals("2024-12-25", Utils.dateFormat(new Date(124, 11, 25), true));
        assertEquals(TimeZone.getDefault().getID(), Utils.OnGiveTimeZone());
    }

    @Test
    public void deviceInfoGivesTheDeviceIds() throws Exception {
        start("[]");
        // 36 is the length of a UUID string, which is what MdidSdkHelper hands out in this setup.
        assertEquals(36, DeviceInfo.getOaid().length());
        assertEquals(36, DeviceInfo.getVaid().length());
        assertEquals(36, DeviceInfo.getAaid().length());
        assertEquals("android-1", DeviceInfo.getAndroidId());
        assertTrue(DeviceInfo.getMacAddress().matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
        // The IMEI comes back null. The model, OS string and user agent match the platform's own
        // values.
        assertNull(DeviceInfo.getIMEI());
        assertEquals(Build.MODEL, DeviceInfo.getSystemModel());
        assertEquals("Android OS " + Build.VERSION.RELEASE, DeviceInfo.getOsVersion());
        assertEquals(System.getProperty("http.agent"), DeviceInfo.getUA());
    }

    /** Answers the activity's permission request as the system does: all granted, or the first name denied. */
    String[] answer(boolean denyFirst) {
        // Robolectric records requestPermissions as an activity started for result. Feeding a
        // result back to it delivers onRequestPermissionsResult.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Only index 0 is set because a new int array holds zeros, and 0 is PERMISSION_GRANTED, so
        // every other name is granted.
        int[] results = new int[names.length];
        results[0] = denyFirst ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return names;
    }

    @Test
    public void permissionsAreAnsweredAtOnceOrAskedOfTheSystem() throws Exception {
        start("[]");
        // A camera request asks six names of the system. Denying only the first makes the single
        // answer false.
        assertFalse(PermissionsUtil.hasImageCameraPermission(activity));
        List<Object> answers = new ArrayList<>();
        PermissionsUtil.requestCamera(activity, answers::add);
        assertEquals(6, answer(true).length);
        assertEquals(List.of(false), answers);

        // Once WRITE_EXTERNAL_STORAGE is granted, the image/camera check passes and a storage
        // request is answered true at once, with no system prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionsUtil.hasImageCameraPermission(activity));
        PermissionsUtil.requestStorage(activity, answers::add);
        assertEquals(List.of(false, true), answers);

        // Phone and location each ask for a single name. The first packages request answers false,
        // and after setCanRequestPackageInstalls it answers true.
        PermissionsUtil.requestPhone(activity, answers::add);
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE), List.of(answer(false)));
        PermissionsUtil.requestLocation(activity, answers::add);
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION), List.of(answer(false)));
        PermissionsUtil.requestPackages(activity, answers::add);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        PermissionsUtil.requestPackages(activity, answers::add);
        assertEquals(List.of(false, true, true, true, false, true), answers);

        answers.clear();
        // requestAll gives one answer per name, in the order the names were given. Four of the six
        // are asked. CAMERA is the first of those and the only one denied, so the two names listed
        // before it were already granted and answered without asking.
        PermissionsUtil.requestAll(activity, answers::add);
        assertEquals(4, answer(true).length);
        assertEquals("[android.permission.REQUEST_INSTALL_PACKAGES=true, android.permission.WRITE_EXTERNAL_STORAGE=true, "
                + "android.permission.CAMERA=false, android.permission.RECORD_AUDIO=true, "
                + "android.permission.ACCESS_COARSE_LOCATION=true, android.permission.READ_PHONE_STATE=true]", answers.toString());
    }
}
