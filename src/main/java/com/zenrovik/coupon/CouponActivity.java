/*
 * Builds its views in code with no layout file. A full-screen WebView loads the URL from the
 * EXTRA_URL extra, and a square close button pinned to the top end corner finishes the activity.
 */
package com.zenrovik.coupon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The coupon screen: the coupon page in a WebView, and a close control over it.
 */
public class CouponActivity extends Activity {
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        WebView webView = new WebView(this);
        // JavaScript is turned on for the loaded page; WebView leaves it off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an outside app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(this);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setBackgroundResource(R.drawable.coupon_close_white);
        close.setOnClickListener(v -> finish());
        // 48 dp converted to pixels. For example, at density 2.0 the button is 96 by 96 pixels.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // Added after the WebView, so the FrameLayout draws it on top.
        root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));

        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
