/*
 * Shows a pull-to-refresh, paged feed of posts from followed authors and lets the user like or
 * unlike each one. getData requests a page starting at pageindex. A refresh sets pageindex to 0,
 * and load-more sets it to the current list size. Results are appended to mData, the list
 * MyQuickAdapter displays. Each row sizes a single picture after decoding it, or lays several
 * pictures out in a grid through MyQuickAdapter2. Tapping the like area calls authorZan, which
 * updates the post's count and flag locally once the server replies and then redraws that row.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.comm.CommListActivity;
import com.hx.health.activity.comm.TrendsHomePageActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.PicBean;
import com.hx.health.bean.TrendsBean;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.callback.StringErrorCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ScreenUtil;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MyQuickAdapter myQuickAdapter;
    /**
     * Backing list handed to MyQuickAdapter by reference, so getData changes it in place and then
     * notifies the adapter instead of supplying a new list.
     */
    private List<TrendsBean> mData=new ArrayList<>();
    /**
     * Offset of the next request, not a page number: 0 for the first page or a refresh, otherwise
     * the number of posts already loaded (e.g. 20 after one page of 20).
     */
    private int pageindex=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_follow,null);
    }

    @Override
    protected void onNewCreate() {
        // Views must exist before initData runs, because the response callback writes into
        // refreshLayout and myQuickAdapter.
        initView();
        initData();
    }

    @Override
    protected void initView() {


        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        myQuickAdapter=new MyQuickAdapter(R.layout.item_follow, mData);
        AppUtils.setEmptyView(myQuickAdapter,mActivity);
        recyclerView.setAdapter(myQuickAdapter);

        refreshLayout=(SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh restarts at offset 0; onSuccess then clears mData before adding the
                // new page.
                pageindex=0;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more uses the current row count as the offset, so after a page comes back
                // empty the next pull asks again from the same position.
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
        // Both callback branches read pageindex to tell a first-page response from a continuation.
        new InterfaceMode(null).articleFollows(pageindex, new StringErrorCallback() {
            @Override
            protected void onFailed(String errorMsg) {
                // On failure the list is left as it was; for a first page both spinners are
                // stopped in case either was showing, otherwise only load-more is.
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
                    // Clearing happens only after a successful first-page response, so a failed
                    // refresh keeps the old rows visible.
                    mData.clear();
                    refreshLayout.finishRefresh(true);;
                    refreshLayout.finishLoadMore(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }
                // An empty body is treated as the end of the feed: a toast says there is no more
                // data, and the adapter is still notified so a just-cleared list redraws as empty.
                if(CommonUtils.isEmpty(resultMsg)){
                    ToastUtils.s("暂无更多数据");
                    myQuickAdapter.notifyDataSetChanged();
                    return;
                }
                // The body is a JSON array of TrendsBean, parsed with a Gson TypeToken so the
                // generic element type survives erasure.
                List<TrendsBean> data=GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<TrendsBean>>(){}.getType());
                mData.addAll(data);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 点赞/取消点赞
     */
    public void authorZan(int position){
        // zaned is a string flag. "false" means the post is not liked yet, so like is true and the
        // request adds a like; any other value removes it.
        boolean like=mData.get(position).getZaned().equals("false");
        TrendsBean bean=mData.get(position);
        // The bean itself is captured, so the count update lands on that object; only the redraw
        // uses the position passed in.
        new InterfaceMode(mActivity).authorZan(like,bean.getId(),new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if(like){
                    // zans holds the count as text, so it is parsed, changed by one and written
                    // back; e.g. "12" becomes "13" on like or "11" on unlike.
                    bean.setZans(""+(Integer.parseInt(bean.getZans())+1));
                    bean.setZaned("true");
                }else{
                    bean.setZans(""+(Integer.parseInt(bean.getZans())-1));
                    bean.setZaned("false");
                }
                // The row redraw goes through ThreadUtil.runOnMain, because RecyclerView adapters
                // must be notified from the UI thread.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        myQuickAdapter.notifyItemChanged(position);
                    }
                });
            }
        });
    }


    /**
     * Binds one post per row from item_follow. Rows are recycled, so each bind sets every
     * visibility and image explicitly instead of relying on defaults.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<TrendsBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, @Nullable List<TrendsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, TrendsBean data) {
            TextView titleTxt=(TextView) holder.getView(R.id.titleTxt);
            TextView contentTxt=(TextView) holder.getView(R.id.contentTxt);
            View pivView=(View) holder.getView(R.id.pivView);
            ImageView videoImg=(ImageView) holder.getView(R.id.videoImg);
            ImageView headImg=(ImageView) holder.getView(R.id.headImg);
            ImageView picImg=(ImageView) holder.getView(R.id.picImg);
            ImageView zanImg=(ImageView) holder.getView(R.id.zanImg);
            TextView zanTxt=(TextView) holder.getView(R.id.zanTxt);
            TextView pinglunTxt=(TextView) holder.getView(R.id.pinglunTxt);
            View zanView=(View) holder.getView(R.id.zanView);
            TextView nameTxt=(TextView) holder.getView(R.id.nameTxt);
            TextView timeTxt=(TextView) holder.getView(R.id.timeTxt);
            RecyclerView recycleView=(RecyclerView) holder.getView(R.id.recycleview);

            // Both picture views start hidden on each bind, because a recycled row may still show
            // the previous post's picture; the branches below turn on only the one this post
            // needs.
            picImg.setVisibility(View.GONE);
            recycleView.setVisibility(View.GONE);
            // Tagging picImg with this post lets the asynchronous image callback notice that the
            // view was rebound to another post and drop the stale result.
            picImg.setTag(R.id.picImg, data);

            zanTxt.setText(data.getZans());
            pinglunTxt.setText(data.getComments());
            // Captured at bind time and later passed to CommListActivity as the start index.
            int position=getItemPosition(data);
            if(data.getZaned().equals("true")){
                zanImg.setImageResource(R.mipmap.icon_zan2);
            }else{
                zanImg.setImageResource(R.mipmap.icon_dz1);
            }
            if(data.getZaned().equals("true")){
                zanImg.setImageResource(R.mipmap.icon_zan2);
            }else{
                zanImg.setImageResource(R.mipmap.icon_dz1);
            }
            // The position is looked up again at tap time, so the like targets the post's current
            // row.
            zanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authorZan(getItemPosition(data));
                }
            });
            // Pictures are shown only when the first image has a non-empty file address. The
            // checks run in order, so none dereferences a null media or image list.
            if(data.getMedia()!=null&&data.getMedia().getImages()!=null&&data.getMedia().getImages().size()>0&&!CommonUtils.isEmpty(data.getMedia().getImages().get(0).getFile())){
                pivView.setVisibility(View.VISIBLE);
                // A single image is decoded first only to read its size, and is then shown at a
                // size derived from it.
                if(data.getMedia().getImages().size()==1){
                    picImg.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).asBitmap().load(data.getMedia().getImages().get(0).getFile()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The bitmap arrives later; if the row was rebound in the meantime,
                            // the tag no longer refers to this post and the result is discarded.
                            if(picImg.getTag(R.id.picImg)!=data){
                                return;
                            }
                            int picWidth = resource.getWidth();
                            int picHeight = resource.getHeight();

                            try {
                                // The cap is three quarters of the display width; e.g. 1080 px
                                // gives 810.
                                int maxSize = ScreenUtil.getDisplayWidth()*3/4;//最大尺寸
                                // A landscape image wider than the cap is scaled to the cap width,
                                // keeping its ratio: 1600x900 with cap 810 becomes 810x455
                                // (integer division drops the .625).
                                if(picWidth>picHeight && picWidth>maxSize){//横图，宽为最大尺寸
                                    picHeight=picHeight*maxSize/picWidth;
                                    picWidth=maxSize;
                                }else if(picHeight>picWidth && picHeight>maxSize){
                                    picWidth=picWidth*maxSize/picHeight;
                                    picHeight=maxSize;
                                }else if(picHeight==picWidth){
                                    picHeight=maxSize;
                                    picWidth=picHeight;
                                }


                                ViewGroup.LayoutParams layoutParams=picImg.getLayoutParams();
                                layoutParams.width= picWidth;
                                layoutParams.height= picHeight;
                                picImg.setLayoutParams(layoutParams);
                                // The picture itself is loaded again through ImgLoad, with corner
                                // radius 15, into the resized view.
                                ImgLoad.LoadImgCornerRadius(data.getMedia().getImages().get(0).getFile(),picImg,15);
                            } catch (Exception e) {
                                Log.e("akuy_xxxsa",""+e.getMessage().toString());
                            }
                        }
                    });
                }else{
                    // Column count follows the image count: 2 or 4 images use 2 columns (four form
                    // a 2x2 square), 3 images use 3, and 5 or more also use 3.
                    int spanCount;
                    if(data.getMedia().getImages().size()==2){
                        spanCount=2;
                    }else if(data.getMedia().getImages().size()==3){
                        spanCount=3;
                    }else if(data.getMedia().getImages().size()==4){
                        spanCount=2;
                    }else{
                        spanCount=3;
                    }
                    recycleView.setLayoutManager(new GridLayoutManager(mActivity,spanCount));
                    List<String> pics=new ArrayList<>();
                    for(PicBean bean:data.getMedia().getImages()){
                        pics.add(bean.getFile());
                    }
                    // A new grid adapter is created on every bind, holding only the file addresses
                    // of this post's images.
                    MyQuickAdapter2 myQuickAdapter2=new MyQuickAdapter2(pics);
                    recycleView.setAdapter(myQuickAdapter2);
                    recycleView.setVisibility(View.VISIBLE);
                }

            }else{
                pivView.setVisibility(View.GONE);
            }
            // videoImg is only a marker, shown when the first video has a non-empty file address;
            // nothing is played here.
            if(data.getMedia()!=null&&data.getMedia().getVideos()!=null&&data.getMedia().getVideos().size()>0&&!CommonUtils.isEmpty(data.getMedia().getVideos().get(0).getFile())){
                videoImg.setVisibility(View.VISIBLE);
            }else{
                videoImg.setVisibility(View.GONE);
            }
            // Tapping the avatar opens the author's page, keyed by the post's userid.
            headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//跳转到个人作者页面
                    Intent intent=new Intent(mActivity, TrendsHomePageActivity.class);
                    intent.putExtra("userid",data.getUserid());
                    startActivity(intent);
                }
            });

            timeTxt.setText(data.getCreatetime());
            nameTxt.setText(data.getUsernickname());
            titleTxt.setText(data.getName());
            // Title and body views collapse when empty, so they take no space.
            if(CommonUtils.isEmpty(data.getName())){
                titleTxt.setVisibility(View.GONE);
            }else{
                titleTxt.setVisibility(View.VISIBLE);
            }
            contentTxt.setText(data.getContent());
            if(CommonUtils.isEmpty(data.getContent())){
                contentTxt.setVisibility(View.GONE);
            }else{
                contentTxt.setVisibility(View.VISIBLE);
            }

            ImgLoad.LoadImgCirclePic(data.getUserwechatimg(),headImg);
            // Tapping the row opens CommListActivity with the whole loaded list and the bind-time
            // index, so that screen can start at this post; type 1 is passed through as a fixed
            // value.
            holder.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mActivity, CommListActivity.class);
                    intent.putExtra("data",(Serializable)mData);
                    intent.putExtra("index",position);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            });
        }
    }



    /**
     * Grid adapter for posts with several images. Each cell uses item_pic2 and shows one address
     * with corner radius 10.
     */
    public class MyQuickAdapter2 extends QuickAdapter<String>{
        List<String> pics;
        public MyQuickAdapter2(List<String> datas) {
            super(datas);
            pics=datas;
        }
        @Override
        public void convert(VH holder, String data,  final int position) {
            ImgLoad.LoadImgCornerRadius(data,(ImageView)holder.getView(R.id.picImg),10);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_pic2;
        }
    }
}
