/*
 * Plays one course video passed in the "data" intent extra and shows its text. The view is built
 * in initView: the player starts as soon as the poster is set, is released when the activity
 * pauses, and gets the first chance to handle back presses.
 */
package com.hx.health.activity.home;

import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.CourseListBean;

public class SportsCoursesDetailsActivity extends BaseActivity {
    private JzvdStd videoView;
    private TextView contentTxt;
    private CourseListBean.VideosBean mData;

    @Override
    protected void initView() {
        contentTxt = (TextView) findViewById(R.id.contentTxt);
        // Assumes the launching intent carries a CourseListBean.VideosBean under "data". Its
        // content fills both the title and the body text.
        mData = (CourseListBean.VideosBean) getIntent().getSerializableExtra("data");
        setTitleStr(mData.getContent());
        contentTxt.setText(mData.getContent());
        initVideo();
        onclick();
    }

    private void initVideo() {
        videoView = (JzvdStd) findViewById(R.id.videoView);
        // The player is given the video URL and an empty title, and the Glide-loaded poster shows
        // until playback begins.
        videoView.setUp(mData.getVideo(), "");
        Glide.with(mContext).load(mData.getImages()).into(videoView.posterImageView);
        // Clicking the start button in code starts playback without user input.
        videoView.startButton.performClick();
    }

    private void onclick() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_sportcourses_details;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every JzvdStd instance stops playback when the screen leaves the foreground.
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When JzvdStd.backPress() reports that it handled the press, the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

}
