/*
 * Shows the detail screen for one post. It reads the post passed in the launching Intent under
 * "data" and fills the header, text, counters and image banner from it. It then reloads the post
 * from the server to redraw, and pages in its top-level comments five at a time. mData is the
 * shared state: the like, follow and collect taps read its "true"/"false" string flags to choose
 * the request direction, and on success update both the flag and the counter so the next tap
 * reverses it. Comments form two levels: each top-level row keeps its own reply list, and both
 * levels share getPingLun, showCommentDialog and forumCommentZan.
 */
package com.hx.health.activity.comm;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.PicBean;
import com.hx.health.bean.PlCommBean;
import com.hx.health.bean.TrendsBean;
import com.hx.health.dialog.InputTextMsgDialog;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MMKUtils;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TrendsDetailsActivity extends BaseActivity {

    private View backView;
    private RecyclerView headRecyclerView;
    private MyQuickAdapter zanAdapter;
    /**
     * Handed to zanAdapter as its backing list, so it is cleared and refilled in place rather than
     * replaced; a new list would leave the adapter drawing the old one.
     */
    private List<TrendsBean.ZanUserBean> zansDataList = new ArrayList<>();

    private RecyclerView pl_recyclerView;
    /**
     * Top-level comments. Load-more appends to this list, and a newly posted top-level comment is
     * inserted at index 0.
     */
    private List<PlCommBean> plDataList = new ArrayList<>();
    private PlMyQuickAdapter plAdapter;
    /**
     * Created on first use and reused. Each open installs a fresh send listener bound to the
     * comment target of that open.
     */
    private InputTextMsgDialog inputTextMsgDialog;

    private TextView commentTxt,guanzhuTxt,zan0Txt,zanTxt,pinglun0Txt,timeTxt,pinglunTxt,shoucangTxt,nameTxt,titleTxt,contentTxt;
    private TextView loadmorePlTxt;
    private ImageView shoucangImg,zanImg,headImg;
    private View commentView,dianzanView,shoucangView;
    private Banner mBanner;
    /**
     * Starts as the Intent copy and is replaced wholesale by the server copy in LoadData. Click
     * listeners read it at click time, so they act on whichever copy is current.
     */
    private TrendsBean mData;


    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        // Every later method dereferences mData, so the caller must put a TrendsBean under "data".
        mData = (TrendsBean) getIntent().getSerializableExtra("data");
        headRecyclerView=findViewById(R.id.headRecyclerView);
        // Horizontal strip of the avatars of users who liked the post.
        headRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        zanAdapter = new MyQuickAdapter(R.layout.item_zanhead, zansDataList);
        headRecyclerView.setAdapter(zanAdapter);

        pl_recyclerView=findViewById(R.id.recyclerView);
        pl_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        plAdapter = new PlMyQuickAdapter(R.layout.item_plcomm, plDataList);
        pl_recyclerView.setAdapter(plAdapter);

        commentTxt=findViewById(R.id.commentTxt);
        commentView=findViewById(R.id.commentView);
        loadmorePlTxt=findViewById(R.id.loadmorePlTxt);
        dianzanView=findViewById(R.id.dianzanView);
        nameTxt=findViewById(R.id.nameTxt);
        shoucangImg=findViewById(R.id.shoucangImg);
        shoucangView=findViewById(R.id.shoucangView);
        shoucangTxt=findViewById(R.id.shoucangTxt);
        titleTxt=findViewById(R.id.titleTxt);
        zanImg=findViewById(R.id.zanImg);
        timeTxt=findViewById(R.id.timeTxt);
        guanzhuTxt=findViewById(R.id.guanzhuTxt);
        zan0Txt=findViewById(R.id.zan0Txt);
        zanTxt=findViewById(R.id.zanTxt);
        pinglun0Txt=findViewById(R.id.pinglun0Txt);
        pinglunTxt=findViewById(R.id.pinglunTxt);
        contentTxt=findViewById(R.id.contentTxt);

        backView=findViewById(R.id.backView);
        headImg=findViewById(R.id.headImg);
        mBanner=findViewById(R.id.mBanner);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setClickListeners();

    }

    private void setClickListeners() {
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Empty level1 and level2 mark a top-level comment. It goes into plDataList, and
                 // there is no replies area to reveal.
                 showCommentDialog("","",plDataList,plAdapter,null);
            }
        });
        commentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog("","",plDataList,plAdapter,null);
            }
        });

        loadmorePlTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for five more top-level comments, passing the count already held as the
                // page argument; with 5 comments shown it sends 5. getPingLun appends the result.
                getPingLun(mData.getId(),"",plDataList.size(),5,null,null);
            }
        });
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrendsHomePageActivity.class);
                intent.putExtra("userid",mData.getUserid());
                startActivity(intent);
            }
        });
        guanzhuTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The flag is a string. Exactly "false" requests a follow; any other value,
                 // including "true", requests an unfollow.
                 authorFollow(mData.getFollowed().equals("false"));
            }
        });
        dianzanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Same rule as follow: "false" sends a like and anything else sends an unlike.
                 authorZan(mData.getZaned().equals("false"));
            }
        });
        shoucangView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Same rule for collecting: "false" sends a collect and anything else removes it.
                 authorShoucang(mData.getCollected().equals("false"));
            }
        });




    }

    @Override
    protected void initData() {
        // Hides the follow button on the user's own post. INVISIBLE keeps its space in the layout.
        if(mData.getUserid().equals(MMKUtils.getUserdata().getId())){
            guanzhuTxt.setVisibility(View.INVISIBLE);
        }else {
            guanzhuTxt.setVisibility(View.VISIBLE);
        }
        // Draws the Intent copy at once. LoadData redraws when the server answers, and the first
        // page of comments is requested with the page argument 0.
        upView();
        LoadData();
        getPingLun(mData.getId(),"",plDataList.size(),5,null,null);
    }

    private void upView() {

        nameTxt.setText(mData.getUsernickname());
        titleTxt.setText(mData.getName());
        timeTxt.setText(mData.getCreatetime());
        // Counts are held as strings and shown directly as text.
        zan0Txt.setText(mData.getZans()+"人赞过");
        pinglun0Txt.setText(mData.getComments()+"评论");
        zanTxt.setText(mData.getZans());
        pinglunTxt.setText(mData.getComments());
        contentTxt.setText(mData.getContent());
        shoucangTxt.setText(mData.getCollects());
        ImgLoad.LoadImgCirclePic(mData.getUserwechatimg(),headImg);

        // upView runs again after reloading, so the liker list is rebuilt instead of appended
        zansDataList.clear();
        if(mData.getZanusers()!=null&&mData.getZanusers().size()>0){
            zansDataList.addAll(mData.getZanusers());
        }
        zanAdapter.notifyDataSetChanged();
        List<String> list = new ArrayList<>();
        // Images are used only when the first one has a non-empty file; otherwise the empty list
        // hides the banner. When the first passes, every image's file is added.
        if(mData.getMedia()!=null && mData.getMedia().getImages()!=null && mData.getMedia().getImages().size()>0 && !CommonUtils.isEmpty(mData.getMedia().getImages().get(0).getFile())){
            for (PicBean bean : mData.getMedia().getImages()) {
                list.add(bean.getFile());
            }
        }
        initBanner(list);

    }


    private void LoadData(){
        new InterfaceMode(mContext).authorLoad(mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    JSONArray jSONArray = new JSONArray(resultMsg);
                    // Only the first element of the returned array is used, and it replaces mData
                    // entirely.
                    mData = GsonUtil.getModel(jSONArray.getJSONObject(0).toString(), TrendsBean.class);
                    // Both redraws are posted to the main thread. upZanUi comes first because
                    // upView does not touch the follow, like and collect icons.
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            upZanUi();
                            upView();
                        }
                    });
                } catch (JSONException e) {
                    // On a parse failure the Intent copy stays on screen and the flag icons are
                    // never set from data.
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Only the exact string "true" counts as set; any other value shows the unset state. This is
     * called only after the reload.
     */
    private void upZanUi(){
        if (mData.getFollowed().equals("true")) {
            guanzhuTxt.setText("已关注");
        }else{
            guanzhuTxt.setText("关注");
        }
        if (mData.getZaned().equals("true")) {
            zanImg.setImageResource(R.mipmap.icon_zan2);
        } else {
            zanImg.setImageResource(R.mipmap.icon_dz1);
        }
        if (mData.getCollected().equals("true")) {
            shoucangImg.setImageResource(R.mipmap.shoucang2);
        } else {
            shoucangImg.setImageResource(R.mipmap.shoucang3);
        }
    }


    private void initBanner(List<String> mList) {
        // Visibility follows the list, but the adapter is still set when the list is empty.
        if(mList!=null&&mList.size()>0){
            mBanner.setVisibility(View.VISIBLE);
        }else{
            mBanner.setVisibility(View.GONE);
        }
        mBanner.setAdapter(new BannerImageAdapter<String>(mList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // Each image is fitted inside the slide without cropping; Glide rounds its corners
                // with a radius of 5 pixels.
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Glide.with(holder.itemView)
                        .load(data)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(holder.imageView);
            }
        }).setIndicator(new RectangleIndicator(mContext)).addBannerLifecycleObserver(this).setOnBannerListener(null);
        // Clips the banner's content to its outline so images follow the background's shape.
        mBanner.setClipToOutline(true);
    }

    public class MyQuickAdapter extends BaseQuickAdapter<TrendsBean.ZanUserBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<TrendsBean.ZanUserBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, TrendsBean.ZanUserBean data) {
            ImageView headImgView=holder.getView(R.id.headImg);
            ImgLoad.LoadImgCirclePic(data.getWechatimg(),headImgView);
            try {
                // -2 is WRAP_CONTENT for both width and height.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-2,-2);
                // The first avatar sits flush, and each later one gets a start margin of -8 pixels
                // so it overlaps the one before. Any exception leaves the view's existing params.
                if(getItemPosition(data)==0){
                    params.setMarginStart(0);
                }else{
                    params.setMarginStart(-8);
                }
                headImgView.setLayoutParams(params);
            }catch (Exception e){}
        }
    }




    public void authorFollow(boolean power) {
        new InterfaceMode(mContext).authorFollow(power, mData.getUserid(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                // power is the direction that was requested. The flag and text change only in the
                // success callback, so a failed request leaves the state as it was.
                if (power) {
                    guanzhuTxt.setText("已关注");
                    mData.setFollowed("true");
                } else {
                    guanzhuTxt.setText("关注");
                    mData.setFollowed("false");
                }

            }
        });
    }

    public void authorZan(boolean power) {
        new InterfaceMode(mContext).authorZan(power,mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if(power){
                    zanImg.setImageResource(R.mipmap.icon_zan2);
                    // The counter is parsed from its string and moved by one locally rather than
                    // re-fetched; "12" becomes "13" on a like and "11" on an unlike.
                    mData.setZans(Integer.parseInt(mData.getZans())+1+"");
                    mData.setZaned("true");
                }else{
                    zanImg.setImageResource(R.mipmap.icon_dz1);
                    mData.setZans(Integer.parseInt(mData.getZans())-1+"");
                    mData.setZaned("false");
                }
                // Shows the counter that was just updated.
                zanTxt.setText(mData.getZans());
            }
        });
    }

    public void authorShoucang(boolean power) {
        new InterfaceMode(mContext).authorShoucang(power, mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if (power) {
                    shoucangImg.setImageResource(R.mipmap.shoucang2);
                    // Same local adjustment for the collect count: "4" becomes "5" on a collect
                    // and "3" on a removal.
                    mData.setCollects(Integer.parseInt(mData.getCollects()) + 1 + "");
                    mData.setCollected("true");
                } else {
                    shoucangImg.setImageResource(R.mipmap.shoucang3);
                    mData.setCollects(Integer.parseInt(mData.getCollects()) - 1 + "");
                    mData.setCollected("false");
                }
                shoucangTxt.setText(mData.getCollects());
            }
        });
    }

    /**
     * A null adapter2 means top-level: the page is appended to plDataList. Otherwise the result
     * replaces that row's reply list and refreshes its nested adapter.
     */
    private void getPingLun(String articleid,String levelid,int pageNum,int pageSize,PlMyQuickAdapter2 adapter2,List<PlCommBean> pl2dataList){
        // Built with a null context, unlike the other requests here.
        new InterfaceMode(null).forumCommentList(articleid,levelid, pageNum, pageSize, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty result hides the top-level load-more link only when the request was for
                // top-level comments.
                if(CommonUtils.isEmpty(resultMsg)){
                    ToastUtils.s("暂无更多数据");
                    if(adapter2==null){
                        loadmorePlTxt.setVisibility(View.GONE);
                    }
                    return;
                }
                // The non-empty result is parsed as a JSON array of comments.
                ArrayList<PlCommBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<PlCommBean>>(){}.getType());
                if(adapter2!=null){
                    // Cleared first, so asking for a row's replies again swaps in the new list
                    // instead of duplicating entries.
                    pl2dataList.clear();
                    pl2dataList.addAll(list);
                    adapter2.notifyDataSetChanged();
                }else{
                    plDataList.addAll(list);
                    plAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Shared by both comment levels. The caller passes the row's own icon and count views so the
     * callback updates that row directly. data is changed in place, so the next bind and the next
     * tap see the new flag and count.
     */
    public void forumCommentZan(boolean power,PlCommBean data,ImageView zanImg,TextView zanTxt){
        new InterfaceMode(mContext).forumCommentZan(power,data.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if(power){
                    zanImg.setImageResource(R.mipmap.icon_dz2);
                    data.setZans(Integer.parseInt(data.getZans())+1+"");
                    data.setZaned("true");
                }else{
                    zanImg.setImageResource(R.mipmap.icon_dz1);
                    data.setZans(Integer.parseInt(data.getZans())-1+"");
                    data.setZaned("false");
                }
                zanTxt.setText(data.getZans());
            }
        });
    }

    /**
     * @param level1 这个值为空，是一级评论
     */
    private void showCommentDialog(String level1,String level2,List<PlCommBean> pllist,BaseQuickAdapter quickAdapter,View moreView) {
        //弹出评论输入框
        if (inputTextMsgDialog == null) {
            // Reused across opens. The listener below is replaced on every call, so a send goes
            // only to the target of the most recent open.
            inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.dialog_center);
        }
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                //点击发送按钮后，回调此方法，msg为输入框内容
                new InterfaceMode(mContext).commentSave( mData.getId(), msg, level1, level2, new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        try {
                            // The reply is parsed as an array, and its first element is the saved
                            // comment. It is put at the top of whichever list this dialog was
                            // opened for.
                            JSONArray array = new JSONArray(resultMsg);
                            PlCommBean data = GsonUtil.getModel(array.getJSONObject(0).toString(), PlCommBean.class);
                            pllist.add(0,data);
                            quickAdapter.notifyDataSetChanged();
                            // Passed only for replies. It reveals the replies area that convert
                            // hides when the child count is "0" and no replies are held.
                            if(moreView!=null){
                                moreView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is rethrown unchecked instead of being ignored.
                            throw new RuntimeException(e);
                        }

                    }
                });

            }
        });
        inputTextMsgDialog.show();
    }


    @Override
    public int getContentView() {
        // Layout that holds every view id looked up in initView.
        return R.layout.activity_trendsdetails;
    }


    public class PlMyQuickAdapter extends BaseQuickAdapter<PlCommBean, BaseViewHolder> {

        /**
         * Keyed by comment id and kept for the adapter's lifetime, so a row's replies outlive view
         * recycling.
         */
        private final Map<String, List<PlCommBean>> replyLists = new HashMap<>();

        public PlMyQuickAdapter(int layoutResId, List<PlCommBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, PlCommBean data) {
            ImageView headImgView=holder.getView(R.id.headImg);
            View itemLayout=holder.getView(R.id.itemView);
            View zanLayout=holder.getView(R.id.zanView);
            View moreView=holder.getView(R.id.moreView);
            ImageView zanImg=holder.getView(R.id.zanImg);
            TextView nameView=holder.getView(R.id.nameTxt);
            TextView  authorView=holder.getView(R.id.authorTxt);
            TextView  contentView=holder.getView(R.id.contentTxt);
            TextView   timeView=holder.getView(R.id.timeTxt);
            TextView  moreTxt=holder.getView(R.id.moreTxt);
            TextView   zanTxt=holder.getView(R.id.zanTxt);
            RecyclerView subRecyclerView=holder.getView(R.id.recyclerView);
            nameView.setText(data.getUsernickname());
            contentView.setText(data.getComment());
            zanTxt.setText(data.getZans());
            timeView.setText(data.getCreatetime()+"·"+data.getProvince()+" 回复");
            ImgLoad.LoadImgCirclePic(data.getUserwechatimg(),headImgView);

            // Each comment keeps its reply list across binds, so replies loaded into a row stay
            // when the row is rebound; only the adapter is made fresh on every bind.
            List<PlCommBean> pl2dataList = replyLists.get(data.getId());
            // The first bind of a comment creates its empty reply list; later binds reuse it.
            if(pl2dataList==null){
                pl2dataList = new ArrayList<>();
                replyLists.put(data.getId(), pl2dataList);
            }
            // A new adapter is made on every bind but shares the held list. Loading replies and
            // posting into it therefore target the comment this row currently shows.
            PlMyQuickAdapter2 adapter = new PlMyQuickAdapter2(R.layout.item_plcomm2, pl2dataList);
            subRecyclerView.setAdapter(adapter);

            // Comment likes use their own liked icon here, the same one the like callback sets.
            if(data.getZaned().equals("true")){
                zanImg.setImageResource(R.mipmap.icon_dz2);
            }else{
                zanImg.setImageResource(R.mipmap.icon_dz1);
            }
            // The replies area shows when the child count is not the string "0" or replies are
            // already held for the row.
            if(data.getChilds().equals("0") && pl2dataList.isEmpty()){
                moreView.setVisibility(View.GONE);
            }else{
                moreView.setVisibility(View.VISIBLE);
            }
            if(data.getIsauthor().equals("true")){
                authorView.setVisibility(View.VISIBLE);
            }else{
                authorView.setVisibility(View.GONE);
            }
            // The layout manager is also reset on every bind, together with the fresh adapter.
            subRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Copied into a final local so the listeners below can capture it.
            final List<PlCommBean> replyList = pl2dataList;

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the comment id as level1 makes the post a reply. moreView is passed
                    // so the replies area shows once the reply is saved.
                    showCommentDialog(data.getId(),"",replyList,adapter,moreView);
                }
            });

            // The load link is shown again on every bind, even when replies are already held.
            // Tapping it hides the link, then fetches.
            moreTxt.setVisibility(View.VISIBLE);
            moreTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches up to 50 replies for this comment with the page argument 0;
                    // getPingLun replaces the held list with them.
                    moreTxt.setVisibility(View.GONE);
                    //mData.getId()文章id/comment/level1
                    getPingLun(mData.getId(),data.getId(),0,50,adapter,replyList);
                }
            });

            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same direction rule as post likes, applied to this comment's own flag.
                    forumCommentZan(data.getZaned().equals("false"),data,zanImg,zanTxt);
                }
            });
        }
    }

    /**
     * Binds reply rows. It has the same fields and like handling as top-level rows but no nested
     * list, load link or reply-on-tap.
     */
    public class PlMyQuickAdapter2 extends BaseQuickAdapter<PlCommBean, BaseViewHolder> {

        public PlMyQuickAdapter2(int layoutResId, List<PlCommBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, PlCommBean data) {
            ImageView headImgView=holder.getView(R.id.headImg);
            View itemLayout=holder.getView(R.id.itemView);
            View zanLayout=holder.getView(R.id.zanView);
            ImageView zanImg=holder.getView(R.id.zanImg);
            TextView nameView=holder.getView(R.id.nameTxt);
            TextView  authorView=holder.getView(R.id.authorTxt);
            TextView  contentView=holder.getView(R.id.contentTxt);
            TextView   timeView=holder.getView(R.id.timeTxt);
            TextView   zanTxt=holder.getView(R.id.zanTxt);
            nameView.setText(data.getUsernickname());
            contentView.setText(data.getComment());
            zanTxt.setText(data.getZans());
            timeView.setText(data.getCreatetime()+"·"+data.getProvince()+" 回复");
            ImgLoad.LoadImgCirclePic(data.getUserwechatimg(),headImgView);

            if(data.getIsauthor().equals("true")){
                authorView.setVisibility(View.VISIBLE);
            }else{
                authorView.setVisibility(View.GONE);
            }
            if(data.getZaned().equals("true")){
                zanImg.setImageResource(R.mipmap.icon_dz2);
            }else{
                zanImg.setImageResource(R.mipmap.icon_dz1);
            }
            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replies are liked through the same request and callback as top-level
                    // comments.
                    forumCommentZan(data.getZaned().equals("false"),data,zanImg,zanTxt);
                }
            });
        }
    }



}
