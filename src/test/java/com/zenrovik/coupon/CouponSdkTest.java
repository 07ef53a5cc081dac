/*
 * Robolectric tests that drive the coupon SDK against a MockWebServer. The coupon.base_url
 * property points the SDK at the server, and each path answers with the body stored in replies or
 * a 500. A recording SdkHandler logs calls so tests can check their order. Most tests first call
 * login, which blocks until onInitialized(true). await and request poll both the main looper and
 * the server, so background work and posted callbacks both get to run.
 */
package com.zenrovik.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CouponSdkTest {
    /**
     * Action used to bind the advertising id service. Tests either make it unbindable, so the idfa
     * falls back to a coupon_ id, or bind it to a fake Binder.
     */
    static final String GMS_ACTION = "com.google.android.gms.ads.identifier.service.START";
    /**
     * Template for the guest login reply. %s takes the orders array, so login("[]") gives user u1
     * with two wallets, phone 555, country IN and no orders.
     */
    static final String LOGIN = "{\"code\":0,\"data\":{\"authorization\":\"auth-1\",\"user_id\":\"u1\","
            + "\"wallets\":[{\"name\":\"Rupees\"},{\"name\":\"Dollar\"}],\"phone\":\"555\",\"country_code\":\"IN\","
            + "\"style\":{},\"orders\":%s}}";
    final MockWebServer server = new MockWebServer();
    /**
     * Concurrent because the dispatcher reads it on server threads while tests write it on the
     * test thread.
     */
    final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Requests already taken from the server but not yet matched by request, kept so requests to
     * other paths are not lost.
     */
    final List<RecordedRequest> taken = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    final Handler handler = new Handler();

    /** Records the SDK's calls in order. */
    static class Handler implements SdkHandler {
        /**
         * Entries are short texts such as pay P1 Rupees 10.0, so tests compare calls by string and
         * position. After login, index 0 holds init true.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * What handlerPay returns. It is false by default, so orders paid during login report
         * success 0.
         */
        boolean pays;

        public void onInitialized(boolean isSuccess) { calls.add("init " + isSuccess); }
        /**
         * Every currency gets 150, so the wallets JSON holds Rupees and Dollar both at 150.
         */
        public String getBalance(String currencyType) { return "150"; }
        public boolean handlerPay(String transId, String type, double amount) { calls.add("pay " + transId + " " + type + " " + amount); return pays; }
        public boolean handlerReturn(String transId, String type, double amount) { calls.add("return " + transId); return true; }
        public void onCloseSDK(boolean isSuccess) { calls.add("close " + isSuccess); }
        public void onEvent(String msg) { calls.add("event " + msg); }
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The reply is chosen by the path without its leading slash and without the query;
                // for example, /api/cash/list?x=1 uses the key api/cash/list.
                String body = replies.get(request.getRequestUrl().encodedPath().substring(1));
                // A path with no prepared reply gets a 500, so it shows up as a failed call.
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // getBaseUrl takes this property over its built-in hosts, which is why
        // setDebugSwitchesTheLogAndTheHost clears it first.
        System.setProperty("coupon.base_url", server.url("/").toString());
        // WudiCoupon keeps its state in statics, so each test resets the flags and login data an
        // earlier test may have left.
        WudiCoupon.sdkReady.set(false);
        WudiCoupon.initStarted.set(false);
        WudiCoupon.authorization = null;
        WudiCoupon.wallets = null;
        WudiCoupon.mode = null;
        WudiCoupon.mainHandler = null;
        ErrorLogger.debugEnabled = false;
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("coupon.base_url");
        server.shutdown();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep for worker threads plus 50 ms of main looper time
        // for posted callbacks. A condition gets at least 5 seconds before the assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next request to the path; its query or form fields as a URL's query. */
    HttpUrl request(String path) throws InterruptedException {
        for (int i = 0; ; i++) {
            // Already taken requests are scanned first. Only once all are checked does it wait up
            // to 5 seconds for a new one, so requests to different paths may arrive in any order.
            if (i == taken.size()) {
                RecordedRequest next = server.takeRequest(5, TimeUnit.SECONDS);
                if (next == null) {
                    throw new AssertionError("no request to " + path);
                }
                taken.add(next);
            }
            RecordedRequest r = taken.get(i);
            // startsWith lets a GET query follow the path. A matched request is removed, so a
            // second call for the same path returns the next request.
            if (r.getPath().startsWith("/" + path)) {
                taken.remove(i);
                String form = r.getBody().readUtf8();
                // POST bodies are form-encoded, so prefixing them with a dummy URL lets the same
                // query accessors read form fields and GET queries alike.
                return "POST".equals(r.getMethod()) ? HttpUrl.get("http://form/?" + form) : r.getRequestUrl();
            }
        }
    }

    void login(String orders) throws InterruptedException {
        // No id service can be bound, so init uses its fallback id.
        shadowOf(app).declareActionUnbindable(GMS_ACTION);
        replies.put("api/user/guest", String.format(LOGIN, orders));
        WudiCoupon.init(app, "key-1", "guest-1", handler);
        await(() -> handler.calls.contains("init true"));
    }

    /** Runs an SDK call and waits for its listener: {success, data, code}. */
    static Object[] call(Consumer<ApiResponseListener> sdkCall) throws InterruptedException {
        Object[] result = new Object[3];
        // result[0] doubles as the done flag: it stays null until the listener stores the Boolean
        // success.
        sdkCall.accept((success, data, code) -> {
            result[0] = success;
            result[1] = data;
            result[2] = code;
        });
        await(() -> result[0] != null);
        return result;
    }

    /** The signature as the server checks it. */
    static String signature(String authorization, HttpUrl fields) {
        // TreeMap sorts names in String order and leaves out the signature field. A repeated name
        // keeps only its last value.
        Map<String, String> sorted = new TreeMap<>();
        for (int i = 0; i < fields.querySize(); i++) {
            if (!fields.queryParameterName(i).equals("signature")) {
                sorted.put(fields.queryParameterName(i), fields.queryParameterValue(i));
            }
        }
        // The text is the authorization, then name=value pairs joined by &, then the key, and the
        // result is hashed with SHA-1 as hex. The length check puts & before every pair but the
        // first. For example, auth-1 with b=2 and a=1 hashes auth-1a=1&b=2key-1.
        StringBuilder text = new StringBuilder(authorization);
        sorted.forEach((name, value) -> text.append(text.length() > authorization.length() ? "&" : "")
                .append(name).append('=').append(value));
        return ByteString.encodeUtf8(text + "key-1").sha1().hex();
    }

    @Test
    public void initLogsInAsGuestAndFillsTheFields() throws Exception {
        // A mode set before init is sent in the login form.
        WudiCoupon.setMode("test-mode");
        login("[]");
        HttpUrl form = request("api/user/guest");
        assertEquals("guest-1", form.queryParameter("user_id"));
        assertEquals("test-mode", form.queryParameter("mode"));
        assertEquals(DeviceId.getSavedId(), form.queryParameter("idfa"));
        // With no id service, the idfa sent is the saved fallback id.
        assertTrue(form.queryParameter("idfa").startsWith("coupon_"));
        assertTrue(WudiCoupon.isSdkInitialized());
        assertEquals("auth-1", WudiCoupon.authorization);
        assertEquals("u1", WudiCoupon.userId);
        assertEquals(2, WudiCoupon.wallets.length());
        assertEquals("555", WudiCoupon.getPhone());
        assertEquals("IN", WudiCoupon.getCountryCode());
        assertNotNull(WudiCoupon.style);
    }

    @Test
    public void initChecksItsArgumentsAndCanBeRetriedAfterAFailure() throws Exception {
        shadowOf(app).declareActionUnbindable(GMS_ACTION);
        // Each bad argument (null context, empty key, null user id) logs one line and leaves
        // initStarted false, so a later init can still start.
        WudiCoupon.init(null, "key-1", "guest-1", handler);
        WudiCoupon.init(app, "", "guest-1", handler);
        WudiCoupon.init(app, "key-1", null, handler);
        assertEquals(3, ShadowLog.getLogsForTag(WudiCoupon.TAG).size());
        assertFalse(WudiCoupon.initStarted.get());

        // A reply without code 0 makes init report false. The login at the end shows that a failed
        // init can be retried.
        replies.put("api/user/guest", "{\"code\":7}");
        WudiCoupon.init(app, "key-1", "guest-1", handler);
        await(() -> handler.calls.contains("init false"));
        assertFalse(WudiCoupon.isSdkInitialized());
        assertEquals("default", request("api/user/guest").queryParameter("mode"));
        login("[]");
    }

    @Test
    public void idFromTheIdServiceIsSentAndSaved() throws Exception {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("gaid-1");
                } else {
                    reply.writeInt(1);
                }
                return true;
            }
        };
        // Registering this Binder for the action delivers it on bind, so its id is sent as idfa
        // and saved.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(GMS_ACTION).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "IdService"), service);
        replies.put("api/user/guest", String.format(LOGIN, "[]"));
        WudiCoupon.init(app, "key-1", "guest-1", handler);
        await(() -> handler.calls.contains("init true"));
        assertEquals("gaid-1", request("api/user/guest").queryParameter("idfa"));
        assertEquals("gaid-1", DeviceId.getSavedId());
    }

    @Test
    public void requestsAreSignedInOrderWithTheAuthorization() throws Exception {
        login("[]");
        HttpUrl form = request("api/user/guest");
        // The login is signed before any authorization exists, so its signature uses an empty
        // prefix.
        assertEquals(signature("", form), form.queryParameter("signature"));
        assertEquals(DeviceId.getUdid(), form.queryParameter("udid"));

        replies.put("api/cash/list", "{\"code\":0,\"data\":[]}");
        call(WudiCoupon::getCashList);
        HttpUrl query = request("api/cash/list");
        assertEquals(signature("auth-1", query), query.queryParameter("signature"));
        // A field with no value is still sent, as empty text.
        assertEquals("", query.queryParameter("af_id"));

        SignInterceptor interceptor = new SignInterceptor("key-1");
        // These cases show af_id and app sorting before app_version, udid after idfa, and 0 when
        // the first name is null.
        assertTrue(interceptor.compare("af_id", "app_version") < 0);
        assertTrue(interceptor.compare("app", "app_version") < 0);
        assertTrue(interceptor.compare("udid", "idfa") > 0);
        assertEquals(0, interceptor.compare(null, "udid"));
    }

    @Test
    public void loginOrdersGoToTheHandlerAndTheirOutcomesAreReported() throws Exception {
        replies.put("api/pay", "{\"code\":0}");
        replies.put("api/return", "{\"code\":0}");
        login("[{\"trans_id\":\"P1\",\"trans_type\":\"pay\",\"currency_type\":\"Rupees\",\"currency_amount\":10},"
                + "{\"trans_id\":\"R1\",\"trans_type\":\"return\",\"currency_type\":\"Dollar\",\"currency_amount\":5}]");
        await(() -> handler.calls.contains("return R1"));
        // Index 1 holds the pay call because index 0 is init true. The handler gets the amount as
        // a double, hence 10.0.
        assertEquals("pay P1 Rupees 10.0", handler.calls.get(1));
        HttpUrl pay = request("api/pay");
        assertEquals("P1", pay.queryParameter("trans_id"));
        // pays is false, so success is 0. The amount goes back as the raw text 10, not 10.0.
        assertEquals("0", pay.queryParameter("success"));
        assertEquals("10", pay.queryParameter("currency_amount"));
        assertEquals("1", request("api/return").queryParameter("success"));
        // A null array returns at once without touching the handler or the server.
        OrdersHandler.handleOrders(null);
    }

    @Test
    public void startCouponOpensTheCouponScreenOnTheGoUrl() throws Exception {
        login("[]");
        WudiCoupon.startCoupon("Rupees");
        // The activity start appears only after the main looper is idled, so it is queued there.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), intent.getComponent().getClassName());
        Uri url = Uri.parse(intent.getStringExtra(CouponActivity.EXTRA_URL));
        assertEquals("/api/user/go", url.getPath());
        // Every login wallet appears with getBalance's value, in login order.
        assertEquals("{\"Rupees\":\"150\",\"Dollar\":\"150\"}", url.getQueryParameter("wallets"));
        assertEquals("Rupees", url.getQueryParameter("currency"));
        assertEquals("u1", url.getQueryParameter("user_id"));
        assertEquals(app.getPackageName(), url.getQueryParameter("bundle_id"));
        WudiCoupon.startCouponToHistory();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mine", Uri.parse(shadowOf(app).getNextStartedActivity().getStringExtra("url")).getQueryParameter("currency"));
        WudiCoupon.startCouponToTarget("g1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("g1", Uri.parse(shadowOf(app).getNextStartedActivity().getStringExtra("url")).getQueryParameter("good_id"));

        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        // The content frame holds the root FrameLayout, whose child 0 is the WebView and child 1
        // is the close button.
        FrameLayout root = (FrameLayout) ((FrameLayout) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url.toString(), shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
        root.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void getCashListGivesTheGoods() throws Exception {
        login("[]");
        replies.put("api/cash/list", "{\"code\":0,\"data\":[{\"good_id\":\"g1\"}]}");
        Object[] result = call(WudiCoupon::getCashList);
        assertEquals(true, result[0]);
        assertEquals("[{\"good_id\":\"g1\"}]", result[1]);
        // A successful list call reports a null code, while sendPhoneCode below reports 0.
        assertNull(result[2]);
    }

    @Test
    public void sendPhoneCodeStartsTheCashOutWithTheBalances() throws Exception {
        login("[]");
        replies.put("api/cash/start", "{\"code\":0,\"data\":\"sent\"}");
        Object[] result = call(listener -> WudiCoupon.sendPhoneCode("555", listener));
        assertEquals(true, result[0]);
        assertEquals("sent", result[1]);
        assertEquals("0", result[2]);
        HttpUrl form = request("api/cash/start");
        assertEquals("555", form.queryParameter("phone"));
        // The cash-out start sends the same wallets JSON as the go URL.
        assertEquals("{\"Rupees\":\"150\",\"Dollar\":\"150\"}", form.queryParameter("wallets"));
    }

    @Test
    public void cashCommitHandsItsOrdersToTheHandlerBeforeTheResult() throws Exception {
        login("[]");
        handler.pays = true;
        replies.put("api/pay", "{\"code\":0}");
        replies.put("api/cash/commit", "{\"code\":0,\"data\":{\"orders\":[{\"trans_id\":\"P2\",\"trans_type\":\"pay\","
                + "\"currency_type\":\"Dollar\",\"currency_amount\":50}]}}");
        Object[] result = call(listener -> {
            // The inner listener checks that the commit's orders reached handlerPay before the
            // result was delivered, then passes the result on.
            WudiCoupon.cashCommit("555", "addr", "123456", "g1", (success, data, code) -> {
                assertEquals("pay P2 Dollar 50.0", handler.calls.get(1));
                listener.onApiResponse(success, data, code);
            });
        });
        assertEquals(true, result[0]);
        // When data is an object holding orders, the listener gets empty text instead of that
        // object.
        assertEquals("", result[1]);
        assertEquals("0", result[2]);
        HttpUrl form = request("api/cash/commit");
        assertEquals("123456", form.queryParameter("code"));
        assertEquals("g1", form.queryParameter("good_id"));
        assertEquals("1", request("api/pay").queryParameter("success"));
    }

    @Test
    public void getCashHistoryGivesTheHistory() throws Exception {
        login("[]");
        replies.put("api/cash/history", "{\"code\":0,\"data\":[{\"trans_id\":\"P2\",\"state\":\"paid\"}]}");
        Object[] result = call(WudiCoupon::getCashHistory);
        assertEquals(true, result[0]);
        assertEquals("[{\"trans_id\":\"P2\",\"state\":\"paid\"}]", result[1]);
    }

    @Test
    public void onlyAnExplicitZeroCodeIsASuccess() throws Exception {
        login("[]");
        // A missing code counts as failure even though data is present.
        replies.put("api/cash/list", "{\"data\":[]}");
        assertEquals(false, call(WudiCoupon::getCashList)[0]);
        replies.put("api/cash/history", "not json");
        // A body that is not JSON gives empty data.
        assertEquals("", call(WudiCoupon::getCashHistory)[1]);
        Object[] start = call(listener -> WudiCoupon.sendPhoneCode("", listener));
        assertEquals(false, start[0]);
        assertEquals("-1", start[2]);
        // With a nonzero code the reply's orders never reach the handler, so calls still holds
        // only the init entry.
        replies.put("api/cash/commit", "{\"code\":3,\"data\":{\"orders\":[{\"trans_id\":\"P3\",\"trans_type\":\"pay\"}]}}");
        Object[] commit = call(listener -> WudiCoupon.cashCommit("555", "addr", "000000", "g1", listener));
        assertEquals(false, commit[0]);
        assertEquals("3", commit[2]);
        assertEquals(1, handler.calls.size());
    }

    @Test
    public void setDebugSwitchesTheLogAndTheHost() {
        // Clearing the property makes getBaseUrl use the built-in hosts: primary in debug, backup
        // otherwise.
        System.clearProperty("coupon.base_url");
        WudiCoupon.setDebug(true);
        assertEquals(ApiService.PRIMARY_BASE_URL, ApiService.getBaseUrl());
        ErrorLogger.logDebug("T", "shown");
        WudiCoupon.setDebug(false);
        assertEquals(ApiService.BACKUP_BASE_URL, ApiService.getBaseUrl());
        ErrorLogger.logDebug("T", "hidden");
        // Only the line logged while debug was on is recorded.
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
    }

    @Test
    public void messagesAndStateReachTheHandler() {
        WudiCoupon.setSdkHandler(handler);
        WudiCoupon.postMessage("hello");
        WudiCoupon.notifyState(true);
        // Both calls queue on the main looper and run in the order posted once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("event hello", "close true"), handler.calls);
    }

    @Test
    public void openEmailChooserOffersTheMailApps() {
        WudiCoupon.context = null;
        // False with no context, and again when no app handles mailto.
        assertFalse(CommonUtils.openEmailChooser());
        WudiCoupon.context = app;
        assertFalse(CommonUtils.openEmailChooser());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        assertTrue(CommonUtils.openEmailChooser());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent inside the chooser is set to the package of the resolved mail app.
        assertEquals(app.getPackageName(), mail.getPackage());
    }
}
