/*
 * Extends the JzvdStd player so that each time a video finishes it loads the next URL from a list
 * the caller supplies and starts it, going back to the first URL after the last.
 */
package com.hx.health.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import java.util.List;

public class AutoPlayNextVideo extends JzvdStd {
    private List<String> videoUrlList;
    int UrlIndex = 0;

    public AutoPlayNextVideo(Context context) {
        super(context);
    }

    public AutoPlayNextVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrlList(List<String> videoUrlList) {
        this.videoUrlList = videoUrlList;
    }

    public void setUrlIndex(int urlIndex) {
        UrlIndex = urlIndex;
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // The index wraps to 0 past the end, so a list of 3 plays 0, 1, 2, 0 and so on. The list
        // must be set and non-empty before any video completes.
        UrlIndex++;
        if (UrlIndex >= videoUrlList.size()) {
            UrlIndex = 0;
        }
        setUp((videoUrlList.get(UrlIndex)), "");
        startButton.performClick();
    }

}
