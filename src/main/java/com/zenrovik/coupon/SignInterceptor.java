package com.zenrovik.coupon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Adds device and app parameters plus a signature to GET query strings and form POST bodies. It is
 * also the comparator that orders parameter names before signing.
 */
public class SignInterceptor implements Interceptor, Comparator<String> {
    public final String secret;

    public SignInterceptor(String str) {
        this.secret = str;
    }

    private FormBody signFormBody(FormBody formBody) {
        int i;
        FormBody.Builder builder = new FormBody.Builder();
        for (int i2 = 0; i2 < formBody.size(); i2++) {
            // Existing fields are copied in their encoded form, so they are not encoded a second
            // time. The signature below is computed over the decoded names and values.
            builder.addEncoded(formBody.encodedName(i2), formBody.encodedValue(i2));
        }
        builder.add("udid", DeviceId.getUdid());
        builder.add("idfa", AdvertisingId.Holder.getId());
        String appsFlyerUid = CommonUtils.getAppsFlyerUid(WudiCoupon.context);
        if (appsFlyerUid != null) {
            builder.add("af_id", appsFlyerUid);
        }
        builder.add("bundle_id", WudiCoupon.getBundleId());
        builder.add("app_version", String.valueOf(CommonUtils.getVersionName()));
        builder.add("sdk_version", String.valueOf(6));
        FormBody build = builder.build();
        ArrayList arrayList = new ArrayList();
        // A name sent twice keeps only its last value in the map but appears twice in the sorted
        // list, so that value is signed twice.
        HashMap hashMap = new HashMap();
        for (int i3 = 0; i3 < build.size(); i3++) {
            String name = build.name(i3);
            arrayList.add(name);
            hashMap.put(name, build.value(i3));
        }
        // Signature is the SHA digest of: authorization + sorted "key=value" pairs joined by "&" + secret
        Collections.sort(arrayList, this);
        StringBuilder sb = new StringBuilder();
        String str = WudiCoupon.authorization;
        if (str == null) {
            str = "";
        }
        sb.append(str);
        int size = arrayList.size();
        for (i = 0; i < size; i++) {
            String str2 = (String) arrayList.get(i);
            String str3 = (String) hashMap.get(str2);
            if (str3 != null) {
                sb.append(str2);
                sb.append("=");
                sb.append(str3);
                if (i != size - 1) {
                    sb.append("&");
                }
            }
        }
        sb.append(this.secret);
        // The signature is added to the same builder after hashing, so it is never part of its own
        // input.
        builder.add("signature", CommonUtils.sha1(sb.toString()));
        return builder.build();
    }

    private HttpUrl signUrl(HttpUrl httpUrl) {
        int i;
        String appsFlyerUid = CommonUtils.getAppsFlyerUid(WudiCoupon.context);
        // Unlike the form path, af_id is always sent here, as an empty string when unavailable.
        // The empty value is still signed.
        if (appsFlyerUid == null) {
            appsFlyerUid = "";
        }
        HttpUrl build = httpUrl.newBuilder().addQueryParameter("udid", DeviceId.getUdid()).addQueryParameter("idfa", AdvertisingId.Holder.getId()).addQueryParameter("af_id", appsFlyerUid).addQueryParameter("bundle_id", WudiCoupon.getBundleId()).addQueryParameter("app_version", String.valueOf(CommonUtils.getVersionName())).addQueryParameter("sdk_version", String.valueOf(6)).build();
        // Each name is listed once, and queryParameter returns only its first value, so later
        // repeats of a name are not signed.
        ArrayList arrayList = new ArrayList(build.queryParameterNames());
        Collections.sort(arrayList, this);
        StringBuilder sb = new StringBuilder();
        String str = WudiCoupon.authorization;
        if (str == null) {
            str = "";
        }
        sb.append(str);
        int size = arrayList.size();
        for (i = 0; i < size; i++) {
            String str2 = (String) arrayList.get(i);
            String queryParameter = build.queryParameter(str2);
            if (queryParameter != null) {
                sb.append(str2);
                sb.append("=");
                sb.append(queryParameter);
                if (i != size - 1) {
                    sb.append("&");
                }
            }
        }
        sb.append(this.secret);
        return build.newBuilder().addQueryParameter("signature", CommonUtils.sha1(sb.toString())).build();
    }

    /**
     * Orders by UTF-16 char values, with a shorter prefix first. For example, "af_id" sorts before
     * "app_version" because 'f' comes before 'p', and "app" sorts before "app_version". A null
     * name is logged and treated as equal.
     */
    @Override // java.util.Comparator
    public int compare(String str, String str2) {
        try {
            int min = Math.min(str.length(), str2.length());
            for (int i = 0; i < min; i++) {
                if (str.charAt(i) < str2.charAt(i)) {
                    return -1;
                }
                if (str.charAt(i) > str2.charAt(i)) {
                    return 1;
                }
            }
            if (str.length() > min) {
                return 1;
            }
            if (str2.length() > min) {
                return -1;
            }
            return 0;
        } catch (Throwable th) {
            ErrorLogger.log(th);
            return 0;
        }
    }

    @Override // okhttp3.Interceptor
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        RequestBody body;
        Request request = chain.request();
        String method = request.method();
        // If signing fails, the error is logged and the unsigned request is sent instead.
        if ("GET".equalsIgnoreCase(method)) {
            try {
                request = request.newBuilder().url(signUrl(request.url())).build();
            } catch (Throwable e2) {
                ErrorLogger.log(e2);
            }
        } else if ("POST".equalsIgnoreCase(method) && (body = request.body()) != null) {
            // Only FormBody POST bodies are signed. Other body types pass through unchanged.
            if (body instanceof FormBody) {
                try {
                    request = request.newBuilder().post(signFormBody((FormBody) body)).build();
                } catch (Throwable e3) {
                    ErrorLogger.log(e3);
                }
            }
        }
        // The same authorization value that prefixes the signed string is also sent as a header.
        if (WudiCoupon.authorization != null) {
            request = request.newBuilder().addHeader("authorization", WudiCoupon.authorization).build();
        }
        return chain.proceed(request);
    }
}
