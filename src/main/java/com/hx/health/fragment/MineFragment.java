/*
 * Shows the user's profile tab: a header with name, phone and avatar; order-status cells with
 * count badges; favorite counts for goods, articles and videos; and entries that open other
 * screens. initView binds every view and attaches click handlers. onclickMall, called from
 * initView, wires the order and goods-related entries and must run after the views it uses are
 * bound. Nothing loads in initData. Instead, each onResume reloads the cached user data and
 * requests both the order counts and the favorite counts, so the header and badges refresh
 * whenever the tab comes back.
 */
package com.hx.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.WebActivity;
import com.hx.health.activity.mall.AddressManageActivity;
import com.hx.health.activity.mall.AfterSalesActivity;
import com.hx.health.activity.mall.OrderListActivity;
import com.hx.health.activity.mine.ArticleCollectlistActivity;
import com.hx.health.activity.mine.CustomerServiceActivity;
import com.hx.health.activity.mine.FeedbackActivity;
import com.hx.health.activity.mine.GoodsCollectListActivity;
import com.hx.health.activity.mine.MyDeviceActivity;
import com.hx.health.activity.mine.MyIntegralActivity;
import com.hx.health.activity.mine.PersonalCenterActivity;
import com.hx.health.activity.mine.SettingActivity;
import com.hx.health.activity.mine.VideoCollectListActivity;
import com.hx.health.bean.GoodsStateBean;
import com.hx.health.bean.ScKindBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MMKUtils;

import java.util.List;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

    /**
     * Header area; clicking it opens the personal center screen.
     */
    private View percenterView;
    private TextView allorderTxt;
    /**
     * Favorite-count labels, filled by favoritesCount from the kinds video, goods and article.
     */
    private TextView sc_goods_num;
    private TextView sc_article_num;
    private TextView sc_video_num;
    /**
     * Order-status cells; each one opens the order list with its own type code, set in
     * onclickMall.
     */
    private View dd_dfkView;
    private View dd_dfhView;
    private View dd_dshView;
    private View dd_dpjView;
    private View dd_tkshView;
    /**
     * Badges over the cells above, shown only when loadShopCouont receives a positive count for
     * the matching state.
     */
    private TextView dd_dfkTxt;//待付款
    private TextView dd_dfhTxt;//待发货
    private TextView dd_dshTxt;//待收货
    private TextView dd_dpjTxt;//待评价
    private TextView dd_tkshTxt;//退款售后
    private View sc_spView;
    private View sc_wzView;
    private View sc_videoView;
    private View wdsbView;
    private View wdjfView;
    private View dzglView;
    private View lxkfView;
    private View yjfkView;
    private View yhxzView;
    private View yszcView;
    private View szView;
    private ImageView headImg;
    private TextView nameTxt;
    private TextView phoneTxt;
    /**
     * Latest cached user data from MMKUtils, fetched again in every onResume.
     */
    private UserDataBean userDataBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_mine, null);
    }

    @Override
    protected void onNewCreate() {
        initView();
        initData();
    }

    @Override
    protected void initView() {
        percenterView=findViewById(R.id.percenterView);
        percenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(PersonalCenterActivity.class);
            }
        });
        allorderTxt=(TextView)findViewById(R.id.allorderTxt);
        sc_goods_num=(TextView)findViewById(R.id.sc_goods_num);
        sc_article_num=(TextView)findViewById(R.id.sc_article_num);
        sc_video_num=(TextView)findViewById(R.id.sc_video_num);
        headImg=(ImageView)findViewById(R.id.headImg);
        nameTxt=(TextView)findViewById(R.id.nameTxt);
        phoneTxt=(TextView)findViewById(R.id.phoneTxt);

        dd_dfkView=findViewById(R.id.dd_dfkView);
        dd_dfhView=findViewById(R.id.dd_dfhView);
        dd_dshView=findViewById(R.id.dd_dshView);
        dd_dpjView=findViewById(R.id.dd_dpjView);
        dd_tkshView=findViewById(R.id.dd_tkshView);
        dd_dfkTxt=(TextView)findViewById(R.id.dd_dfkTxt);
        dd_dfhTxt=(TextView)findViewById(R.id.dd_dfhTxt);
        dd_dshTxt=(TextView)findViewById(R.id.dd_dshTxt);
        dd_dpjTxt=(TextView)findViewById(R.id.dd_dpjTxt);
        dd_tkshTxt=(TextView)findViewById(R.id.dd_tkshTxt);



        sc_spView=findViewById(R.id.sc_spView);
        sc_wzView=findViewById(R.id.sc_wzView);
        sc_videoView=findViewById(R.id.sc_videoView);
        wdsbView=findViewById(R.id.wdsbView);
        wdjfView=findViewById(R.id.wdjfView);
        dzglView=findViewById(R.id.dzglView);
        lxkfView=findViewById(R.id.lxkfView);
        yjfkView=findViewById(R.id.yjfkView);
        yhxzView=findViewById(R.id.yhxzView);
        yszcView=findViewById(R.id.yszcView);
        szView=findViewById(R.id.szView);
        // Called only after every view it wires has been found above; moving it earlier would
        // attach listeners to fields that are still null.
        onclickMall();
        //我的积分
        wdjfView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StartActivity(MyIntegralActivity.class);
            }
        });
        yhxzView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The web screen takes its header text under "title" and the page to load under
                // "url"; this entry uses Urls.read.
                Intent intent=new Intent(mActivity, WebActivity.class);
                intent.putExtra("title","用户须知");
                intent.putExtra("url", Urls.read);
                startActivity(intent);

            }
        });
        yszcView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Same web screen as the entry above, differing only in the title and in loading
                // Urls.yinsi.
                Intent intent=new Intent(mActivity, WebActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url", Urls.yinsi);
                startActivity(intent);

            }
        });
        wdsbView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StartActivity(MyDeviceActivity.class);
            }
        });
        sc_wzView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StartActivity(ArticleCollectlistActivity.class);
            }
        });
        sc_videoView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StartActivity(VideoCollectListActivity.class);
            }
        });
        yjfkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(FeedbackActivity.class);
            }
        });
        //联系客服
        lxkfView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StartActivity(CustomerServiceActivity.class);
            }
        });
        //设置
        szView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StartActivity(SettingActivity.class);

            }
        });
    }
    /**
     * Wires the order-status cells, the all-orders entry, favorite goods and address management.
     * The order list receives an int "type": 0 for all orders, and 1 to 4 for the cells whose
     * badges show the states new, paied, shipped and unevaluate, in that order. The after-sales
     * cell opens its own screen and passes no type.
     */
    private void onclickMall(){

        /**
         * 售后界面
         */
        dd_tkshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(AfterSalesActivity.class);
            }
        });
        /**
         * 全部订单
         */
        allorderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity, OrderListActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
        /**
         * 待评价
         */
        dd_dpjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity, OrderListActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
            }
        });
        /**
         * 待收货
         */
        dd_dshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity, OrderListActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
        /**
         * 待发货
         */
        dd_dfhView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity, OrderListActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        /**
         * 待付款
         */
        dd_dfkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity, OrderListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        /**
         * 收藏商品
         */
        sc_spView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StartActivity(GoodsCollectListActivity.class);
            }
        });
        //地址管理
        dzglView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(AddressManageActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each header field is written only when non-empty, so a missing nickname, mobile or
        // avatar keeps whatever the view already showed. A null bean skips the header entirely,
        // but the counts below are still requested.
        userDataBean= MMKUtils.getUserdata();
        if (userDataBean!=null){
           if (!CommonUtils.isEmpty(userDataBean.getNickname())){
               nameTxt.setText(userDataBean.getNickname());
           }
            if (!CommonUtils.isEmpty(userDataBean.getMobile())){
                phoneTxt.setText(userDataBean.getMobile());
            }
            if (!CommonUtils.isEmpty(userDataBean.getWechatimg())){
                ImgLoad.LoadImgCirclePic(userDataBean.getWechatimg(),headImg);
            }
        }
        // Both requests are sent on every resume, and their callbacks update the badges and
        // favorite labels independently of each other.
        loadShopCouont();
        favoritesCount();

    }

    /**
     * 订单数量加载
     */
    public void loadShopCouont() {
        // Requests per-state order counts; the result is a list of entries, each holding a state
        // list and a count string.
        InterfaceMode mode = new InterfaceMode(null);
        mode.shoporderCount(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                List<GoodsStateBean> goodsStateBeans= GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<GoodsStateBean>>() {}.getType());
                // Only the first element of each entry's state list is compared, and states absent
                // from the response leave their badge untouched. For example, an entry with state
                // ["paied"] and count "3" shows "3" on the dd_dfhTxt badge, while count "0" or an
                // empty count hides it with INVISIBLE, which keeps its layout space.
                for (GoodsStateBean bean:goodsStateBeans) {
                    if (bean.getState().get(0).equals("new")){
                        // The empty check comes before the parse, so parseInt is only reached with
                        // a non-empty count string.
                        if (!CommonUtils.isEmpty(bean.getCount())&&Integer.parseInt(bean.getCount())>0){
                            dd_dfkTxt.setText(bean.getCount());
                            dd_dfkTxt.setVisibility(View.VISIBLE);
                        }else {
                            dd_dfkTxt.setVisibility(View.INVISIBLE);
                        }

                    }
                    if (bean.getState().get(0).equals("paied")){
                        if (!CommonUtils.isEmpty(bean.getCount())&&Integer.parseInt(bean.getCount())>0){
                            dd_dfhTxt.setText(bean.getCount());
                            dd_dfhTxt.setVisibility(View.VISIBLE);
                        }else {
                            dd_dfhTxt.setVisibility(View.INVISIBLE);
                        }

                    }
                    if (bean.getState().get(0).equals("shipped")){
                        if (!CommonUtils.isEmpty(bean.getCount())&&Integer.parseInt(bean.getCount())>0){
                            dd_dshTxt.setText(bean.getCount());
                            dd_dshTxt.setVisibility(View.VISIBLE);
                        }else {
                            dd_dshTxt.setVisibility(View.INVISIBLE);
                        }

                    }
                    if (bean.getState().get(0).equals("unevaluate")){
                        if (!CommonUtils.isEmpty(bean.getCount())&&Integer.parseInt(bean.getCount())>0){
                            dd_dpjTxt.setText(bean.getCount());
                            dd_dpjTxt.setVisibility(View.VISIBLE);
                        }else {
                            dd_dpjTxt.setVisibility(View.INVISIBLE);
                        }

                    }
                    // Counts for the state refunded go to dd_tkshTxt, the badge on the after-sales
                    // cell.
                    if (bean.getState().get(0).equals("refunded")){
                        if (!CommonUtils.isEmpty(bean.getCount())&&Integer.parseInt(bean.getCount())>0){
                            dd_tkshTxt.setText(bean.getCount());
                            dd_tkshTxt.setVisibility(View.VISIBLE);
                        }else {
                            dd_tkshTxt.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            }
        });

    }
    /**
     * 获取收藏列表分类数量
     */
    public void favoritesCount() {
        // Requests favorite counts per kind and writes them into the three favorite labels.
        InterfaceMode mode = new InterfaceMode(null);
        mode.favoritesCount(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    List<ScKindBean> scKindBeans= GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<ScKindBean>>() {}.getType());
                    // All three labels are reset to "0" before the loop, so a kind missing from
                    // the response shows zero rather than an older value.
                    sc_video_num.setText("0");
                    sc_goods_num.setText("0");
                    sc_article_num.setText("0");
                    // Matching uses contains, so a kind string holding "video", "goods" or
                    // "article" anywhere fills that label. When several entries match the same
                    // label, the last one wins.
                    for (ScKindBean bean:scKindBeans) {
                        if (bean.getKind().contains("video")){
                            sc_video_num.setText(bean.getCount());
                        }
                        //goods
                        if (bean.getKind().contains("goods")){
                            sc_goods_num.setText(bean.getCount());
                        }
                        //article
                        if (bean.getKind().contains("article")){
                            sc_article_num.setText(bean.getCount());
                        }
                    }
                }catch (Exception ex){

                }

            }
        });
    }

}
