package com.valvoza.shop.webcore.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plain replacement of the closed web-shop SDK, whose service can't be had: its pages (live room,
 * shop) are shown in an ordinary WebView, logged in by putting the user's shop token in a cookie of
 * the page's host; logout clears that web session.
 */
public class ValvoZaWeb {

    /** Name of the cookie that carries the shop token. */
    private static final String TOKEN_COOKIE = "token";

    /** Shows url in webView as the user of token (null or empty: not logged in). */
    @SuppressLint("SetJavaScriptEnabled")
    public static void loadPage(WebView webView, String url, String token) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        Uri uri = Uri.parse(url == null ? "" : url);
        if (token != null && !token.isEmpty() && uri.getHost() != null) {
            cookieManager.setCookie(uri.getScheme() + "://" + uri.getHost(),
                    TOKEN_COOKIE + "=" + Uri.encode(token) + "; path=/");
            cookieManager.flush();
        }
        webView.loadUrl(url == null ? "about:blank" : url);
    }

    /** Ends the shop session: its cookies and page storage are removed. */
    public static void userLogout(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
    }
}
