/*
 * Video player that reads a URL list, a start index and a title from the intent and starts the
 * chosen entry at once, handing the list and index to AutoPlayNextVideo.
 */
package com.hx.health.activity;

import android.util.Log;

import cn.jzvd.JzvdStd;

import com.hx.health.R;
import com.hx.health.widget.video.AutoPlayNextVideo;

import java.util.ArrayList;

public class MyVideoViewActivity extends BaseActivity {

    private AutoPlayNextVideo videoView;

    private int mIndex = 0;

    private ArrayList<String> videoList = new ArrayList<>();//视频列表


    @Override
    public int getContentView() {
        return R.layout.activity_player;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        videoView = (AutoPlayNextVideo) findViewById(R.id.videoView);

        if (getIntent().hasExtra("title")){
            setTitleStr(getIntent().getStringExtra("title"));
        }

        if (getIntent().hasExtra("mIndex")){
            mIndex = getIntent().getIntExtra("mIndex",0);
            videoView.setUrlIndex(mIndex);
        }



        if (getIntent().hasExtra("videoList")){
            videoList = getIntent().getStringArrayListExtra("videoList");
            videoView.setVideoUrlList(videoList);
            Log.e("akuy_videoList",videoList.toString());
        }

        // Needs a "videoList" extra with an entry at mIndex: with mIndex 2 the third URL plays,
        // while an absent list leaves videoList empty and get throws.
        videoView.setUp(videoList.get(mIndex), "");
        videoView.startButton.performClick();


    }


    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Jzvd gets the back press first, for example to leave full screen; only when it declines
        // does the activity close.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
