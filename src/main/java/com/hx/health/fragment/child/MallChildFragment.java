/*
 * Shows a two-column staggered grid of goods for one category, with pull-to-refresh and load-more
 * paging. onNewCreate reads the category from the fragment argument "id" before initView and
 * initData run, and every goodsList request sends it. getData appends each page to mData, the list
 * MyQuickAdapter displays. pageindex is 0 for a refresh and the loaded count for load-more. Each
 * cell decodes its first image to learn its aspect ratio and sizes the picture to half the screen
 * width at that ratio.
 */
package com.hx.health.fragment.child;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.mall.ProductDetailsActivity;
import com.hx.health.bean.GoodsBean;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringErrorCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ScreenUtil;
import com.hx.health.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MallChildFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MyQuickAdapter myQuickAdapter;
    private List<GoodsBean> mData=new ArrayList<>();
    private int pageindex=0;
    /**
     * Category id sent with every request; it stays null when the fragment has no arguments.
     */
    private String kind;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_mallchild,null);
    }

    @Override
    protected void onNewCreate() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            kind=bundle.getString("id");
        }
        initView();
        initData();
    }

    @Override
    protected void initView() {
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);


        // Two vertical columns with gap handling off, so items are not moved between columns on
        // their own; the scroll listener below requests reassignment instead.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are off and the change duration is 0, so a rebound cell redraws in
        // place without a crossfade while its picture height changes.
        recyclerView.getItemAnimator().setChangeDuration(0);
        myQuickAdapter=new MyQuickAdapter(R.layout.item_mallchild, mData);
        AppUtils.setEmptyView(myQuickAdapter,mActivity);
        recyclerView.setAdapter(myQuickAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
               super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll. It clears the cached item-to-column mapping and requests a
                // new layout, so items are placed into columns again as cell heights change.
                layoutManager.invalidateSpanAssignments();
            }
        });

        refreshLayout=(SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageindex=0;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The offset is the number of goods already loaded.
                pageindex=mData.size();
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData(){
        new InterfaceMode(mActivity).goodsList(kind, pageindex, new StringErrorCallback() {
            @Override
            protected void onFailed(String errorMsg) {
                if(pageindex==0){
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            protected void onSuccess(String resultMsg) {
                if(pageindex==0){
                    // Only a successful first page clears the grid; after a failure the old goods
                    // stay.
                    mData.clear();
                    refreshLayout.finishRefresh(true);;
                    refreshLayout.finishLoadMore(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }
                // An empty body means no more goods: a toast is shown and the grid is still
                // redrawn.
                if(CommonUtils.isEmpty(resultMsg)){
                    ToastUtils.s("暂无更多数据");
                    myQuickAdapter.notifyDataSetChanged();
                    return;
                }
                // The body is parsed as a JSON array of GoodsBean.
                List<GoodsBean> data=GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<GoodsBean>>(){}.getType());
                mData.addAll(data);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    public class MyQuickAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, @Nullable List<GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodsBean data) {
            TextView contentTxt=(TextView) holder.getView(R.id.contentTxt);
            ImageView picImg=(ImageView) holder.getView(R.id.picImg);
            TextView moneyTxt=(TextView) holder.getView(R.id.moneyTxt);

            contentTxt.setText(data.getName());
            // The price is shown prefixed with a currency sign.
            moneyTxt.setText("\uffe5"+data.getPrice());

            // The first image is decoded once to read its size before the cell is laid out.
            if(data.getImages().length>=1){
                Glide.with(mActivity).asBitmap().load(data.getImages()[0]).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The holder may be recycled before Glide delivers, so its current adapter
                        // position minus any header rows must still point at this same goods
                        // object; otherwise the bitmap is ignored.
                        int pos = holder.getAdapterPosition() - getHeaderLayoutCount();
                        if (pos < 0 || pos >= getData().size() || getData().get(pos) != data) {
                            return;
                        }
                        int picWidth = resource.getWidth();
                        int picHeight = resource.getHeight();
                        try {
                            ViewGroup.LayoutParams layoutParams=picImg.getLayoutParams();
                            // Width is half the screen minus 30 dp of margins, and height keeps
                            // the image ratio; e.g. a 1080 px screen with 30 dp = 90 px gives
                            // width 495, and an 800x1200 image gets height 742.
                            layoutParams.width= (ScreenUtil.getDisplayWidth()-ScreenUtil.dip2px(30))/2;
                            layoutParams.height= layoutParams.width*picHeight/picWidth;
                            picImg.setLayoutParams(layoutParams);
                            // The visible picture is loaded again through ImgLoad, with corner
                            // radius 15, into the sized view.
                            ImgLoad.LoadImgCornerRadius(data.getImages()[0],picImg,15);
                        } catch (Exception e) {
                            Log.e("akuy_xxxsa",""+e.getMessage().toString());
                        }
                    }
                });
            }else{
                ImgLoad.LoadImgCornerRadius("",picImg,12);
            }
            holder.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell opens the product details for its id.
                    Intent intent=new Intent(mActivity, ProductDetailsActivity.class);
                    intent.putExtra("id",data.getId());
                    startActivity(intent);
                }
            });

        }
    }
}
