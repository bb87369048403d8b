/*
 * Shows one author's profile header and a paged list of that author's posts, with follow, like and
 * delete actions. initData reads the "userid" extra, fetches the profile through LoadInfo and the
 * first page through getData. Pull-to-refresh and load-more set pageindex and call getData again.
 * mData is the single list shared by the network callbacks, the like and delete handlers and
 * MyQuickAdapter, so every change to it is followed by an adapter notify. isme, set when userid
 * equals the stored user's id, hides the follow button and shows each post's delete button.
 */
package com.hx.health.activity.comm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.AuthorBean;
import com.hx.health.bean.PicBean;
import com.hx.health.bean.TrendsBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.callback.StringErrorCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MMKUtils;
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

import org.json.JSONArray;
import org.json.JSONException;

public class TrendsHomePageActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;

    /**
     * Stays null until the authorInfo reply is parsed; the follow button ignores taps until then,
     * and authorFollow flips its followed flag after a successful request.
     */
    private AuthorBean authorBean;

    private View backView;
    private ImageView headImg;
    private TextView nameTxt;
    private TextView gzTxt;

    private TextView fensiTxt;
    private TextView dongtaiTxt;
    private TextView guanzhuTxt;

    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        guanzhuTxt=findViewById(R.id.guanzhuTxt);
        gzTxt=findViewById(R.id.gzTxt);
        fensiTxt=findViewById(R.id.fensiTxt);
        dongtaiTxt=findViewById(R.id.dongtaiTxt);
        nameTxt=findViewById(R.id.nameTxt);
        backView=findViewById(R.id.backView);
        headImg=findViewById(R.id.headImg);
        recyclerView=findViewById(R.id.recyclerView);
        // A staggered grid with one span lays the posts out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is built on the mData instance itself, so getData's clear and addAll show up
        // after notifyDataSetChanged without rebinding the adapter.
        myQuickAdapter = new MyQuickAdapter(R.layout.item_follow, mData);
        AppUtils.setEmptyView(myQuickAdapter,mContext);
        recyclerView.setAdapter(myQuickAdapter);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout=findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshlayout) {
                // Offset 0 tells getData's callbacks to clear mData before adding the reply,
                // replacing the list instead of appending to it.
                pageindex=0;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(RefreshLayout refreshlayout) {
                // The offset is the number of posts already held; with 20 posts loaded, the next
                // request sends 20 as pageindex.
                pageindex=mData.size();
                getData();
            }
        });
        setClickListeners();
    }

    private void setClickListeners() {
        guanzhuTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(authorBean==null){
                    return;
                }
                // followed is a string; only an exact "false" sends a follow request, and any
                // other value sends an unfollow.
                authorFollow(authorBean.getFollowed().equals("false"));
            }
        });
    }

    private String userid;
    @Override
    protected void initData() {
        // The intent must carry a non-null "userid" extra, because equals is called on it
        // directly.
        userid=getIntent().getStringExtra("userid");
        if(userid.equals(MMKUtils.getUserdata().getId())){
            guanzhuTxt.setVisibility(View.INVISIBLE);
            // isme decides in MyQuickAdapter.convert whether each post shows its delete button.
            isme=true;
            UserDataBean userDataBean= MMKUtils.getUserdata();
            nameTxt.setText(userDataBean.getNickname());
            // For the user's own page the header is filled at once from locally stored data, and
            // LoadInfo's reply overwrites it later.
            ImgLoad.LoadImgCirclePic(userDataBean.getWechatimg(),headImg);
        }else{
            guanzhuTxt.setVisibility(View.VISIBLE);
        }
        // The profile request and the first page request are sent one after the other and finish
        // independently of each other.
        LoadInfo();
        getData();
    }

    private  void LoadInfo(){
        // The reply is a JSON array, and only its first object is parsed into authorBean.
        new InterfaceMode(null).authorInfo(userid,new StringCallback(){
            @Override protected void onSuccess(String resultMsg) {
                if(CommonUtils.isEmpty(resultMsg)){
                    return;
                }
                try {
                    JSONArray jsonArray=new JSONArray(resultMsg);
                    authorBean= GsonUtil.getModel(jsonArray.getJSONObject(0).toString(), AuthorBean.class);
                    // authorBean is set in the callback, and the view updates are posted to the
                    // main thread through ThreadUtil.
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override public void run() {
                            nameTxt.setText(authorBean.getNickname());
                            gzTxt.setText(authorBean.getFollows());
                            fensiTxt.setText(authorBean.getFans());
                            dongtaiTxt.setText(authorBean.getArticles());
                            ImgLoad.LoadImgCirclePic(authorBean.getWechatimg(),headImg);
                            // Only an exact "true" shows the followed label; any other value shows
                            // the plain follow label.
                            if(authorBean.getFollowed().equals("true")){
                                guanzhuTxt.setText("已关注");
                            }else{
                                guanzhuTxt.setText("关注");
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Malformed or empty profile JSON is logged and the header keeps its current values.
                    Log.e("TrendsHomePage", ""+e.getMessage());
                }
            }
        });
    }
    private boolean isme=false;
    /**
     * Request offset: 0 for a refresh, otherwise mData.size() at the moment of load-more.
     */
    private int pageindex=0;
    private List<TrendsBean> mData=new ArrayList<>();

    private void getData() {
        new InterfaceMode(null).articleAuthor(userid,pageindex,new StringErrorCallback() {
            @Override protected void onFailed(String errorMsg) {
                // On the first page both indicators are finished, so the spinner stops whichever
                // gesture started the request; on failure mData is left untouched.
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
                    // The list is cleared only once a reply arrives, so the old posts stay visible
                    // while a refresh is in flight.
                    mData.clear();
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }
                // An empty reply ends paging with a toast. On load-more the posts already loaded
                // stay as they are.
                if(CommonUtils.isEmpty(resultMsg)){
                    ToastUtils.s("暂无更多数据");
                    myQuickAdapter.notifyDataSetChanged();
                    return;
                }
                List<TrendsBean> listData = GsonUtil.jsonToArrayList(resultMsg,
                        new TypeToken<List<TrendsBean>>() {
                        }.getType());
                // Each page is appended, so the mData order follows the order of the replies.
                mData.addAll(listData);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The label and authorBean change only after the request succeeds, so a failed call leaves the
     * current state and the next tap sends the same request again.
     */
    public void authorFollow(boolean isFollow){
        new InterfaceMode(mContext).authorFollow(isFollow,userid,new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if(isFollow) {
                    guanzhuTxt.setText("已关注");
                    authorBean.setFollowed("true");
                }else{
                    guanzhuTxt.setText("关注");
                    authorBean.setFollowed("false");
                }
            }
        });
    }

    public void authorZan(final int position){
        // The position indexes mData at click time. A post whose zaned is "false" gets a like
        // request, and any other value gets an unlike.
        final boolean isZan=mData.get(position).getZaned().equals("false");
        // The bean is captured before the request, so the reply updates the same post object it
        // was sent for.
        final TrendsBean bean=mData.get(position);
        new InterfaceMode(mContext).authorZan(isZan,bean.getId(),new StringCallback(){
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if(isZan){
                    // zans is held as a decimal string and must parse as an int; for example "7"
                    // becomes "8" on a like and "6" on an unlike.
                    bean.setZans((Integer.parseInt(bean.getZans())+1)+"");
                    bean.setZaned("true");
                }else{
                    bean.setZans((Integer.parseInt(bean.getZans())-1)+"");
                    bean.setZaned("false");
                }
                ThreadUtil.runOnMain(new Runnable() {
                    @Override public void run() {
                        // Only the changed row is rebound, on the main thread, which re-runs
                        // convert and redraws the counter and the like icon.
                        myQuickAdapter.notifyItemChanged(position);

                    }
                });
            }
        });
    }
    @Override
    public int getContentView() {
        return R.layout.activity_trendshomepage;
    }


    /**
     * Binds each TrendsBean to item_follow. Rows are recycled, so convert resets every view whose
     * visibility or content depends on the post.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<TrendsBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<TrendsBean> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, TrendsBean item) {


            TextView titleTxt= (TextView) helper.getView(R.id.titleTxt);
            TextView contentTxt=(TextView) helper.getView(R.id.contentTxt);
            View pivView=(View) helper.getView(R.id.pivView);

            ImageView headImg=(ImageView) helper.getView(R.id.headImg);
            ImageView picImg=(ImageView) helper.getView(R.id.picImg);
            ImageView videoImg=(ImageView) helper.getView(R.id.videoImg);

            ImageView zanImg=(ImageView) helper.getView(R.id.zanImg);
            TextView zanTxt=(TextView) helper.getView(R.id.zanTxt);
            TextView pinglunTxt=(TextView) helper.getView(R.id.pinglunTxt);
            View zanView=(View)helper.getView(R.id.zanView);

            TextView nameTxt=(TextView) helper.getView(R.id.nameTxt);
            TextView deleteTxt=(TextView)helper.getView(R.id.deleteTxt);
            TextView timeTxt=(TextView) helper.getView(R.id.timeTxt);
            RecyclerView recycleview=(RecyclerView) helper.getView(R.id.recycleview);

            // This position is captured at bind time and used by the row's click handler. The like
            // and delete handlers look the position up again when clicked.
            int position=getItemPosition(item);

            // The Glide target from the previous post bound to this recycled view is kept in the
            // view's tag and cleared here. Without this, a late bitmap could resize the image for
            // the new post.
            Object oldTarget=picImg.getTag(R.id.picImg);
            if(oldTarget instanceof SimpleTarget){
                Glide.with(mContext).clear((SimpleTarget<?>) oldTarget);
            }
            // Both image containers start hidden, and only the branch chosen below makes one of
            // them visible again.
            picImg.setVisibility(View.GONE);
            recycleview.setVisibility(View.GONE);
            zanTxt.setText(item.getZans());
            pinglunTxt.setText(item.getComments());
            if(isme){
                deleteTxt.setVisibility(View.VISIBLE);
            }else{
                deleteTxt.setVisibility(View.GONE);
            }
            if(item.getZaned().equals("true")){
                zanImg.setImageResource(R.mipmap.icon_zan2);
            }else{
                zanImg.setImageResource(R.mipmap.icon_dz1);
            }
            zanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    authorZan(getItemPosition(item));
                }
            });


            // The delete button is only visible on the user's own page, since isme decides its
            // visibility above.
            deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new InterfaceMode(mContext).articleRemove(item.getId(),new StringCallback() {
                        @Override protected void onSuccess(String resultMsg) {
                            ToastUtils.s(resultMsg);
                            // The index is looked up after the request returns, so earlier
                            // removals or appends do not make it remove the wrong post.
                            mData.remove(getItemPosition(item));
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            // The image block is shown only when there is at least one image and the first image's
            // file is non-empty.
            if(item.getMedia()!=null&&item.getMedia().getImages()!=null
                    &&item.getMedia().getImages().size()>0&&(!CommonUtils.isEmpty(item.getMedia().getImages().get(0).getFile()))){
                pivView.setVisibility(View.VISIBLE);
                // A single image is loaded once as a bitmap to measure it, then loaded again with
                // rounded corners after the view has been sized.
                if(item.getMedia().getImages().size()==1){
                    picImg.setVisibility(View.VISIBLE);
                    //SimpleTarget :图片加载过程需要进行异步操作，使用 SimpleTarget 监听图片加载完成的回调
                    picImg.setTag(R.id.picImg, Glide.with(mContext).asBitmap().load(item.getMedia().getImages().get(0).getFile())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    int bitmapWidth = resource.getWidth();
                                    int bitmapHeight = resource.getHeight();
                                    try {
                                        // Cap is three quarters of the screen width; on a 1080 px
                                        // screen that is 810.
                                        int picWidth = (ScreenUtil.getDisplayWidth() * 3) / 4;
                                        int width = bitmapWidth, height = bitmapHeight;

                                        // A wide 1600x900 image becomes 810 wide and 900*810/1600
                                        // = 455 high, because integer division drops the fraction.
                                        if(bitmapWidth > bitmapHeight && bitmapWidth > picWidth) { //宽图
                                            width = picWidth;
                                            height = bitmapHeight * picWidth / bitmapWidth;
                                        }
                                        else if(bitmapHeight > bitmapWidth && bitmapHeight > picWidth){ //长图
                                            height = picWidth;
                                            width = bitmapWidth * picWidth / bitmapHeight;
                                        }
                                        else if(bitmapHeight == bitmapWidth) {  //等宽
                                            width = height = picWidth;
                                        }
                                        ViewGroup.LayoutParams params = picImg.getLayoutParams();
                                        params.width = width;
                                        params.height = height;
                                        picImg.setLayoutParams(params);
                                        ImgLoad.LoadImgCornerRadius(item.getMedia().getImages().get(0).getFile(), picImg, 15);
                                    }
                                    catch (Exception e){
                                        Log.e("akuy_xxxsa", ""+e.getMessage().toString());
                                    }
                                }
                            }));
                }else {
                    // Two or four images get 2 columns (4 shows as 2x2); every other count gets 3
                    // columns, so 5 images show as 3 + 2.
                    int spanzhu = 3;
                    if (item.getMedia().getImages().size() == 2) {
                        spanzhu = 2;
                    } else if (item.getMedia().getImages().size() == 3) {
                        spanzhu = 3;
                    } else if (item.getMedia().getImages().size() == 4) {
                        spanzhu = 2;
                    } else {
                        spanzhu = 3;
                    }
                    recycleview.setLayoutManager(new GridLayoutManager(mContext, spanzhu));
                    // Only the file strings go to the nested adapter, and a new adapter is created
                    // on every bind.
                    List<String> piclist=new ArrayList<>();
                    for(PicBean picBean:item.getMedia().getImages()){
                        piclist.add(picBean.getFile());
                    }
                    MyQuickAdapter2 myQuickAdapter2 = new MyQuickAdapter2(piclist);
                    recycleview.setAdapter(myQuickAdapter2);
                    recycleview.setVisibility(View.VISIBLE);
                }
            }else{
                pivView.setVisibility(View.GONE);
            }
            // Only an indicator icon is shown for a video with a non-empty first file; no video is
            // loaded in this row.
            if(item.getMedia()!=null&&item.getMedia().getVideos()!=null
                    &&item.getMedia().getVideos().size()>0&&(!CommonUtils.isEmpty(item.getMedia().getVideos().get(0).getFile()))) {
                videoImg.setVisibility(View.VISIBLE);
            }else{
                videoImg.setVisibility(View.GONE);
            }
            timeTxt.setText(item.getCreatetime());
            nameTxt.setText(item.getUsernickname());

            titleTxt.setText(item.getName());
            contentTxt.setText(item.getContent());

            titleTxt.setText(item.getName());
            // Empty titles and empty bodies are hidden, so they take up no space in the row.
            if(CommonUtils.isEmpty(item.getName())) {
                titleTxt.setVisibility(View.GONE);
            }else{
                titleTxt.setVisibility(View.VISIBLE);
            }
            contentTxt.setText(item.getContent());
            if(CommonUtils.isEmpty(item.getContent())) {
                contentTxt.setVisibility(View.GONE);
            }else{
                contentTxt.setVisibility(View.VISIBLE);
            }

            ImgLoad.LoadImgCirclePic(item.getUserwechatimg(),headImg);

            helper.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives the whole mData list, this row's index, userid
                    // and type 5. The list is passed as Serializable, which ArrayList satisfies.
                    Intent intent = new Intent(mContext, CommListActivity.class);
                    intent.putExtra("data", (Serializable) mData);
                    intent.putExtra("index",position);
                    intent.putExtra("userid",userid);
                    intent.putExtra("type",5);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows each image URL of a multi-image post in item_pic2 with a corner radius of 10; the grid
     * columns are set by the parent row's layout manager.
     */
    public class MyQuickAdapter2 extends QuickAdapter<String> {

        List<String> lists;
        public MyQuickAdapter2(List<String> objectList) {
            super(objectList);
            lists=objectList;
        }

        @Override
        public void convert(VH holder, String data, int position) {
            ImgLoad.LoadImgCornerRadius(data,(ImageView) holder.getView(R.id.picImg),10);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_pic2;
        }
    }

}
