/*
 * Builds the home screen: a banner carousel, a grid of entries that each open a feature screen,
 * and two-slot previews of live broadcasts and videos with links to their full lists. initView
 * finds the views and wires the taps. initData then starts three separate requests, and their
 * callbacks fill the banner, the live slots and the video slots as each one returns. The tap
 * handlers read the list fields at tap time, so a tap before a response arrives does nothing or
 * passes an empty list. The sport course view reloads on every resume.
 */
package com.hx.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.WebActivity;
import com.hx.health.activity.XeSdkWebActivity;
import com.hx.health.activity.check.HandWCheckupActivity;
import com.hx.health.activity.check.HealthMonitorActivity;
import com.hx.health.activity.check.ManBingActivity;
import com.hx.health.activity.check.SleepCheckupActivity;
import com.hx.health.activity.check.SportCheckupNewActivity;
import com.hx.health.activity.home.DietRecActivity;
import com.hx.health.activity.home.EmotionActivity;
import com.hx.health.activity.home.HealthCounselingActivity;
import com.hx.health.activity.home.HealthRecordsActivity;
import com.hx.health.activity.home.HxNewsActivity;
import com.hx.health.activity.home.LiveListActivity;
import com.hx.health.activity.home.MsgImActivity;
import com.hx.health.activity.home.SportRecActivity;
import com.hx.health.activity.home.SportsCoursesListActivity;
import com.hx.health.activity.home.VideoDetailsActivity;
import com.hx.health.activity.home.VideoListActivity;
import com.hx.health.activity.home.signboard.SignBoardActivity;
import com.hx.health.bean.BannerBean;
import com.hx.health.bean.LiveBean;
import com.hx.health.bean.VideoBean;
import com.hx.health.mode.AppModel;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.widget.SportCoursesListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private Banner mBanner;
    private View jkjcView, hxxwView, jkdaView, jkmzView, jkzxView, ydgl2View, smglView, tzglView, mbglView,
            liveOn1View, liveOn2View, liveView, videolistView, videoOn1View, videoOn2View, qztjView,ydtjView,ystjView;
    private ImageView signImg, videoImg, messageImg, liveimg1, liveimg2, videoimg1, videoimg2;
    private SportCoursesListView sportCoursesView;
    /**
     * Created in initData with the activity and used only for the banner request; the live and
     * video requests each build their own InterfaceMode with a null argument.
     */
    private InterfaceMode interfaceMode;
    private TextView livemore, livetxt1, livetxt2, videomore, videotxt1, videotxt2;
    /**
     * Videos in server order, filled by getVideoList; the two video slots and the video list
     * screen read it.
     */
    private List<VideoBean> mDataVideo = new ArrayList<>();
    /**
     * Every live entry in server order, finished ones included; passed whole to the live list
     * screen.
     */
    private List<LiveBean> mDataLive = new ArrayList<>();
    /**
     * Unfinished lives sorted by state; the two live slots display and open its first two entries.
     * Each response replaces it with a new list, and the tap handlers read the field when tapped,
     * so they see the latest list.
     */
    private List<LiveBean> newBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater container, ViewGroup parent, Bundle onSaveInstanceState) {
        // Inflated without a parent, so the layout params on the XML root are not applied from a
        // container.
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void onNewCreate() {
        // initView runs first because getBanner hides mBanner, and the request callbacks write
        // into views that only initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mBanner = (Banner) findViewById(R.id.mBanner);
        signImg = (ImageView) findViewById(R.id.signImg);
        videoImg = (ImageView) findViewById(R.id.videoImg);
        messageImg = (ImageView) findViewById(R.id.messageImg);
        sportCoursesView = (SportCoursesListView) findViewById(R.id.sportCoursesView);
        liveView = findViewById(R.id.liveView);
        jkjcView = findViewById(R.id.jkjcView);
        hxxwView = findViewById(R.id.hxxwView);
        jkdaView = findViewById(R.id.jkdaView);
        jkmzView = findViewById(R.id.jkmzView);
        jkzxView = findViewById(R.id.jkzxView);
        ydtjView = findViewById(R.id.ydtjView);
        ystjView = findViewById(R.id.ystjView);
        qztjView = findViewById(R.id.qztjView);
        tzglView = findViewById(R.id.tzglView);
        smglView = findViewById(R.id.smglView);
        mbglView = findViewById(R.id.mbglView);
        ydgl2View = findViewById(R.id.ydgl2View);
        liveOn1View = findViewById(R.id.liveOn1View);
        liveOn2View = findViewById(R.id.liveOn2View);
        livemore = (TextView) findViewById(R.id.livemore);
        livetxt1 = (TextView) findViewById(R.id.livetxt1);
        livetxt2 = (TextView) findViewById(R.id.livetxt2);
        liveimg1 = (ImageView) findViewById(R.id.liveimg1);
        liveimg2 = (ImageView) findViewById(R.id.liveimg2);
        videolistView = findViewById(R.id.videolistView);
        videoOn1View = findViewById(R.id.videoOn1View);
        videoOn2View = findViewById(R.id.videoOn2View);
        videomore = (TextView) findViewById(R.id.videomore);
        videotxt1 = (TextView) findViewById(R.id.videotxt1);
        videotxt2 = (TextView) findViewById(R.id.videotxt2);
        videoimg1 = (ImageView) findViewById(R.id.videoimg1);
        videoimg2 = (ImageView) findViewById(R.id.videoimg2);
        // The sign-in entry image is a local resource drawn with a corner radius of 20, set once
        // here rather than from a request.
        ImgLoad.LoadImgCornerRadius(R.mipmap.gg_qd,signImg,20);
        onClick();
    }

    @Override
    protected void initData() {
        // interfaceMode must exist before getBanner runs, since that method calls it directly.
        interfaceMode = new InterfaceMode(mActivity);
        //轮播图
        getBanner();
        //直播列表
        getLiveList();
        //视频列表
        getVideoList();
    }

    /**
     * Wires every tap on this screen; most entries start a screen directly with no extras, while
     * the live and video slots pass data taken from the loaded lists.
     */
    private void onClick() {
        //慢病管理
        mbglView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ManBingActivity.class));
            }
        });
        //运动管理
        ydgl2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SportCheckupNewActivity.class));
            }
        });
        //睡眠管理
        smglView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SleepCheckupActivity.class));
            }
        });
        //体重管理
        tzglView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, HandWCheckupActivity.class));
            }
        });
        //健康档案
        jkdaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, HealthRecordsActivity.class));
            }
        });
        //签到
        signImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SignBoardActivity.class));
            }
        });
        //运动课程
        videoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SportsCoursesListActivity.class));
            }
        });
        //运动推荐
        ydtjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SportRecActivity.class));
            }
        });
        //饮食推荐
        ystjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, DietRecActivity.class));
            }
        });
        //健康咨询
        jkzxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, HealthCounselingActivity.class));
            }
        });
        //情绪推荐   EmotionActivity
        qztjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, EmotionActivity.class));
            }
        });
        //健康门诊
        jkmzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, this one starts no screen itself; it hands the
                // activity to AppModel.getData.
                AppModel.getData(mActivity);
            }
        });
        //健康监测
        jkjcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, HealthMonitorActivity.class));
            }
        });
        //新闻
        hxxwView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, HxNewsActivity.class));
            }
        });
        //消息列表
        messageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MsgImActivity.class));
            }
        });
        //视频列表
        videomore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, VideoListActivity.class);
                // The list goes in as Serializable; mDataVideo is an ArrayList, so the cast holds.
                // The list is empty until getVideoList returns.
                intent.putExtra("data", (Serializable) mDataVideo);
                startActivity(intent);
            }
        });
        //直播列表
        livemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LiveListActivity.class);
                // Passes the full list, so finished lives appear on the list screen even though
                // the slots on this screen skip them.
                intent.putExtra("data", (Serializable) mDataLive);
                startActivity(intent);
            }
        });
        //直播1跳转
        liveOn1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newBeanList stays empty until getLiveList succeeds, so a tap before then does
                // nothing.
                if (newBeanList.size() >= 1) {
                    Intent intent = new Intent(mActivity, XeSdkWebActivity.class);
                    intent.putExtra("url",newBeanList.get(0).getPageUrl());
                    startActivity(intent);
                }
            }
        });
        //直播2跳转
        liveOn2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second slot opens only when at least two unfinished lives were returned.
                if (newBeanList.size() >= 2) {
                    Intent intent = new Intent(mActivity, XeSdkWebActivity.class);
                    intent.putExtra("url",newBeanList.get(1).getPageUrl());
                    startActivity(intent);
                }
            }
        });
        //视频1跳转
        videoOn1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap made before getVideoList has filled the list, or after it
                // returned no videos.
                if (mDataVideo.size() >= 1) {
                    Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                    intent.putExtra("data", (Serializable) mDataVideo.get(0));
                    startActivity(intent);
                }
            }
        });
        //视频2跳转
        videoOn2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataVideo.size() >= 2) {
                    Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                    intent.putExtra("data", (Serializable) mDataVideo.get(1));
                    startActivity(intent);
                }
            }
        });
    }

    private void initBanner(List<BannerBean> mList) {
        // The banner is shown only for a non-empty list; otherwise it stays hidden from getBanner,
        // although the adapter is still set.
        if (mList != null && mList.size() > 0)
            mBanner.setVisibility(View.VISIBLE);
        mBanner.setAdapter(new BannerImageAdapter<BannerBean>(mList) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                // Each page loads its image URL with Glide and rounds the corners with a radius of
                // 5 pixels.
                Glide.with(holder.itemView).load(data.getImage()).apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(holder.imageView);
            }
        }).setIndicator(new RectangleIndicator(getContext())).addBannerLifecycleObserver(this).setOnBannerListener((OnBannerListener<BannerBean>) (bean, i) -> {
            if (!CommonUtils.isEmpty(bean.getLink())) {
                Intent intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("title", bean.getName());
                intent.putExtra("url", bean.getLink());
                startActivity(intent);
            }
        });
        // Clips the banner's drawing to the view's outline, so the images stay within its shape.
        mBanner.setClipToOutline(true);
    }

    private void getBanner() {
        // Hidden before the request, so a failed, empty or zero-item response leaves no blank
        // banner on screen.
        mBanner.setVisibility(View.GONE);
        interfaceMode.bannerList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty body ends here with the banner still hidden.
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                ArrayList<BannerBean> mList = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<BannerBean>>() {
                }.getType());
                initBanner(mList);
            }
        });
    }

    private void getLiveList() {
        new InterfaceMode(null).aliveList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                List<LiveBean> mList = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<LiveBean>>() {
                }.getType());
                // Refilling in place keeps the same list object that the live list tap passes on.
                mDataLive.clear();
                mDataLive.addAll(mList);
                // The section is made visible for any entry and is hidden again below if none of
                // the entries is unfinished.
                if (mDataLive.size()>0)
                    liveView.setVisibility(View.VISIBLE);
                // Filtering and sorting work on a copy, which the two slots show and open.
                // mDataLive keeps every entry in server order for the "more" list.
                newBeanList = new ArrayList<>();
                newBeanList.addAll(mDataLive);
                // drop finished lives
                for (Iterator<LiveBean> it = newBeanList.iterator(); it.hasNext(); ) {
                    LiveBean livebean = it.next();
                    // States are compared as strings: "2" is removed here, "1" is shown as live,
                    // and "0" is shown with its start time. The state must be non-null, or equals
                    // throws.
                    if (livebean.getAliveState().equals("2")) {
                        it.remove();
                    }
                }
                //排序
                Collections.sort(newBeanList, new Comparator<LiveBean>() {
                    @Override
                    public int compare(LiveBean o1, LiveBean o2) {
                        // Sorts ascending by numeric state, so not-started ("0") entries come
                        // before live ("1") ones; a state that does not parse as an integer
                        // throws. Collections.sort is stable, so entries with the same state keep
                        // server order. For example, states 1, 2, 0, 1 become 1, 0, 1 after
                        // filtering and 0, 1, 1 after sorting.
                        return Integer.parseInt(o1.getAliveState()) - Integer.parseInt(o2.getAliveState());
                    }
                });
                Log.e("akuy_size",newBeanList.size()+"--");
                // Hidden when no unfinished live remains, which includes the case where every
                // returned live has ended and mDataLive is still non-empty.
                if (newBeanList.size()==0)
                    liveView.setVisibility(View.GONE);
                // Fills slot one from the first sorted entry; the image uses a corner radius of 20
                // and the text shows the state label.
                if (newBeanList.size() >= 1) {
                    ImgLoad.LoadImgCornerRadius(newBeanList.get(0).getImgUrl(), liveimg1, 20);
                    if (newBeanList.get(0).getAliveState().equals("1")) {
                        livetxt1.setText("正在直播");
                    } else if (newBeanList.get(0).getAliveState().equals("2")) {
                        livetxt1.setText("已结束");
                    } else if (newBeanList.get(0).getAliveState().equals("0")) {
                        livetxt1.setText(newBeanList.get(0).getAliveStartAt() + "开始");
                    }
                }
                // Slot two needs a second unfinished live; with only one, its image and text keep
                // what the layout shows.
                if (newBeanList.size() >= 2) {
                    ImgLoad.LoadImgCornerRadius(newBeanList.get(1).getImgUrl(), liveimg2, 20);
                    if (newBeanList.get(1).getAliveState().equals("1")) {
                        livetxt2.setText("正在直播");
                    } else if (newBeanList.get(1).getAliveState().equals("2")) {
                        livetxt2.setText("已结束");
                    } else if (newBeanList.get(1).getAliveState().equals("0")) {
                        livetxt2.setText(newBeanList.get(1).getAliveStartAt() + "开始");
                    }
                }
            }
        });
    }

    private void getVideoList() {
        // Each request fills its own fields and views, so this callback does not depend on when
        // the banner or live responses arrive.
        new InterfaceMode(null).videoLsit(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                List<VideoBean> mList = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<VideoBean>>() {
                }.getType());
                // Cleared and refilled in place, so the list object handed to the video list
                // screen and read by the slot taps stays the same.
                mDataVideo.clear();
                mDataVideo.addAll(mList);
                // The video section is shown only here; with an empty response it keeps its layout
                // visibility.
                if (mDataVideo.size()>0)
                    videolistView.setVisibility(View.VISIBLE);
                // The first two videos fill the two slots with their cover image (corner radius
                // 20) and name, and the two video taps open those same entries.
                if (mDataVideo.size() >= 1) {
                    ImgLoad.LoadImgCornerRadius(mDataVideo.get(0).getImages(), videoimg1, 20);
                    videotxt1.setText(mDataVideo.get(0).getName());
                }
                if (mDataVideo.size() >= 2) {
                    ImgLoad.LoadImgCornerRadius(mDataVideo.get(1).getImages(), videoimg2, 20);
                    videotxt2.setText(mDataVideo.get(1).getName());
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the course view reloads each time this fragment resumes, while
        // the banner, live and video lists load only through initData.
        sportCoursesView.initData();
    }
}
