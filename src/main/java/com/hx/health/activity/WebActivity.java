/*
 * Shows either a NewsBean article or a plain URL in a WebView. initView reads the "title" extra,
 * which must be present because it is compared with equals, and configures the WebView. initData,
 * which BaseActivity runs afterwards, renders the article HTML when a "data" extra exists and
 * otherwise loads the "url" extra. For an article, the right title icon toggles its collected
 * state through Collect. The title back button and the hardware back key both step back through
 * web history before closing the screen.
 */
package com.hx.health.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hx.health.R;
import com.hx.health.bean.NewsBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.ToastUtils;

public class WebActivity extends BaseActivity {

    private WebView webView;
    private String title;

    private String url = "";

    private NewsBean data = null;

    @Override
    public int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("data")){
            data = (NewsBean) getIntent().getSerializableExtra("data");
            // A collect value of "1" means collected and shows the filled icon; any other value
            // shows the outline icon, and a click asks for the opposite state.
            setRightIcon(data.getCollect().equals("1")?R.mipmap.shoucang2:R.mipmap.shoucang);
            setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Collect(!data.getCollect().equals("1"),data.getId());
                }
            });
        }


        if (data != null) {
            // The article body is wrapped in a minimal page whose viewport matches the device
            // width and whose style shrinks images to at most the screen width.
            String html = "<html> \n" +
                    "<head> \n" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> \n" +
                    "<style>img{max-width: 100%; width:auto; height:auto!important;}</style> \n" +
                    "</head>"
                    +data.getContent()+"</body></html>";
            // With a null base URL the content loads as about:blank.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }else{
            webView.loadUrl(url);
        }


    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        setTitleStr(title);

        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        // These two page titles get zoom support and the largest text size.
        if (title.equals("隐私政策") || title.equals("用户须知")) {
            webSettings.setSupportZoom(true);//支持变焦
            webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        }
        if (title.equals("健康妙招")) {
            // Clears the WebView cache, disk files included, so this page is fetched fresh.
            webView.clearCache(true);
        }

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB application cache kept in the app's private
        // "cache" directory set just below.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.supportMultipleWindows();
        webView.requestFocusFromTouch();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕显示
        // 屏蔽长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consuming every long press blocks the WebView's text selection and context
                // actions.
                return true;
            }
        });
        WebChromeClient chromeClient = new WebChromeClient() {

            /**
             * 获取网页标题
             * @param view
             * @param title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        };
        webView.setWebChromeClient(chromeClient);

        // Replaces BaseActivity's default finish, so the title back button walks back through page
        // history first.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule; with no history left, the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * 收藏\取消收藏
     * @param collect true收藏，false取消
     * @param id 文章id
     */
    private void Collect(boolean collect,String id) {
        // data and the icon change only inside onSuccess, so the shown state stays as it was until
        // the request succeeds.
        InterfaceMode mode = new InterfaceMode(mContext);
        mode.articleCollect(collect, id, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                // Example: an article with collect "1" sends false; on success collect becomes ""
                // and the outline icon shows, so the next click sends true.
                if (collect) {//收藏
                    data.setCollect("1");
                    setRightIcon(R.mipmap.shoucang2);
                } else {//取消收藏
                    data.setCollect("");
                    setRightIcon(R.mipmap.shoucang);
                }
            }
        });
    }


}
