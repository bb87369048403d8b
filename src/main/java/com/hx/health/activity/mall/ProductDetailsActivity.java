/*
 * Shows one mall product, picked by the "id" extra: initData loads the goods record and the
 * address list in parallel, and the goods callback fills the banner, the HTML description, the
 * price and count texts and the star and review preview. goodsDetails and addressBean are shared
 * state that network callbacks set and click handlers read; most handlers return early until
 * goodsDetails exists. Reviews are requested only after the goods record arrives, because the
 * request needs its id. Two nested adapters render the review rows and the picture grid inside
 * each row.
 */
package com.hx.health.activity.mall;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.AddressBean;
import com.hx.health.bean.BannerBean;
import com.hx.health.bean.EvaluateBean;
import com.hx.health.bean.GoodsDetailsBean;
import com.hx.health.bean.PicBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ScreenUtil;
import com.hx.health.utils.TUIUtils;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.StarBarView;
import com.hx.health.widget.imagezoom.util.ImageZoom;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.List;

//商品详情
public class ProductDetailsActivity extends BaseActivity {

    private Banner mBanner;
    private TextView addressTxt;
    private View selectAddressView;
    private TextView saledcountTxt,submitTxt;
    private View shoucangView,kefuView,gouwucheView;
    private ImageView shoucangImg;
    private TextView haoPlTxt,plnumTxt,freightTxt;
    private TextView priceTxt,nameTxt,buyTxt;
    private WebView webView;
    /**
     * Product id taken from the launching intent; it is only passed to the goods request, while
     * later requests use goodsDetails.getId().
     */
    private String id;
    /**
     * First record of the goods response; stays null until that request succeeds, so the buy, cart
     * and review handlers check it before use.
     */
    private GoodsDetailsBean goodsDetails;
    /**
     * Address used by the buy dialog: first the last default entry from the address list, later
     * whatever the address dialog returns.
     */
    private AddressBean addressBean;
    private View reviewLayout;

    private RecyclerView mRecycleView;
    private MyQuickAdapter myQuickAdapter;
    /**
     * Backing list of the review adapter; getPingLun clears and refills this same instance rather
     * than replacing it, since it is the list given to the adapter in initView.
     */
    private List<EvaluateBean> mData=new ArrayList<>();

    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        mBanner = findViewById(R.id.mBanner);
        addressTxt = findViewById(R.id.addressTxt);
        selectAddressView = findViewById(R.id.selectAddressView);
        saledcountTxt = findViewById(R.id.saledcountTxt);
        kefuView = findViewById(R.id.kefuView);
        gouwucheView = findViewById(R.id.gouwucheView);
        submitTxt = findViewById(R.id.submitTxt);
        shoucangView = findViewById(R.id.shoucangView);
        shoucangImg = findViewById(R.id.shoucangImg);
        haoPlTxt = findViewById(R.id.haoPlTxt);
        plnumTxt = findViewById(R.id.plnumTxt);
        freightTxt = findViewById(R.id.freightTxt);
        priceTxt = findViewById(R.id.priceTxt);
        nameTxt = findViewById(R.id.nameTxt);
        buyTxt = findViewById(R.id.buyTxt);
        webView = findViewById(R.id.webView);
        reviewLayout = findViewById(R.id.reviewLayout);

        mRecycleView = findViewById(R.id.recyclerView);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(mData);
        mRecycleView.setAdapter(myQuickAdapter);
        // Listeners are attached before any data exists, which is why several handlers guard
        // against a null goodsDetails.
        setClickListeners();
    }

    //点击事件
    private void setClickListeners() {
        shoucangView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsDetails != null) {
                    // Toggles the current state: a collect flag of "1" calls Collect(false), and
                    // any other value calls Collect(true).
                    Collect(!(goodsDetails.getCollect().equals("1")));
                }
            }
        });
        buyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<GoodsDetailsBean> goods  =new ArrayList<>();
                if(goodsDetails == null){return;}
                // Sets the amount on the shared goodsDetails object itself, so one unit is what
                // the buy dialog receives in its single-item list.
                goodsDetails.setGoodsamount("1");
                goods.add(goodsDetails);
                DialogUtils dialogUtils = new DialogUtils();
                // Falls back to an empty AddressBean when the address list has not loaded or had
                // no default entry.
                dialogUtils.showDialogBuy(ProductDetailsActivity.this,addressBean!=null?addressBean:new AddressBean(),goods);
            }
        });
        selectAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils dialogUtils = new DialogUtils();
                dialogUtils.showDialogAddress(ProductDetailsActivity.this, addressBean, new DialogUtils.OnDialogResultListener() {
                    @Override
                    public void onResult(Object object) {
                        // The dialog result is cast without a check, and it becomes the address
                        // that later buy taps use.
                        addressBean = (AddressBean) object;
                        addressTxt.setText(addressBean.getAddress());
                    }
                });
            }
        });

        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ProductReviewActivity.class);
                // ProductReviewActivity reads this Serializable extra and calls getId() and the
                // three evaluate counts on it, so taps before the details load do nothing.
                if(goodsDetails == null){return;}
                intent.putExtra("data",goodsDetails);
                startActivity(intent);
            }
        });
        gouwucheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(ShoppingCarActivity.class);
            }
        });
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsDetails == null){return;}
                // A success only shows a toast; no local state changes, so the screen does not
                // reflect the cart.
                new InterfaceMode(mContext).shopcartSave("",goodsDetails.getId(),"1", new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        ToastUtils.s("添加成功");
                    }
                });
            }
        });
        kefuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TUIUtils.gotoKefu(mContext);
            }
        });
    }

    @Override
    protected void initData() {
        // initData runs the goods request and then getAddressData without waiting; the two
        // callbacks touch different state and may finish in either order.
        id = getIntent().getStringExtra("id");
        new InterfaceMode(mContext).goodsLoad(id, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if(CommonUtils.isEmpty(resultMsg)){return;}
                // The response is parsed as a JSON array, and only its first element is used; an
                // empty or unparsable result leaves the screen unfilled.
                final List<GoodsDetailsBean> goodsData = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<GoodsDetailsBean>>(){}.getType());
                if(goodsData!=null&&goodsData.size()>0){
                    goodsDetails = goodsData.get(0);
                    // Called here because getPingLun reads goodsDetails.getId(), which is only set
                    // on the line above.
                    getPingLun();
                    new ThreadUtil().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            setWebView(goodsDetails.getDesc());
                            List<BannerBean> list =new ArrayList<>();
                            for(String pic : goodsData.get(0).getImages()){
                                list.add(new BannerBean(pic));
                            }
                            initBanner(list);
                            priceTxt.setText(""+goodsData.get(0).getPrice());
                            nameTxt.setText(""+goodsData.get(0).getName());
                            saledcountTxt.setText("已售  "+goodsData.get(0).getSaledcount());
                            freightTxt.setText("￥"+goodsData.get(0).getFreight());
                            // Total review count is the sum of the three evaluate fields, each
                            // parsed from a string.
                            int plCount = Integer.parseInt(goodsData.get(0).getEvaluatea())+Integer.parseInt(goodsData.get(0).getEvaluateb())+Integer.parseInt(goodsData.get(0).getEvaluatec());
                            String plStr ;
                            if(plCount==0){
                                plStr="0";
                            }else if(plCount<=100){
                                plStr = ""+plCount;
                            }else{
                                // Above 100 the count is rounded down to hundreds: 250 gives
                                // 250/100 = 2, shown as "200+"; exactly 100 still shows "100".
                                plStr = (plCount/100)+"00+";
                            }
                            plnumTxt.setText("评价（"+plStr+"）");
                            if(plCount==0){
                                haoPlTxt.setText("好评度0%");
                            }else{
                                // Integer division truncates: 7 good out of 9 gives 700/9 = 77,
                                // shown as "好评度77%".
                                int pen = Integer.parseInt(goodsData.get(0).getEvaluatea())*100/plCount;
                                haoPlTxt.setText("好评度"+pen+"%");
                            }
                            // Only the filled image is set here; for any other flag value the
                            // image from the layout stays.
                            if(goodsData.get(0).getCollect().equals("1")){
                                shoucangImg.setImageResource(R.mipmap.shoucang2);
                            }
                        }
                    });

                }
            }
        });
        getAddressData();
    }

    private void getPingLun() {
        // Requests page 1 with an empty kind, so the preview list shows the first page of reviews
        // of every kind.
        new InterfaceMode(null).goodsEvaluate(1,"",goodsDetails.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if(CommonUtils.isEmpty(resultMsg)){return;}
                ArrayList<EvaluateBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<EvaluateBean>>() {}.getType());
                mData.clear();
                // Each successful response replaces the previous list before the adapter is told
                // to redraw.
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    //加载轮播
    private void initBanner(List<BannerBean> mList) {
        // The banner is only made visible when there are images; an empty list leaves its layout
        // visibility unchanged.
        if(mList!=null&&mList.size()>0){mBanner.setVisibility(View.VISIBLE);}
        // Each image is loaded with Glide and rounded by 5 pixels; the lifecycle observer ties the
        // banner to this activity's lifecycle.
        mBanner.setAdapter(new BannerImageAdapter<BannerBean>(mList) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data.getImage())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                        .into(holder.imageView);
            }
        })
                .setIndicator(new RectangleIndicator(mContext))
                .addBannerLifecycleObserver(this)
                .setOnBannerListener(null);
        //设置圆角角度
        mBanner.setClipToOutline(true);
    }

    //收藏或取消收藏
    private void Collect(final boolean kind){
        // The UI and the local flag change only on success, so a failed request leaves both as
        // they were.
        new InterfaceMode(mContext).goodsCollect(kind,goodsDetails.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if(kind) {
                    shoucangImg.setImageResource(R.mipmap.shoucang2);
                    // Updating the flag keeps the next tap consistent, because the click handler
                    // decides the toggle direction from it.
                    goodsDetails.setCollect("1");
                }else {
                    shoucangImg.setImageResource(R.mipmap.shoucang);
                    goodsDetails.setCollect("");
                }
            }
        });
    }

    /**
     * Configures the WebView and then shows the product description, which is HTML markup, inside
     * a small page wrapper.
     */
    public void setWebView(String httptxt){
        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//适应分辨率
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        // 8388608 bytes is 8 MiB, the cap for the app cache kept in the "cache" app directory set
        // below.
        settings.setAppCacheMaxSize(8388608L);
        settings.setAppCachePath(getApplicationContext().getDir("cache", 0).getPath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.supportMultipleWindows();//多窗口
        webView.requestFocusFromTouch();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //监听
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String titles) {
                super.onReceivedTitle(view, titles);
            }
        };
        webView.setWebChromeClient(wvcc);
        // The viewport meta tag fixes the page to the device width, and the img rule caps images
        // at 100% of that width so wide pictures in the description scale down instead of
        // scrolling sideways.
        String htmlstr = "<html> \n" +
                "<head> \n" +
                "<meta name=\"viewport\" " + "content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> \n" +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style> \n" +
                "</head>" +
                httptxt +
                "</body></html>";
        //把html利用webview展示出来
        webView.loadDataWithBaseURL(null, htmlstr, "text/html", "utf-8", null);
    }

    //获取地址
    private void getAddressData() {
        new InterfaceMode(null).addressList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if(CommonUtils.isEmpty(resultMsg)){return;}
                List<AddressBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<AddressBean>>() {}.getType());
                // No break: when several entries have defau "1", the last one wins; with none,
                // addressBean keeps its previous value.
                for(AddressBean  addressBean1 : list) {
                    if (addressBean1.getDefau().equals("1")) {
                        addressBean = addressBean1;
                    }
                }
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Guarded because addressBean stays null when no default address exists
                        // and none was chosen.
                        if(addressBean!=null) {
                            addressTxt.setText(addressBean.getAddress());
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_product_details;
    }


    public class MyQuickAdapter extends QuickAdapter<EvaluateBean> {

        public MyQuickAdapter(List<EvaluateBean> data) {
            super(data);
        }

        @Override
        public void convert(VH holder, final EvaluateBean item, final int position) {
            TextView contentTxt=holder.getView(R.id.contentTxt);
            TextView timeTxt=holder.getView(R.id.timeTxt);
            TextView nameTxt=holder.getView(R.id.nameTxt);
            ImageView headImg=holder.getView(R.id.headImg);
            StarBarView starBarView = holder.getView(R.id.starBar);
            // The star mark is parsed from a string, so a rating such as "4.5" gives a fractional
            // star display.
            starBarView.setStarMark(Float.parseFloat(item.getStars()));
            starBarView.setIntegerMark(false);
            RecyclerView recyclerView=holder.getView(R.id.recycleview);
            nameTxt.setText(item.getUsernickname());
            contentTxt.setText(item.getComment());
            timeTxt.setText(item.getCreatetime());
            ImgLoad.LoadImgCirclePic(item.getUserwechatimg(),headImg);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            // convert runs on every bind and row views are recycled, so the spacing decoration is
            // added only once; adding it each time would stack the gaps.
            if(recyclerView.getItemDecorationCount()==0) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtil.dip2px(20), false));
            }
            if(item.getImagesList()!=null&&item.getImagesList().size()>0){
                recyclerView.setAdapter(new MyQuickAdapter2(item.getImagesList()));
            }else{
                // Clearing the adapter stops a recycled row from showing the pictures of the
                // review it was bound to before.
                recyclerView.setAdapter(null);
            }
        }
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_review;
        }

    }

    public class MyQuickAdapter2 extends QuickAdapter<PicBean>{
        /**
         * All file paths of the review, collected once in the constructor so a tap can open the
         * zoom viewer with the whole set.
         */
        List<String> pics=new ArrayList<>();
        public MyQuickAdapter2(List<PicBean> data) {
            super(data);
            if(data!=null&&data.size()>0){
                for(PicBean item:data){
                    pics.add(item.getFile());
                }
            }
        }

        @Override
        public void convert(VH holder, PicBean item, int position) {
            ImageView picImg = holder.getView( R.id.picImg);
            ImgLoad.LoadImgCornerRadius(item.getFile(), picImg,10);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped file together with the full list, so the viewer has every
                    // picture of this review.
                    ImageZoom.show(mContext,item.getFile(),pics);
                }
            });
        }
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_pic;
        }

    }
}
