/*
 * Sends the SDK's HTTP calls with OkHttp and turns the JSON replies into shared state or listener
 * callbacks. getJson and postForm prefix getBaseUrl, add a SignInterceptor built from
 * WudiCoupon.sdkKey, run the call synchronously on the calling thread, and return the parsed body
 * or null. The endpoint methods build their parameters and treat an integer code field of 0 as
 * success. They post results back through WudiCoupon.postToMain. loginGuest fills WudiCoupon's
 * authorization, userId, wallets, phone, countryCode and style, which buildGoUrl and the cash-out
 * calls read, so those values are unset until a login succeeds. Each call blocks, and WudiCoupon
 * submits its tasks to EXECUTOR rather than running them inline.
 */
package com.zenrovik.coupon;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Api服务
 */
public class ApiService {
    public static final String TAG = "ApiService";

    // region 接口路径

    /**
     * 基础路径
     */
    public static final String PRIMARY_BASE_URL = "https://couponapi-test.example/";
    /**
     * getBaseUrl picks this host when the debug flag is off. Both hosts end in a slash because the
     * paths below are appended without one.
     */
    public static final String BACKUP_BASE_URL = "https://couponapi.example/";

    // 用户登录（游客）
    public static final String GUEST_PATH = "api/user/guest";
    // 用户登录（转到券页面）
    public static final String GO_PATH = "api/user/go";
    // 用户交易接口
    public static final String PAY_PATH = "api/pay";
    // 用户交易回退接口
    public static final String RETURN_PATH = "api/return";
    // 获取现金列表接口
    public static final String CASH_LIST_PATH = "api/cash/list";
    // 开始提现
    public static final String CASH_START_PATH = "api/cash/start";
    // 提交提现
    public static final String CASH_COMMIT_PATH = "api/cash/commit";
    // 获取历史接口
    public static final String CASH_HISTORY_PATH = "api/cash/history";

    // endregion

    /**
     * 线程池
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    // region 方法

    public static String getBaseUrl() {
        // Read on every request, so toggling debug switches the host for later calls. The
        // coupon.base_url system property, when set, points every call at that server instead.
        String baseUrl = System.getProperty("coupon.base_url");
        if (baseUrl != null) {
            return baseUrl;
        }
        // ErrorLogger.debugEnabled is the flag that WudiCoupon.setDebug writes.
        return ErrorLogger.debugEnabled ? PRIMARY_BASE_URL : BACKUP_BASE_URL;
    }

    /**
     * 构建GO地址
     *
     * @param wallets 钱包列表
     * @param key     键值
     * @param value   值
     * @return GO地址
     */
    public static String buildGoUrl(final String wallets, final String key, final String value) {
        // Returns null only when the base URL fails to parse. Example for the history page: the
        // base URL + "api/user/go?wallets=...&currency=mine&user_id=...&bundle_id=...".
        HttpUrl base = HttpUrl.parse(getBaseUrl());
        // HttpUrl.parse gives null for a malformed base, for example a coupon.base_url property
        // without an http or https scheme.
        if (base != null) {
            // addPathSegments splits GO_PATH on its slashes, and addQueryParameter percent-encodes
            // each value it adds.
            return base.newBuilder()
                    .addPathSegments(ApiService.GO_PATH)
                    .addQueryParameter("wallets", wallets)
                    .addQueryParameter(key, value)
                    .addQueryParameter("user_id", WudiCoupon.userId)
                    .addQueryParameter("bundle_id", WudiCoupon.getBundleId())
                    .build()
                    .toString();
        }
        return null;
    }

    /**
     * 获取JSON对象
     *
     * @param url 地址
     * @return JSON对象
     */
    public static JSONObject getJson(String url) {
        // 设置地址
        url = String.format("%s%s", getBaseUrl(), url);
        // The full request URL is logged at debug level before the call.
        ErrorLogger.logDebug(TAG, url);
        // 构造请求
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // 构造请求客户端
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor(WudiCoupon.sdkKey))
                .build();
        // A new client is built for each request, so the interceptor always signs with the sdkKey
        // current at call time.
        Call call = client.newCall(request);
        // execute blocks this thread until a response arrives, and try-with-resources closes the
        // response and its body on every path.
        try (Response response = call.execute()) {
            // A non-2xx status, an empty body, a network error and a body that is not a JSON
            // object all end in null, so callers only need to check for null.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    // body.string() reads the whole body into memory. A JSON array or malformed
                    // text throws, and the catch below logs it.
                    return new JSONObject(body.string());
                }
            }
        } catch (Throwable e) {
            // Throwable is caught so that runtime errors from OkHttp or the JSON parser are logged
            // instead of escaping to the executor thread.
            ErrorLogger.logException(e);
        }
        return null;
    }

    /**
     * 通过表单发送数据
     *
     * @param url    地址
     * @param params 参数
     * @return 结果
     */
    public static JSONObject postForm(String url, final Map<String, String> params) {
        // The URL follows the same rule as getJson, so CASH_START_PATH becomes the base URL
        // followed by api/cash/start.
        url = String.format("%s%s", getBaseUrl(), url);
        ErrorLogger.logDebug(TAG, url);
        FormBody.Builder builder = new FormBody.Builder();
        // Each entry becomes one form-encoded field. FormBody.Builder.add rejects a null name or
        // value, and this loop runs outside the try, so every value put into params must be
        // non-null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        // 构造请求客户端
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor(WudiCoupon.sdkKey))
                .build();
        Call call = client.newCall(request);
        // From here on the handling matches getJson: a parsed object, or null after logging any
        // failure.
        try (Response response = call.execute()) {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    return new JSONObject(body.string());
                }
            }
        } catch (Throwable e) {
            ErrorLogger.logException(e);
        }
        return null;
    }

    /**
     * 获取现金历史
     */
    public static void fetchCashHistory(final ApiResponseListener listener) {
        JSONObject json = ApiService.getJson(ApiService.CASH_HISTORY_PATH);
        // Success needs a parsed object whose code is exactly 0. A missing code reads as -1, so
        // such a reply fails.
        boolean success = json != null && json.optInt("code", -1) == 0;
        // The data field is passed on as a string. On failure the listener gets empty data and a
        // null code.
        final String data = success ? json.optString("data") : "";
        // The result goes through WudiCoupon.postToMain, so the listener runs on that handler's
        // looper and not on this worker thread.
        WudiCoupon.postToMain(new ApiResponseRunnable(listener, success, data, null));
    }

    /**
     * 交易接口
     *
     * @param transId 交易标识号
     * @param success 成功或失败标识
     * @param amount  交易金额
     */
    @SuppressWarnings("unused")
    public static void pay(final String transId, final int success, final String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("trans_id", transId);
        params.put("success", String.valueOf(success));
        // The result of this call is only logged. String.valueOf leaves the String amount
        // unchanged, except that a null amount becomes the text "null".
        params.put("currency_amount", String.valueOf(amount));
        JSONObject json = ApiService.postForm(ApiService.PAY_PATH, params);
        // Here optInt has no default, so a reply without a code field reads as 0 and logs as
        // success. The fetch methods default to -1 instead.
        boolean isOK = json != null && json.optInt("code") == 0;
        ErrorLogger.logDebug(TAG, isOK ? "pay success." : "pay failure.");
    }

    /**
     * 开始提现
     */
    @SuppressWarnings("unused")
    public static void startCashOut(final String phone, final ApiResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);

        // For each wallet with a non-empty name, the field maps that name to
        // sdkHandler.getBalance(name). For example, wallets [{"name":"gold"}] with a balance of 5
        // sends wallets={"gold":5}. The field is left out entirely when wallets is null.
        if (WudiCoupon.wallets != null) {
            JSONObject balancesJson = new JSONObject();
            for (int i = 0; i < WudiCoupon.wallets.length(); i++) {
                JSONObject wallet = WudiCoupon.wallets.optJSONObject(i);
                if (wallet != null) {
                    String name = wallet.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        // If a balance lookup throws, only that wallet is dropped from the
                        // snapshot; the rest are still sent.
                        try {
                            balancesJson.put(name, WudiCoupon.sdkHandler.getBalance(name));
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }
            params.put("wallets", balancesJson.toString());
        }

        JSONObject json = ApiService.postForm(ApiService.CASH_START_PATH, params);
        // A null reply maps to -1, so the listener always gets a numeric code string: "-1" on a
        // network failure and "0" on success.
        int resultCode = json != null ? json.optInt("code", -1) : -1;
        boolean success = resultCode == 0;
        // json is non-null here, because success means resultCode was read from it.
        final String data = success ? json.optString("data") : "";
        WudiCoupon.postToMain(new ApiResponseRunnable(listener, success, data, String.valueOf(resultCode)));
    }

    /**
     * 提交提现
     */
    public static void commitCash(final String phone, final String address, final String verifyCode,
                                  final String goodId, final ApiResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("address", address);
        params.put("code", verifyCode);
        params.put("good_id", goodId);

        // This builds the same balance snapshot as startCashOut: one entry per named wallet,
        // skipping any lookup that throws.
        if (WudiCoupon.wallets != null) {
            JSONObject balancesJson = new JSONObject();
            for (int i = 0; i < WudiCoupon.wallets.length(); i++) {
                JSONObject wallet = WudiCoupon.wallets.optJSONObject(i);
                if (wallet != null) {
                    String name = wallet.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        try {
                            balancesJson.put(name, WudiCoupon.sdkHandler.getBalance(name));
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }
            params.put("wallets", balancesJson.toString());
        }

        JSONObject json = ApiService.postForm(ApiService.CASH_COMMIT_PATH, params);
        int resultCode = json != null ? json.optInt("code", -1) : -1;
        boolean success = resultCode == 0;
        // On success the orders are posted before the listener callback. Both posts go to the main
        // looper's queue in order, so the orders are handled first. orders is null when data has
        // none.
        if (success) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONArray orders = data.optJSONArray("orders");
                WudiCoupon.postToMain(new OrdersRunnable(orders));
            }
        }
        // Unlike startCashOut, the listener gets empty data even on success. The code string
        // follows the same -1 rule.
        WudiCoupon.postToMain(new ApiResponseRunnable(listener, success, "", String.valueOf(resultCode)));
    }

    /**
     * 获取现金列表
     */
    public static void fetchCashList(final ApiResponseListener listener) {
        JSONObject json = ApiService.getJson(ApiService.CASH_LIST_PATH);
        // The success and data rules match fetchCashHistory, including the null code passed to the
        // listener.
        boolean success = json != null && json.optInt("code", -1) == 0;
        final String data = success ? json.optString("data") : "";
        WudiCoupon.postToMain(new ApiResponseRunnable(listener, success, data, null));
    }

    /**
     * 用户交易回退接口
     *
     * @param transId 交易标识号
     * @param success 成功或失败标识
     * @param amount  交易金额
     */
    public static void returnOrder(final String transId, final int success, final String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("trans_id", transId);
        params.put("success", String.valueOf(success));
        params.put("currency_amount", String.valueOf(amount));
        JSONObject json = ApiService.postForm(ApiService.RETURN_PATH, params);
        // As in pay, the outcome is only logged, and a missing code counts as 0.
        boolean isOK = json != null && json.optInt("code") == 0;
        ErrorLogger.logDebug(TAG, isOK ? "return success." : "return failure.");
    }

    /**
     * Runs the guest login synchronously. It returns true only when code is 0 and data is an
     * object. A code-0 reply without data falls through to the final false without logging an
     * error.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean loginGuest() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", WudiCoupon.guestUserId);
        params.put("device_info", CommonUtils.getDeviceInfo());
        params.put("sub_bundle_id", WudiCoupon.getSubBundleId());
        // Sends the device's default time zone ID, for example Europe/Paris.
        params.put("timezone", TimeZone.getDefault().getID());
        params.put("language", CommonUtils.getLocale());

        // A null or empty mode is sent as "default".
        if (!TextUtils.isEmpty(WudiCoupon.mode)) {
            params.put("mode", WudiCoupon.mode);
        } else {
            params.put("mode", "default");
        }

        JSONObject json = ApiService.postForm(ApiService.GUEST_PATH, params);
        if (json != null) {
            // A reply without a code field reads as 0 here and counts as success.
            int errorCode = json.optInt("code");
            if (errorCode == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // optString returns an empty string rather than null for a missing key, so
                    // authorization, userId, phone and countryCode are non-null after a successful
                    // login.
                    WudiCoupon.authorization = data.optString("authorization");
                    WudiCoupon.userId = data.optString("user_id");
                    ErrorLogger.logDebug(TAG, "login success. userId:" + WudiCoupon.userId);
                    // region 订单处理
                    // orders订单处理
                    JSONArray orders = data.optJSONArray("orders");
                    if (orders != null) {
                        // The orders are posted to the handler with a 200 ms delay instead of
                        // being handled inline, so order handling typically runs after this method
                        // has stored the fields below.
                        WudiCoupon.postToMainDelayed(new OrdersRunnable(orders), 200);
                    }
                    // endregion

                    WudiCoupon.wallets = data.optJSONArray("wallets");
                    WudiCoupon.phone = data.optString("phone");
                    WudiCoupon.countryCode = data.optString("country_code");
                    WudiCoupon.style = data.optJSONObject("style");

                    return true;
                }
            } else {
                ErrorLogger.logError(TAG, "login failed. code:" + errorCode);
                return false;
            }
        } else {
            ErrorLogger.logError(TAG, "login error.");
            return false;
        }

        return false;
    }

    // endregion
}
