/*
 * Shows the page in a WebView whose title bar follows the page title. Both the on-screen back
 * button and the hardware back key step back through the web history first and leave the screen
 * only when there is none. The WebView is destroyed when the activity goes.
 */
package com.hx.health.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.hx.health.R;
import com.hx.health.utils.XetConstUtils;
import com.valvoza.shop.webcore.core.ValvoZaWeb;

/**
 * Live room / shop page of the web-shop (extra "url"), opened as the logged-in user through
 * ValvoZaWeb with the token XetConstUtils keeps.
 */
public class XeSdkWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getContentView() {
        return R.layout.activity_xe_sdk_web;
    }

    @Override
    protected void initView() {
        setTitleStr("");
        webView = findViewById(R.id.webView);
        // The title starts empty and is replaced by each page title as it arrives.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleStr(title);
            }
        });
        setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first steps through the pages visited, and closes the screen only on the
                // first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        ValvoZaWeb.loadPage(webView, getIntent().getStringExtra("url"), XetConstUtils.getToken());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while web history remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the superclass tears the activity down.
        webView.destroy();
        super.onDestroy();
    }
}
