/*
 * Shows the user's collected articles as a two-column staggered grid that supports pull-to-refresh
 * and pull-up paging. onNewCreate builds the list and then makes the first request. getData
 * fetches one batch into mData, which the adapter shares, and pageindex picks which batch to
 * fetch. Each cell scales its first image to half the screen width and opens the author's page or
 * the article list when tapped.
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
import com.hx.health.activity.comm.CommListActivity;
import com.hx.health.activity.comm.TrendsHomePageActivity;
import com.hx.health.bean.TrendsBean;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectCommFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter is built on this same list object, so getData changes it in place and then calls
     * notifyDataSetChanged rather than swapping in a new list.
     */
    private List<TrendsBean> mData=new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    /**
     * Holds 0 for a fresh load. For paging it holds the number of items already loaded, and
     * getData sends that value to the server.
     */
    private int pageindex=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_find, null);
        return view;
    }

    @Override
    protected void onNewCreate() {
        // initView has to run before initData, because the request callbacks use refreshLayout and
        // myQuickAdapter, which initView assigns.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        recyclerView=findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the manager does not move items between columns on its own, so
        // the scroll listener below asks it to recompute the columns.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//去闪动
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//去闪动
        // Change animations are turned off and their duration set to zero so that a full
        // notifyDataSetChanged redraws cells in place without fading them.
        recyclerView.getItemAnimator().setChangeDuration(0);//去闪动
        myQuickAdapter=new MyQuickAdapter(R.layout.item_find,mData);
        // Sets the adapter's empty view before it is attached, so an empty mData shows that view
        // instead of a blank grid.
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
                // Runs on every scroll step so the staggered columns are recomputed and cells of
                // different heights re-pack without leaving gaps.
                manager.invalidateSpanAssignments();
            }
        });


        refreshLayout=findViewById(R.id.refreshLayout);
        //头部下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 0 makes onSuccess clear mData, so a pull-down replaces the list
                // instead of appending to it.
                pageindex=0;
                getData();
            }
        });
        //尾部上拉加载监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: with 20 cards loaded, the next request sends 20, and the new results
                // are appended after the existing ones.
                pageindex=mData.size();
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        // The request is asynchronous, and its callbacks read pageindex at the time the response
        // arrives.
        new InterfaceMode(null).articleCollects(pageindex, new StringErrorCallback() {
            @Override
            protected void onFailed(String errorMsg) {
                // A first-page request may have been started by pull-down or on creation, so both
                // indicators are stopped. A later page can only come from load-more.
                if (pageindex==0){
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }else {
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            protected void onSuccess(String resultMsg) {
                if (pageindex==0){
                    // Clearing happens only on page 0, so later pages add to what is already
                    // shown.
                    mData.clear();
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }else {
                    refreshLayout.finishLoadMore(true);
                }
                // An empty body means there is nothing more to add. The adapter is still notified
                // so a list just cleared on page 0 shows the empty view.
                if (CommonUtils.isEmpty(resultMsg)){
                    ToastUtils.s("暂无更多数据");
                    myQuickAdapter.notifyDataSetChanged();
                    return;
                }
                // The body is parsed as a JSON array of TrendsBean and appended to the shared
                // list.
                List<TrendsBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<TrendsBean>>() {}.getType());
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one card per TrendsBean. It takes its text from the name or the content, loads the
     * avatar as a circle and sizes the first image to its real aspect ratio.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<TrendsBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, @Nullable List<TrendsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TrendsBean item) {
            ImageView headImg=helper.getView(R.id.headImg);
            ImageView picImg=helper.getView(R.id.img);
            TextView nameTxt=helper.getView(R.id.nameTxt);
            TextView contentTxt=helper.getView(R.id.contentTxt);
            // The position is read when the cell is bound and captured by the click handler below
            // as the starting index.
            int position = getItemPosition(item);
            // The name is shown when present. Otherwise the content is used as the card text.
            if (CommonUtils.isEmpty(item.getName())){
                contentTxt.setText(item.getContent());
            }else {
                contentTxt.setText(item.getName());
            }
            // The text view is hidden only when both the name and the content are empty, so no
            // blank line takes up space.
            if (CommonUtils.isEmpty(item.getName())&&CommonUtils.isEmpty(item.getContent())){
                contentTxt.setVisibility(View.GONE);
            }else {
                contentTxt.setVisibility(View.VISIBLE);
            }
            nameTxt.setText(item.getUsernickname());
            ImgLoad.LoadImgCirclePic(item.getUserwechatimg(),headImg);
            // The image block is shown only if a media object exists, it has at least one image,
            // and the first image's file string is non-empty. Otherwise the image view is hidden.
            if (item.getMedia()!=null&&item.getMedia().getImages()!=null&&item.getMedia().getImages().size()>0&&!CommonUtils.isEmpty(item.getMedia().getImages().get(0).getFile())){
                picImg.setVisibility(View.VISIBLE);
                // Tags the recycled view with the URL it is now bound to, so a late bitmap from an
                // earlier binding can be recognised and dropped.
                picImg.setTag(R.id.img, item.getMedia().getImages().get(0).getFile());
                Glide.with(mActivity).asBitmap().load(item.getMedia().getImages().get(0).getFile()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // If the view has since been rebound to another item, its tag holds a
                        // different URL or null, and this stale result is ignored.
                        if (!item.getMedia().getImages().get(0).getFile().equals(picImg.getTag(R.id.img))) return;
                        int w = resource.getWidth();//获取宽
                        int h = resource.getHeight();//获取高
                        try {
                            ViewGroup.LayoutParams params = picImg.getLayoutParams();
                            // The width is half of the display width minus 32 dp converted to
                            // pixels. Example: a 1080 px display with 96 px for 32 dp gives (1080
                            // - 96) / 2 = 492.
                            params.width=(ScreenUtil.getDisplayWidth()-ScreenUtil.dip2px(32))/2;
                            // The height keeps the bitmap's aspect ratio using integer division.
                            // Example: an 800x600 bitmap at width 492 gives 492 * 600 / 800 = 369.
                            params.height=params.width*h/w;
                            picImg.setLayoutParams(params);
                            // The bitmap is used only to measure the size. The picture is then
                            // loaded again through ImgLoad with rounded corners of 15.
                            ImgLoad.LoadImgCornerRadius(item.getMedia().getImages().get(0).getFile(),picImg,15);
                        }catch (Exception e){
                            Log.e("akuy_xxxs"+"a",""+e.getMessage().toString());
                        }
                    }
                });

            }else {
                // Clears the tag so that a pending load from an earlier binding fails the URL
                // check in onResourceReady.
                picImg.setTag(R.id.img, null);
                picImg.setVisibility(View.GONE);
            }

            headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //个人主页
                    Intent intent = new Intent(mActivity, TrendsHomePageActivity.class);
                    // The author's user id is the only value passed to the home page screen.
                    intent.putExtra("userid",item.getUserid());
                    startActivity(intent);
                }
            });



            helper.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看文章详情
                    Intent intent = new Intent(mActivity, CommListActivity.class);
                    // Passes the whole loaded list, cast to Serializable, together with the tapped
                    // index. Type 3 is the only value that differs from FindFragment's handler.
                    intent.putExtra("data", (Serializable) mData);
                    intent.putExtra("index", position);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            });
        }
    }
}
