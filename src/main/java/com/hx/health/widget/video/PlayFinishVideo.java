package com.hx.health.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Player of a post's video: when the video plays to its end it starts again from the beginning.
 */
public class PlayFinishVideo extends JzvdStd {

    public PlayFinishVideo(Context context) {
        super(context);
    }

    public PlayFinishVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        startButton.performClick();
    }
}
