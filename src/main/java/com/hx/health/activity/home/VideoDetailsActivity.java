/*
 * Plays a single video and toggles whether it is collected. initView reads the VideoBean passed
 * under "data", shows its name and content, and wires the title bar's right button. initData sets
 * the default icon, asks the server for the current record, and starts playback. The reload
 * replaces mData with the first returned item and chooses the icon from its collect field, where
 * "1" means collected. Pausing releases every player, and back is first offered to the player.
 */
package com.hx.health.activity.home;

import android.view.View;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.VideoBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ToastUtils;

import java.util.List;

public class VideoDetailsActivity extends BaseActivity {

    private TextView contentTxt;
    private JzvdStd videoView;
    private VideoBean mData;

    @Override
    public int getContentView() {
        return R.layout.activity_video_details;
    }

    @Override
    protected void initView() {
        // The extra is required; without it mData is null and the next line throws
        // NullPointerException.
        mData = (VideoBean) getIntent().getSerializableExtra("data");

        setTitleStr(mData.getName());
        contentTxt = findViewById(R.id.contentTxt);

        contentTxt.setText(mData.getContent());

        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A collect value of "1" sends false (uncollect); any other value sends true. A
                // null value throws here.
                Collect(!mData.getCollect().equals("1"));
            }
        });
    }

    @Override
    protected void initData() {
        setRightIcon(R.mipmap.shoucang);
        getData();

        initVideo();
    }

    private void initVideo() {
        videoView = findViewById(R.id.videoView);

        videoView.setUp(mData.getVideo(), "");
        Glide.with(mContext).load(mData.getImages()).into(videoView.posterImageView);
        videoView.startButton.performClick();
    }

    private void getData() {
        new InterfaceMode(mContext).videoLoad(mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                List<VideoBean> arrayList = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<VideoBean>>() {
                }.getType());
                // Only the first returned record is kept; an empty array throws
                // IndexOutOfBoundsException.
                mData = arrayList.get(0);
                if (mData.getCollect().equals("1")) {
                    setRightIcon(R.mipmap.shoucang2);
                } else {
                    setRightIcon(R.mipmap.shoucang);
                }
            }
        });
    }

    private void Collect(boolean isCollect) {
        new InterfaceMode(mContext).videoCollect(isCollect, mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if (isCollect) {
                    setRightIcon(R.mipmap.shoucang2);
                    mData.setCollect("1");
                } else {
                    setRightIcon(R.mipmap.shoucang);
                    // An empty string counts as not collected, matching the "1" test above.
                    mData.setCollect("");

                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
