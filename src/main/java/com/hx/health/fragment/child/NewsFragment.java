/*
 * Shows a list of articles for one category, or the user's collected articles when the category
 * argument is "-1", and lets the user collect or uncollect an article. onNewCreate reads the "id"
 * argument into kind and builds the RecyclerView, then initData fetches the list through
 * InterfaceMode; onResume fetches it again. Every fetch and every collect toggle works on the
 * shared mData list, which the adapter reads directly, and then calls isEmpty to switch between
 * the list and the empty view. When a real category returns exactly one article, that row renders
 * the article's HTML content in a WebView set up by setWebView instead of a summary card.
 */
package com.hx.health.fragment.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.WebActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.NewsBean;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private View emptyView;
    private List<NewsBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    /**
     * Category id from the "id" argument: empty means no fetch, "-1" selects the
     * collected-articles list, and it also decides which row type the adapter uses.
     */
    String kind = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_trends, null);

    }

    @Override
    protected void onNewCreate() {
        Bundle bundle = getArguments();
        // Without arguments, kind keeps its empty default, so initData returns without sending any
        // request.
        if (bundle != null) {
            kind = bundle.getString("id");
        }
        // initView must run before initData, because the fetch callbacks use myQuickAdapter and
        // emptyView.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.emptyView);
        // Hidden until the first fetch result arrives; after that, isEmpty decides its visibility.
        emptyView.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is given the mData list itself, so later clear and addAll calls on mData,
        // followed by notifyDataSetChanged, are what update the screen.
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);

    }

    @Override
    protected void initData() {
        if (CommonUtils.isEmpty(kind)) {
            return;
        }
        // The id "-1" loads the user's collected articles; any other id is sent as the category to
        // articleList.
        if (kind.equals("-1")) {
            new InterfaceMode(null).articleCollectlist(new StringCallback() {
                @Override
                protected void onSuccess(String resultMsg) {
                    // An empty response clears the list and shows the empty view instead of being
                    // parsed.
                    if (CommonUtils.isEmpty(resultMsg)) {
                        mData.clear();
                        myQuickAdapter.notifyDataSetChanged();
                        isEmpty();
                        return;
                    }
                    List<NewsBean> temp = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<NewsBean>>() {
                    }.getType());
                    // The list is replaced rather than appended to, so the repeated fetches from
                    // onResume do not duplicate rows.
                    mData.clear();
                    mData.addAll(temp);
                    myQuickAdapter.notifyDataSetChanged();
                    isEmpty();
                }
            });

        } else {

            new InterfaceMode(null).articleList(kind, new StringCallback() {
                @Override
                protected void onSuccess(String resultMsg) {
                    if (CommonUtils.isEmpty(resultMsg)) {
                        mData.clear();
                        myQuickAdapter.notifyDataSetChanged();
                        isEmpty();
                        return;
                    }

                    List<NewsBean> temp = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<NewsBean>>() {
                    }.getType());
                    mData.clear();
                    mData.addAll(temp);
                    Log.e("akuy_size", "size=" + mData.size());
                    myQuickAdapter.notifyDataSetChanged();
                    isEmpty();
                }
            });
        }

    }

    /**
     * Sends a collect request (c true) or an uncollect request (c false) for the article at
     * position, and on success updates that bean locally instead of refetching. collect becomes
     * "1" or "", and the collects count moves by one, so "12" becomes "13" on collect. The count
     * goes through Integer.parseInt, so a collects value that is not a plain integer throws
     * NumberFormatException inside the callback.
     */
    private void Collect(boolean c, int position) {
        new InterfaceMode(mActivity).articleCollect(c, mData.get(position).getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if (c) {
                    mData.get(position).setCollect("1");
                    mData.get(position).setCollects(String.valueOf(Integer.parseInt(mData.get(position).getCollects()) + 1));

                } else {
                    mData.get(position).setCollect("");
                    mData.get(position).setCollects(String.valueOf(Integer.parseInt(mData.get(position).getCollects()) - 1));

                }
                // The adapter refresh and the empty-view check are wrapped in
                // ThreadUtil.runOnMain, because they touch views.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        myQuickAdapter.notifyDataSetChanged();
                        isEmpty();
                    }
                });


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume, so the list reflects the server every time the page comes back
        // to the foreground.
        initData();
    }

    /**
     * Shows emptyView and hides the list when mData has no rows, and does the reverse otherwise;
     * it is called after every change to mData.
     */
    public void isEmpty() {
        if (mData.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    public class MyQuickAdapter extends QuickAdapter<NewsBean> {

        public MyQuickAdapter(List<NewsBean> datas) {
            super(datas);
        }

        @Override
        public int getItemViewType(int i) {

            // Type 1 is a lone article in a real category, rendered as full HTML. Otherwise a row
            // with topping "1" gets type 2 and any other row gets type 3, so in the collected list
            // ("-1") a single row still follows the topping rule. getTopping() must not be null
            // here.
            if (mData.size() == 1 && !kind.equals("-1")) {
                return 1;

            } else {


                if (mData.get(i).getTopping().equals("1")) {
                    return 2;
                } else {
                    return 3;
                }
            }
        }

        @Override
        public int getLayoutId(int layoutId) {
            // Maps the values returned by getItemViewType to layouts: 1 to item_news1, 2 to
            // item_news2, and anything else to item_news3.
            if (layoutId == 1) {
                return R.layout.item_news1;
            } else if (layoutId == 2) {
                return R.layout.item_news2;
            } else {
                return R.layout.item_news3;
            }

        }

        @Override
        public void convert(VH holder, final NewsBean data, final int position) {
            // Type 1 rows only load the article HTML; the summary views and click handlers below
            // exist only in the card layouts.
            if (getItemViewType(position) == 1) {
                WebView contentTxt = holder.getView(R.id.webView);
                setWebView(contentTxt, data.getContent());


            } else {

                TextView contentTxt = holder.getView(R.id.contentTxt);
                TextView timeTxt = holder.getView(R.id.timeTxt);
                TextView shareTxt = holder.getView(R.id.shareTxt);
                TextView shoucangTxt = holder.getView(R.id.shoucangTxt);
                View shareView = holder.getView(R.id.shareView);
                View shoucangView = holder.getView(R.id.shoucangView);
                ImageView picImg = holder.getView(R.id.picImg);
                ImageView shoucangImg = holder.getView(R.id.shoucangImg);
                // Only the exact string "1" counts as collected; any other value shows the
                // uncollected icon.
                if (data.getCollect().equals("1")) {
                    shoucangImg.setImageResource(R.mipmap.shoucang2);
                } else {
                    shoucangImg.setImageResource(R.mipmap.shoucang);
                }
                contentTxt.setText(data.getName());
                timeTxt.setText(data.getCreatetime());
                shoucangTxt.setText(data.getCollects());
                ImgLoad.LoadImgCornerRadius(data.getImages(), picImg, 10);
                shoucangView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the state: an article already collected sends an uncollect
                        // request, and any other sends a collect request, for the position bound
                        // at this moment.
                        Collect(!data.getCollect().equals("1"), position);
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, WebActivity.class);
                        intent.putExtra("title", data.getName());
                        // putExtra accepts a NewsBean only because it is Serializable or
                        // Parcelable, so WebActivity receives the whole bean and not just its id.
                        intent.putExtra("data", data);
                        startActivity(intent);
                    }
                });

            }


        }
    }

    /**
     * Sets up the WebView for inline article HTML, with JavaScript, DOM storage, app cache, a
     * single-column layout and fit-to-width, then loads httptxt wrapped in a minimal page.
     */
    public void setWebView(WebView webView, String httptxt) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置支持js
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");


        webView.getSettings().setLoadsImagesAutomatically(true);
        // 8 * 1024 * 1024 is 8,388,608 bytes of app cache.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        //设置保存路径
        String appCacheDir = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        // The cache directory comes from getActivity(), so this method must run while the fragment
        // is attached.
        webSettings.setAppCachePath(appCacheDir);
        // 允许文件内容访问
        webSettings.setAllowFileAccess(true);
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用DOM本地存储
        webSettings.setDomStorageEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Stops the RecyclerView and any other parent from intercepting the gesture, so
                // the WebView can scroll itself; returning false still lets the WebView handle the
                // event.
                webView.requestDisallowInterceptTouchEvent(true);
                return false;

            }
        });

        // 设置网页支持窗口多开
        webSettings.supportMultipleWindows();
        // 设置网页响应交互事件
        webView.requestFocusFromTouch();
        // 设置网页执行自动开启js交互窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置网页渲染优先度
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置网页布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        // 设置网页长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the WebView's default long-press
            // handling, such as text selection, does not start.
            public boolean onLongClick(View v) {
                // 不响应长按
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String titles) {
                super.onReceivedTitle(view, titles);

            }
        });

        // The viewport meta fixes the page to device width with user zoom off, and the style caps
        // images at 100% width with automatic height so wide pictures fit the row. httptxt is
        // inserted into the page as-is.
        webView.loadDataWithBaseURL(null, "<html> \n" + "<head> \n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> \n" +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style> \n" + "</head>" + httptxt + "</body></html>", "text/html", "UTF-8", null);
    }
}
