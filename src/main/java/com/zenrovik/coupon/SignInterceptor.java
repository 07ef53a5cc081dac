/*
 * OkHttp interceptor that adds device and app identifiers plus a signature to outgoing GET query
 * strings and form POST bodies, then attaches the current authorization header. Both signing paths
 * append udid, idfa, bundle_id, app_version, sdk_version and af_id, sort all parameter names with
 * this class's compare, and hash authorization, the name=value pairs and the secret with
 * CommonUtils.sha1. The signature parameter is added after hashing, so it is never part of the
 * signed text. If signing throws, the error is logged and the request goes out unsigned.
 */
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

public class SignInterceptor implements Interceptor, Comparator<String> {
    /**
     * Appended after the parameters in every signed string; it is only hashed, never sent as a
     * parameter.
     */
    public final String secret;

    public SignInterceptor(String secret) {
        this.secret = secret;
    }

    /**
     * Existing pairs are copied with addEncoded so they are not encoded a second time; af_id is
     * added only when AppsFlyer returns an id.
     */
    private FormBody signFormBody(FormBody formBody) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); i++) {
            builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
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
        // This intermediate body is built only to read the decoded values back; the same builder
        // is reused, so the final body holds every field plus signature.
        FormBody fields = builder.build();
        ArrayList<String> names = new ArrayList<>();
        // For a repeated name the map keeps the last value while names holds the name twice, so
        // that pair is hashed twice with the last value.
        HashMap<String, String> values = new HashMap<>();
        for (int i = 0; i < fields.size(); i++) {
            String name = fields.name(i);
            names.add(name);
            values.put(name, fields.value(i));
        }
        // Signature is the SHA digest of: authorization + sorted "key=value" pairs joined by "&" + secret
        Collections.sort(names, this);
        StringBuilder sb = new StringBuilder();
        String authorization = WudiCoupon.authorization;
        if (authorization == null) {
            authorization = "";
        }
        sb.append(authorization);
        int size = names.size();
        for (int i = 0; i < size; i++) {
            String name = names.get(i);
            String value = values.get(name);
            // If the only pairs were a=1 and b=2, with authorization "tok" and secret "s", the
            // hashed text would be "toka=1&b=2s".
            if (value != null) {
                sb.append(name);
                sb.append("=");
                sb.append(value);
                if (i != size - 1) {
                    sb.append("&");
                }
            }
        }
        sb.append(this.secret);
        builder.add("signature", CommonUtils.sha1(sb.toString()));
        return builder.build();
    }

    /**
     * Unlike the form path, af_id is always added here, as "" when AppsFlyer gives none;
     * queryParameterNames is a set, so a repeated name is hashed once with its first value.
     */
    private HttpUrl signUrl(HttpUrl httpUrl) {
        String appsFlyerUid = CommonUtils.getAppsFlyerUid(WudiCoupon.context);
        if (appsFlyerUid == null) {
            appsFlyerUid = "";
        }
        HttpUrl url = httpUrl.newBuilder().addQueryParameter("udid", DeviceId.getUdid()).addQueryParameter("idfa", AdvertisingId.Holder.getId()).addQueryParameter("af_id", appsFlyerUid).addQueryParameter("bundle_id", WudiCoupon.getBundleId()).addQueryParameter("app_version", String.valueOf(CommonUtils.getVersionName())).addQueryParameter("sdk_version", String.valueOf(6)).build();
        ArrayList<String> names = new ArrayList<>(url.queryParameterNames());
        Collections.sort(names, this);
        StringBuilder sb = new StringBuilder();
        String authorization = WudiCoupon.authorization;
        if (authorization == null) {
            authorization = "";
        }
        sb.append(authorization);
        int size = names.size();
        for (int i = 0; i < size; i++) {
            String name = names.get(i);
            String value = url.queryParameter(name);
            if (value != null) {
                sb.append(name);
                sb.append("=");
                sb.append(value);
                if (i != size - 1) {
                    sb.append("&");
                }
            }
        }
        sb.append(this.secret);
        return url.newBuilder().addQueryParameter("signature", CommonUtils.sha1(sb.toString())).build();
    }

    /**
     * Orders by UTF-16 char codes, a shorter prefix first: "af_id" sorts before "app_version"
     * since 'f' < 'p', "udid" before "udid2", and uppercase before lowercase; a null argument
     * throws inside the try, is logged, and counts as equal.
     */
    @Override
    public int compare(String first, String second) {
        try {
            int min = Math.min(first.length(), second.length());
            for (int i = 0; i < min; i++) {
                if (first.charAt(i) < second.charAt(i)) {
                    return -1;
                }
                if (first.charAt(i) > second.charAt(i)) {
                    return 1;
                }
            }
            if (first.length() > min) {
                return 1;
            }
            if (second.length() > min) {
                return -1;
            }
            return 0;
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return 0;
        }
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        // Only GET requests and POSTs with a FormBody are signed; other methods or body types such
        // as JSON pass through unsigned.
        RequestBody body;
        Request request = chain.request();
        String method = request.method();
        if ("GET".equalsIgnoreCase(method)) {
            try {
                request = request.newBuilder().url(signUrl(request.url())).build();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        } else if ("POST".equalsIgnoreCase(method) && (body = request.body()) != null) {
            if (body instanceof FormBody) {
                try {
                    request = request.newBuilder().post(signFormBody((FormBody) body)).build();
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
        }
        // The header is added whenever authorization is set, even when signing failed or was
        // skipped.
        if (WudiCoupon.authorization != null) {
            request = request.newBuilder().addHeader("authorization", WudiCoupon.authorization).build();
        }
        return chain.proceed(request);
    }
}
