/*
 * Static entry point and shared state of the coupon SDK. init checks its arguments, stores the
 * application context, key and guest ID, captures a Handler for the calling thread's looper
 * through setSdkHandler, and starts InitRunnable on a new thread. The public actions either post
 * work to the main looper or submit a task to ApiService.EXECUTOR. init and ApiService.loginGuest
 * write the static fields, while ApiService and the post helpers read them, with no locking beyond
 * the two atomic flags.
 */
package com.zenrovik.coupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class WudiCoupon {
    public static final String TAG = "CouponSdk";
    public static final boolean DEBUG = false;
    @SuppressLint("StaticFieldLeak")
    public static Context context; // 上下文
    public static String sdkKey;
    public static String guestUserId;
    public static String userId;
    public static String authorization;
    public static String mode;
    public static JSONArray wallets;
    public static String phone;
    public static String countryCode;
    public static JSONObject style;
    /**
     * Set once init passes its checks. While it is true, any further init call returns at once.
     */
    public static final AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Read by init and isSdkInitialized.
     */
    public static final AtomicBoolean sdkReady = new AtomicBoolean(false);

    public static SdkHandler sdkHandler;
    /**
     * A Handler for the looper of the thread that last called setSdkHandler from a looper thread.
     * While it is null, each post helper creates a new Handler on the main looper.
     */
    public static Handler mainHandler;

    public static AtomicBoolean getInitStarted() {
        return initStarted;
    }

    public static void postToMain(Runnable runnable) {
        (mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper())).post(runnable);
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        (mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper())).postDelayed(runnable, delayMillis);
    }

    public static void postMessage(final String msg) {
        (mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper())).post(new MessageRunnable(msg));
    }

    /**
     * 打开优惠券
     *
     * @param key   标识
     * @param value 数值
     */
    @SuppressWarnings("SameParameterValue")
    public static void openCoupon(final String key, final String value) {
        // Builds the same balance snapshot as ApiService.startCashOut. Two wallets named gold and
        // gem give a JSON object with keys gold and gem, and with no wallets yet the string stays
        // empty.
        String balances = "";
        if (wallets != null) {
            JSONObject balancesJson = new JSONObject();
            for (int i = 0; i < wallets.length(); i++) {
                JSONObject wallet = wallets.optJSONObject(i);
                if (wallet != null) {
                    String name = wallet.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        try {
                            balancesJson.put(name, sdkHandler.getBalance(name));
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }

            balances = balancesJson.toString();
        }
        // Unlike the other helpers, this one ignores mainHandler and always posts to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new OpenCouponRunnable(balances, key, value));
    }

    public static void notifyState(final boolean state) {
        (mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper())).post(new NotifyStateRunnable(state));
    }

    public static AtomicBoolean getSdkReady() {
        return sdkReady;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 获取包名作为应用的BundleId
     *
     * @return 应用的BundleId
     */
    public static String getBundleId() {
        // init must have set context first. Before that, context is null and this throws
        // NullPointerException.
        return context.getPackageName();
    }

    /**
     * 获取包名作为副包的BundleId
     *
     * @return 副包的BundleId
     */
    public static String getSubBundleId() {
        // Returns the same package name as getBundleId.
        return context.getPackageName();
    }

    /**
     * 获取国家码
     *
     * @return 国家码
     */
    public static String getCountryCode() {
        return countryCode;
    }

    /**
     * 获取手机号码
     *
     * @return 手机号码
     */
    public static String getPhone() {
        return phone;
    }

    // region 接口

    /**
     * 是否已经初始化
     *
     * @return 是否已经初始化
     */
    public static boolean isSdkInitialized() {
        return sdkReady.get();
    }

    /**
     * 设置是否开启Debug
     *
     * @param debug 是否开启Debug
     */
    public static void setDebug(boolean debug) {
        ErrorLogger.debugEnabled = debug;
    }

    /**
     * 初始化
     *
     * @param handler 事件处理
     */
    public static void init(Context context, String sdkKey, String guestUserId,
                            SdkHandler handler) {
        // Returns silently once init has begun or the SDK is ready, so repeated calls are ignored.
        if (getInitStarted().get() || sdkReady.get()) {
            return;
        }
        if (context == null) {
            ErrorLogger.logError(TAG, "[CouponSdk.init] context can not be null.");
            return;
        }
        // An empty key or guest ID is rejected just like a null one.
        if (TextUtils.isEmpty(sdkKey) || TextUtils.isEmpty(guestUserId)) {
            ErrorLogger.logError(TAG, "[CouponSdk.init] sdk_key and user_id and mBaseUrl can not be null.");
            return;
        }
        getInitStarted().set(true);
        setSdkHandler(handler);
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to an activity.
        WudiCoupon.context = context.getApplicationContext(); // 上下文
        WudiCoupon.sdkKey = sdkKey; // sdk 密钥
        WudiCoupon.guestUserId = guestUserId;

        // The startup work runs on a new plain thread, not on ApiService.EXECUTOR.
        new Thread(new InitRunnable(handler)).start();
    }

    public static void setSdkHandler(SdkHandler handler) {
        sdkHandler = handler;

        // Looper.myLooper() is null on a thread without a looper, and mainHandler then keeps its
        // old value. A new Handler is made only when the looper differs, so a second call from the
        // main thread reuses the first Handler.
        Looper currentLooper = Looper.myLooper();
        if (currentLooper != null
                && (mainHandler == null || mainHandler.getLooper() != currentLooper)) {
            mainHandler = new Handler(currentLooper);
        }
    }

    /**
     * 设置模式
     */
    @SuppressWarnings("unused")
    public static void setMode(String mode) {
        WudiCoupon.mode = mode;
    }

    /**
     * 启动到现金页面
     */
    @SuppressWarnings("unused")
    public static void startCoupon(final String currency) {
        // The start variants differ only in the query key and value given to openCoupon. The
        // history page uses currency=mine.
        openCoupon("currency", currency);
    }

    /**
     * 启动到我的现金历史页面
     */
    @SuppressWarnings("unused")
    public static void startCouponToHistory() {
        openCoupon("currency", "mine");
    }

    /**
     * 启动到指定商品页面
     *
     * @param goodId 商品编号
     */
    @SuppressWarnings("unused")
    public static void startCouponToTarget(final String goodId) {
        openCoupon("good_id", goodId);
    }

    /**
     * 提现
     *
     * @param phone    手机号码
     * @param address  收款地址
     * @param code     验证码
     * @param goodId   礼品编号
     * @param listener 回调
     */
    @SuppressWarnings("unused")
    public static void cashCommit(final String phone, final String address, final String code,
                                  final String goodId, final ApiResponseListener listener) {
        // Returns at once, and the task calls the listener later. The other three network actions
        // below follow the same pattern.
        ApiService.EXECUTOR.submit(new CashCommitTask(phone, address, code, goodId, listener));
    }

    /**
     * 获取现金历史
     *
     * @param listener 回调
     */
    @SuppressWarnings("unused")
    public static void getCashHistory(final ApiResponseListener listener) {
        ApiService.EXECUTOR.submit(new CashHistoryTask(listener));
    }

    /**
     * 获取现金列表
     *
     * @param listener 回调
     */
    @SuppressWarnings("unused")
    public static void getCashList(final ApiResponseListener listener) {
        ApiService.EXECUTOR.submit(new CashListTask(listener));
    }

    /**
     * 发送手机验证码
     *
     * @param phone    手机号码
     * @param listener 回调
     */
    @SuppressWarnings("unused")
    public static void sendPhoneCode(String phone, final ApiResponseListener listener) {
        ApiService.EXECUTOR.submit(new SendPhoneCodeTask(phone, listener));
    }

    // endregion
}
