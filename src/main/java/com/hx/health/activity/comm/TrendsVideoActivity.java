/*
 * Shows one video post received through the "data" extra, starts playing its first video at once
 * and fills in the author, title, text and counter views. Each onResume reloads the post by id
 * from the server, replaces mData, then sets the follow, like and collect indicators and redraws
 * the text through upView. Follow, like and collect taps send the opposite of the current flag,
 * and their success callbacks update both the views and mData, so the next tap sends the reverse
 * request. mData is the state every handler reads: its flags are the strings "true"/"false" and
 * its counts are numeric strings.
 */
package com.hx.health.activity.comm;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.PicBean;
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
import com.hx.health.widget.CollapsibleTextView;
import com.hx.health.widget.video.PlayFinishVideo;

import org.json.JSONArray;
import org.json.JSONException;

//动态视频
public class TrendsVideoActivity extends BaseActivity {
    private View shoucangView, dianzanView, pinglunView, backView;
    private ImageView shoucangImg, zanImg, headImg;
    private TextView commentTxt, shoucangTxt, nameTxt, guanzhuTxt,
            titleTxt, zanTxt, pinglunTxt;
    private CollapsibleTextView contentTxt;
    private PlayFinishVideo videoView;
    /**
     * The post being shown: first taken from the intent, then replaced by each server reload and
     * changed in place by the toggle callbacks.
     */
    private TrendsBean mData;
    /**
     * Created on the first comment tap and reused after that.
     */
    private InputTextMsgDialog inputTextMsgDialog;

    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        mData = (TrendsBean) getIntent().getSerializableExtra("data");
        dianzanView = findViewById(R.id.dianzanView);
        shoucangImg = findViewById(R.id.shoucangImg);
        shoucangView = findViewById(R.id.shoucangView);
        commentTxt = findViewById(R.id.commentTxt);
        shoucangTxt = findViewById(R.id.shoucangTxt);
        nameTxt = findViewById(R.id.nameTxt);
        guanzhuTxt = findViewById(R.id.guanzhuTxt);
        titleTxt = findViewById(R.id.titleTxt);
        contentTxt = findViewById(R.id.contentTxt);
        zanImg = findViewById(R.id.zanImg);
        zanTxt = findViewById(R.id.zanTxt);
        pinglunView = findViewById(R.id.pinglunView);
        pinglunTxt = findViewById(R.id.pinglunTxt);
        backView = findViewById(R.id.backView);
        headImg = findViewById(R.id.headImg);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initVideo();
        setClickListeners();
    }

    private void setClickListeners() {
        pinglunView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole post bean is passed on, so the comment screen gets the id and counts
                // as they stand now.
                Intent intent = new Intent(mContext, TrendsCmmentDialogActivity.class);
                intent.putExtra("data", mData);
                startActivity(intent);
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
                startActivity(intent);
            }
        });
        guanzhuTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends true (follow) only when the stored flag is exactly "false"; any other
                // value sends an unfollow request.
                authorFollow(mData.getFollowed().equals("false"));
            }
        });
        dianzanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorZan(mData.getZaned().equals("false"));
            }
        });
        shoucangView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorShoucang(mData.getCollected().equals("false"));
            }
        });
    }

    private void initVideo() {
        videoView = findViewById(R.id.videoView);
        // Uses only the first entry of the post's video list, cast to PicBean, whose file value is
        // the play source; the title is left empty.
        videoView.setUp(((PicBean) mData.getMedia().getVideos().get(0)).getFile(), "");
        // Clicking the player's own start button starts playback as soon as the screen opens,
        // without waiting for the user.
        videoView.startButton.performClick();
        videoView.fullscreenButton.setVisibility(View.GONE);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_trendsvideo;
    }

    @Override
    protected void initData() {
        // The follow button is hidden on the user's own posts. INVISIBLE rather than GONE keeps
        // its space in the layout.
        if (mData.getUserid().equals(MMKUtils.getUserdata().getId())) {
            guanzhuTxt.setVisibility(View.INVISIBLE);
        } else {
            guanzhuTxt.setVisibility(View.VISIBLE);
        }
        upView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts and flags after coming back from screens
        // such as the comment list.
        LoadData();
    }

    private void upView() {
        nameTxt.setText(mData.getUsernickname());
        if (CommonUtils.isEmpty(mData.getName())) {
            titleTxt.setVisibility(View.GONE);
        } else {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(mData.getName());
        }
        // The counts are strings, so this is the String overload of setText and not a resource id
        // lookup.
        shoucangTxt.setText(mData.getCollects());
        if (CommonUtils.isEmpty(mData.getContent())) {
            // With no body text only the creation time is shown; otherwise the text, a blank line,
            // then the time.
            contentTxt.setText(mData.getCreatetime());
        } else {
            contentTxt.setText(mData.getContent() + "\n\n" + mData.getCreatetime());
        }
        ImgLoad.LoadImgCirclePic(mData.getUserwechatimg(), headImg);
        zanTxt.setText(mData.getZans());
        pinglunTxt.setText(mData.getComments());
    }

    private void LoadData() {
        new InterfaceMode(mContext).authorLoad(mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    // The response is a JSON array, and only its first object is parsed; it
                    // replaces mData completely.
                    JSONArray jsonObject = new JSONArray(resultMsg);
                    mData = GsonUtil.getModel(jsonObject.getJSONObject(0).toString(), TrendsBean.class);
                    // All view updates from the reloaded bean go through runOnMain, including the
                    // shared redraw in upView.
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
                    // A parse failure only logs, so mData and the views keep their earlier values.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every JZ player when the screen pauses, so sound does not go on in the
        // background.
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handles the key itself, for example by leaving
        // fullscreen; the activity then stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    public void authorFollow(boolean follow) {
        new InterfaceMode(mContext).authorFollow(follow, mData.getUserid(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                // follow is the value captured at tap time, so the label and stored flag match the
                // request that was sent.
                if (follow) {
                    guanzhuTxt.setText("已关注");
                    mData.setFollowed("true");
                } else {
                    guanzhuTxt.setText("关注");
                    mData.setFollowed("false");
                }

            }
        });
    }

    //作者点赞
    public void authorZan(boolean zan) {
        new InterfaceMode(mContext).authorZan(zan, mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if (zan) {
                    zanImg.setImageResource(R.mipmap.icon_zan2);
                    // The count is changed locally, not fetched again: "12" becomes "13" on like
                    // and goes back to "12" on unlike.
                    mData.setZans((Integer.parseInt(mData.getZans()) + 1) + "");
                    mData.setZaned("true");
                } else {
                    zanImg.setImageResource(R.mipmap.icon_zan1);
                    mData.setZans((Integer.parseInt(mData.getZans()) - 1) + "");
                    mData.setZaned("false");
                }
                zanTxt.setText(mData.getZans());
            }
        });
    }

    //作者收藏
    public void authorShoucang(boolean collect) {
        new InterfaceMode(mContext).authorShoucang(collect, mData.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if (collect) {
                    shoucangImg.setImageResource(R.mipmap.shoucang2);
                    // Same local update as for likes: "5" collections become "6" on collect and
                    // "4" on uncollect.
                    mData.setCollects((Integer.parseInt(mData.getCollects()) + 1) + "");
                    mData.setCollected("true");
                } else {
                    shoucangImg.setImageResource(R.mipmap.shoucang4);
                    mData.setCollects((Integer.parseInt(mData.getCollects()) - 1) + "");
                    mData.setCollected("false");
                }
                shoucangTxt.setText(mData.getCollects());
            }
        });
    }

    //显示评论dialog
    private void showCommentDialog() {
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.dialog_center);
        }
        // A new send listener replaces the old one on every show, so it always uses the current
        // mData id.
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {

            @Override
            public void onTextSend(String msg) {
                // Posts the text against the post id with the two extra arguments empty; success
                // only shows a toast, and the comment count changes at the next reload.
                new InterfaceMode(mContext).commentSave(mData.getId(), msg, "", "", new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        ToastUtils.s("评论成功");

                    }
                });
            }
        });

        inputTextMsgDialog.show();
    }

}
