package com.hx.health.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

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
        return 0;
    }

    @Override
    protected void initView() {
        setTitleStr("");
        webView = new WebView(mContext);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleStr(title);
            }
        });
        // getContentView is 0, so the base frame holds only the title bar: the page goes under it.
        ViewGroup frame = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        frame.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
