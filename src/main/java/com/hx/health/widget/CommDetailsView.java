/*
 * Shows one community post as a full page. initView inflates the layout, fills the text fields,
 * wires the action buttons and shows either a looping video player or an image banner. LoadData
 * then fetches the post again, replaces mData with the reply and, on the main thread, sets the
 * follow, like and collect indicators and reruns upView. Like, collect and follow taps send a
 * request; on success they flip the matching "true"/"false" string in mData and adjust its count.
 * The view listens on the default EventBus: a ViewpagerEvent whose position equals mPosition
 * starts this page's video or, failing that, its background music through the shared static
 * musicUtil.
 */
package com.hx.health.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZDataSource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hx.health.R;
import com.hx.health.activity.MainActivity;
import com.hx.health.activity.comm.CommSearchActivity;
import com.hx.health.activity.comm.TrendsCmmentDialogActivity;
import com.hx.health.activity.comm.TrendsDetailsActivity;
import com.hx.health.activity.comm.TrendsHomePageActivity;
import com.hx.health.application.HxHealthApp;
import com.hx.health.bean.MusicBean;
import com.hx.health.bean.PicBean;
import com.hx.health.bean.TrendsBean;
import com.hx.health.dialog.InputTextMsgDialog;
import com.hx.health.event.ViewpagerEvent;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MusicUtil;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;
import com.hx.health.utils.WxPayUtils;
import com.hx.health.widget.video.PlayFinishVideo;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class CommDetailsView extends RelativeLayout {

    /**
     * All instances share this player, and each initView call replaces it. Event-driven music
     * therefore plays through the player created by the page bound most recently.
     */
    public static MusicUtil musicUtil;
    private ImageView shangchengImg;//商城
    private ImageView shareImg;//分享
    private ImageView searchImg;//搜索
    private View dianzanView;//点赞
    private ImageView shoucangImg;
    private View shoucangView;//收藏
    private TextView commentTxt;//评论
    private TextView shoucangTxt;//收藏
    private TextView nameTxt;
    private TextView guanzhuTxt;//关注
    private TextView titleTxt;
    private CollapsibleTextView contentTxt;//正文
    private ImageView zanImg;//点赞
    private TextView zanTxt;//点赞数
    private View pinglunView;//评论
    private TextView pinglunTxt;//评论数
    private View backView;
    private ImageView headImg;
    private Banner mBanner;//图片轮播图
    private PlayFinishVideo videoView;//视频播放器
    /**
     * The post this page shows. LoadData swaps it for the server's copy, and the like, collect and
     * follow handlers edit its string flags and counts in place.
     */
    private TrendsBean mData;
    private Context mContext;
    private InputTextMsgDialog inputTextMsgDialog;//评论框
    /**
     * The pager index given to initView; getPlayerResult reacts only to events carrying this same
     * position.
     */
    int mPosition;

    /**
     * Every constructor only keeps the context. Nothing is inflated and every child view field
     * stays null until initView runs.
     */
    public CommDetailsView(Context context) {
        super(context);
        mContext = context;
    }


    public CommDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CommDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public CommDetailsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * Call once after construction with the post and its pager index. Each call inflates
     * view_trendsvideo into this layout, so a repeated call would attach another copy of the
     * children.
     */
    public void initView(TrendsBean data, int position) {


        // Registering here as well as in onAttachedToWindow covers a page bound before it is
        // attached. The isRegistered check is needed because EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }

        mPosition = position;
        // Replaces the shared static player every time any page is bound.
        musicUtil = new MusicUtil(mContext);
        mData = data;
        View view = inflate(mContext, R.layout.view_trendsvideo, this);
        mBanner = view.findViewById(R.id.mBanner);

        shangchengImg = view.findViewById(R.id.shangchengImg);
        shareImg = view.findViewById(R.id.shareImg);
        searchImg = view.findViewById(R.id.searchImg);
        dianzanView = view.findViewById(R.id.dianzanView);
        shoucangImg = view.findViewById(R.id.shoucangImg);
        shoucangView = view.findViewById(R.id.shoucangView);
        commentTxt = view.findViewById(R.id.commentTxt);
        shoucangTxt = view.findViewById(R.id.shoucangTxt);
        nameTxt = view.findViewById(R.id.nameTxt);
        guanzhuTxt = view.findViewById(R.id.guanzhuTxt);

        titleTxt = view.findViewById(R.id.titleTxt);

        contentTxt = view.findViewById(R.id.contentTxt);
        zanImg = view.findViewById(R.id.zanImg);
        zanTxt = view.findViewById(R.id.zanTxt);
        pinglunView = view.findViewById(R.id.pinglunView);
        pinglunTxt = view.findViewById(R.id.pinglunTxt);
        backView = view.findViewById(R.id.backView);
        headImg = view.findViewById(R.id.headImg);
        videoView = findViewById(R.id.videoView);


        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommSearchActivity.class);
                mContext.startActivity(intent);
            }
        });

        shangchengImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("data", "shangcheng");
                mContext.startActivity(intent);
            }
        });
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The share title falls back to the post body when the post has no name.
                String title = "";
                if (CommonUtils.isEmpty(mData.getName())) {
                    title = mData.getContent();
                } else {
                    title = mData.getName();
                }
                // The share image is the first image file (a video post's cover) if present,
                // otherwise the first video file. It stays null when the post has neither.
                String img=null;

                if (mData.getMedia()!=null&&mData.getMedia().getImages() != null&&mData.getMedia().getImages().size() > 0&&!CommonUtils.isEmpty(mData.getMedia().getImages().get(0).getFile())) {
                     img = mData.getMedia().getImages().get(0).getFile();
                } else if (mData.getMedia()!=null&&mData.getMedia().getVideos() != null && mData.getMedia().getVideos().size() > 0&&!CommonUtils.isEmpty(mData.getMedia().getVideos().get(0).getFile())) {
                     img = mData.getMedia().getVideos().get(0).getFile();
                }
                new WxPayUtils(mContext).shareWxXiao(mContext, mData.getId(),title,img);

            }
        });


        // upView first shows the bean passed in. LoadData later overwrites these fields once the
        // server reply arrives.
        upView();
        LoadData();

        pinglunView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TrendsCmmentDialogActivity.class);
                // The whole bean travels in the intent, so TrendsBean must be one of the types
                // putExtra accepts, such as Serializable or Parcelable.
                intent.putExtra("data", mData);
                mContext.startActivity(intent);
            }
        });


        commentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });

        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrendsHomePageActivity.class);
                intent.putExtra("userid", mData.getUserid());
                mContext.startActivity(intent);
            }
        });

        guanzhuTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("akuy_x", "sss==" + mData.getFollowed());
                // A flag equal to the string "false" requests a follow. Any other value, including
                // "true", requests an unfollow.
                authorFollow(mData.getFollowed().equals("false"));
            }
        });

        dianzanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like flag is compared the same way: "false" sends a like, anything else
                // removes it.
                authorZan(mData.getZaned().equals("false"));
            }
        });

        shoucangView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("akuy_x", "sss==" + mData.getCollected());
                // "false" sends a collect request; any other value sends an uncollect.
                authorShoucang(mData.getCollected().equals("false"));

            }
        });

        // Records which media the page shows, 1 for video and 2 for images, for the text click
        // handler below.
        int type = 1;
        // A post counts as video only when its first video entry has a non-empty file. Otherwise
        // the page uses the banner, even if a video list exists.
        if (mData.getMedia() != null && mData.getMedia().getVideos() != null && mData.getMedia().getVideos().size() > 0 && !CommonUtils.isEmpty(mData.getMedia().getVideos().get(0).getFile())) {//1视频
            videoView.setVisibility(VISIBLE);
            mBanner.setVisibility(GONE);
            // The in-page player hides its fullscreen button, so playback stays inside the pager
            // page.
            videoView.fullscreenButton.setVisibility(GONE);
            LinkedHashMap url = new LinkedHashMap();
            // The source holds a single entry under one quality label, and its URL comes from
            // HxHealthApp's proxy rather than the raw file path.
            url.put("高清", HxHealthApp.getProxy(mContext).getProxyUrl(mData.getMedia().getVideos().get(0).getFile()));
            JZDataSource jzDataSource = new JZDataSource(url, "");
            // Looping makes the video restart when it ends. Index 0 selects the only URL in the
            // map.
            jzDataSource.looping = true;
            jzDataSource.currentUrlIndex = 0;
            jzDataSource.headerMap.put("key", "value");
            videoView.setUp(jzDataSource, 0);

        } else {//2图文
            type = 2;
            videoView.setVisibility(GONE);
            mBanner.setVisibility(VISIBLE);

            List<String> mList = new ArrayList<>();

            // Only the first image's file is checked here; after that, every image's file is added
            // to the list.
            if (mData.getMedia() != null && mData.getMedia().getImages() != null && mData.getMedia().getImages().size() > 0 && !CommonUtils.isEmpty(mData.getMedia().getImages().get(0).getFile())) {
                for (PicBean bean : mData.getMedia().getImages()) {
                    mList.add(bean.getFile());
                }
            }
            // An empty list makes initBanner hide the banner again.
            initBanner(mList);


        }


        // Copied into an effectively final local so the anonymous listener can read it. Only image
        // posts open TrendsDetailsActivity when the text is tapped. The intent carries the data
        // argument, not mData, so the details page receives the bean as first bound rather than
        // LoadData's replacement.
        int finalType = type;
        contentTxt.setOnTextClickListener(new CollapsibleTextView.OnTextClickListener() {
            @Override
            public void onTextClick(View view) {
                if (finalType == 2) {
                    Intent intent = new Intent(mContext, TrendsDetailsActivity.class);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                }


            }
        });


    }

    /**
     * Binds the image paths to the banner with a rectangle indicator. Each page loads its image
     * with Glide, centred inside, with rounded corners of radius 5 pixels.
     */
    private void initBanner(List<String> mList) {

        if (mList != null && mList.size() > 0) {
            mBanner.setVisibility(VISIBLE);
        } else {
            mBanner.setVisibility(GONE);
        }

        mBanner.setAdapter(new BannerImageAdapter<String>(mList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Glide.with(holder.itemView)
                        .load(data)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                        .into(holder.imageView);
            }
        }).setIndicator(new RectangleIndicator(mContext));

        // Clips drawing to the view's outline, which by default follows its background shape.
        mBanner.setClipToOutline(true);


    }

    /**
     * 收藏
     */
    public void authorShoucang(boolean ifshoucang) {
        // ifshoucang true asks to collect and false to uncollect. The icon, count and flag change
        // only inside onSuccess.
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.authorShoucang(ifshoucang, mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String data) {
                ToastUtils.s(data);

                if (ifshoucang) {
                    shoucangImg.setImageResource(R.mipmap.shoucang2);
                    // The count is stored as a string, so it is parsed, changed by one and written
                    // back. For example, "12" becomes "13" on collect and "11" on uncollect. A
                    // non-numeric count makes parseInt throw.
                    int follow = Integer.parseInt(mData.getCollects()) + 1;
                    mData.setCollects(follow + "");
                    mData.setCollected("true");
                } else {
                    shoucangImg.setImageResource(R.mipmap.shoucang4);
                    int follow = Integer.parseInt(mData.getCollects()) - 1;
                    mData.setCollects(follow + "");
                    mData.setCollected("false");

                }


                // The label is refreshed from mData so it matches the stored string.
                shoucangTxt.setText(mData.getCollects());

            }
        });

    }


    /**
     * 点赞
     */
    public void authorZan(boolean ifzan) {
        // ifzan true sends a like and false removes it. As with collect, the view and mData change
        // only in onSuccess.
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.authorZan(ifzan, mData.getId(), new StringCallback() {

            @Override
            protected void onSuccess(String data) {
                ToastUtils.s(data);

                if (ifzan) {
                    zanImg.setImageResource(R.mipmap.icon_zan2);
                    // Worked example: zans "7" becomes "8" after a like and "6" after an unlike.
                    // No lower bound is applied to the result.
                    int follow = Integer.parseInt(mData.getZans()) + 1;
                    mData.setZans(follow + "");
                    mData.setZaned("true");
                } else {
                    zanImg.setImageResource(R.mipmap.icon_zan1);
                    int follow = Integer.parseInt(mData.getZans()) - 1;
                    mData.setZans(follow + "");
                    mData.setZaned("false");
                }

                zanTxt.setText(mData.getZans());

            }
        });

    }


    /**
     * 关注
     */
    public void authorFollow(boolean iffollow) {
        // Targets the post author's user id, not the post id. Only the button text and the
        // followed flag change; no follower count is kept here.
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.authorFollow(iffollow, mData.getUserid(), new StringCallback() {
            @Override
            protected void onSuccess(String data) {
                ToastUtils.s(data);


                if (iffollow) {
                    guanzhuTxt.setText("已关注");
                    mData.setFollowed("true");
                } else {
                    guanzhuTxt.setText("关注");
                    mData.setFollowed("false");
                }


            }
        });

    }

    /**
     * Copies name, title, collect, like and comment counts, body and avatar from mData into the
     * views. It only sets values, so LoadData can rerun it after replacing mData.
     */
    private void upView() {
        nameTxt.setText(mData.getUsernickname());

        // A post without a name hides the title row entirely.
        if (CommonUtils.isEmpty(mData.getName())) {
            titleTxt.setVisibility(GONE);
        } else {
            titleTxt.setVisibility(VISIBLE);
            titleTxt.setText(mData.getName());
        }
        shoucangTxt.setText(mData.getCollects());
        // With no body, only the creation time is shown. Otherwise the time follows a blank line;
        // for example, body "Hi" and time "t" give "Hi\n\nt".
        if (CommonUtils.isEmpty(mData.getContent())) {
            contentTxt.setText(mData.getCreatetime());
        } else {
            contentTxt.setText(mData.getContent() + "\n\n" + mData.getCreatetime());
        }
        ImgLoad.LoadImgCirclePic(mData.getUserwechatimg(), headImg);
        zanTxt.setText(mData.getZans());
        pinglunTxt.setText(mData.getComments());


    }


    /**
     * 评论
     */
    private void showCommentDialog() {
        // The dialog is created on the first open and reused afterwards, but a new send listener
        // is set on every open.
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.dialog_center);
        }
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                InterfaceMode interfaceMode = new InterfaceMode(mContext);
                // Sends the comment for this post with the two other arguments empty. Success only
                // shows a toast; pinglunTxt keeps its old count.
                interfaceMode.commentSave(mData.getId(), msg, "", "", new StringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        ToastUtils.s("评论成功");
                    }
                });


            }
        });
        inputTextMsgDialog.show();
    }

    //设置数据，获取是否关注等状态
    private void LoadData() {
        // Fetches the post again by id. The reply is a JSON array whose first object is parsed
        // into a fresh TrendsBean.
        InterfaceMode interfaceMode = new InterfaceMode(null);
        interfaceMode.authorLoad(mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String data) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // mData is replaced before the UI update is posted, so the click handlers read
                    // the server's flags from this point on.
                    mData = GsonUtil.getModel(jsonArray.getJSONObject(0).toString(), TrendsBean.class);
                    // The view changes are posted to the main thread through ThreadUtil instead of
                    // running directly in the callback.
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mData.getFollowed().equals("true")) {
                                guanzhuTxt.setText("已关注");
                            } else {
                                guanzhuTxt.setText("关注");
                            }
                            if (mData.getZaned().equals("true")) {
                                zanImg.setImageResource(R.mipmap.icon_zan2);
                            } else {
                                zanImg.setImageResource(R.mipmap.icon_zan1);
                            }
                            if (mData.getCollected().equals("true")) {
                                shoucangImg.setImageResource(R.mipmap.shoucang2);
                            } else {
                                shoucangImg.setImageResource(R.mipmap.shoucang4);
                            }
                            upView();
                        }
                    });
                } catch (JSONException e) {
                    // A reply that is not a JSON array, or is an empty array, is only logged.
                    // mData and the views keep their earlier values.
                    Log.e("CommDetailsView", "authorLoad parse failed", e);
                }
            }
        });

    }

    /**
     * A page taken off the window (its pager closed) stops answering page events, so it cannot
     * start its video or music again from a later pager; a bound page put back answers again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mData is set only by initView, so a page that was never bound does not subscribe.
        if (mData != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with both register calls, so a detached page never receives ViewpagerEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler touches the player views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPlayerResult(ViewpagerEvent event) {
        // Events for other pages are ignored. For example, with mPosition 3, only an event
        // carrying position 3 starts playback here.
        if (mPosition == event.getPosition()) {
            if (mData.getMedia() != null && mData.getMedia().getVideos() != null && mData.getMedia().getVideos().size() > 0 && !CommonUtils.isEmpty(mData.getMedia().getVideos().get(0).getFile())) {//1视频

                // Starts the video by clicking the player's own start button, exactly as a user
                // tap would.
                videoView.startButton.performClick();
            } else if (mData.getMedia() != null && mData.getMedia().getBgmusic() != null && !CommonUtils.isEmpty(mData.getMedia().getBgmusic().getFile())) {//纯音乐

                // With no usable video, the background music file is played through the shared
                // musicUtil. A post with neither video nor music does nothing.
                MusicBean musicBean = new MusicBean();
                musicBean.setMp3Url(mData.getMedia().getBgmusic().getFile());
                musicUtil.play(musicBean);

            }
        }
    }
}
