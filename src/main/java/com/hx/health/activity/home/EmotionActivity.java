/*
 * Shows a one-column list of emotional-conditioning resources loaded from the server and plays the
 * tapped one. Music items go through a MusicUtil, and their type icon spins while playing; any
 * other format opens MyVideoViewActivity. getEmotionalData needs AppModel.ralrabex_cookie to be
 * non-empty and appends the parsed items to mData, the list the adapter shares. startScanView and
 * endScanView track the spinning icon in mView so that one tap moves the spin to the new row, and
 * onDestroy releases the player and stops the spin.
 */
package com.hx.health.activity.home;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MyVideoViewActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.EmotionalConditioningData;
import com.hx.health.bean.EmotionalDataBean;
import com.hx.health.bean.MusicBean;
import com.hx.health.mode.AppModel;
import com.hx.health.okhttp.OkHttpUtils;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MusicUtil;
import com.hx.health.utils.StringUtils;
import com.hx.health.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释：情绪管理
 */
public class EmotionActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MusicUtil musicUtil;
    /**
     * The same list object is handed to MyQuickAdapter, so appending here and calling
     * notifyDataSetChanged refreshes the rows; nothing clears it, so each load appends.
     */
    private List<EmotionalConditioningData> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;

    @Override
    protected void initView() {
        setTitleStr("情志管理");

        // One player serves the whole screen; every music tap reuses it and onDestroy releases it.
        musicUtil = new MusicUtil(mContext);

        //初始化recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid lay rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);

        // A single Animation instance is shared by whichever type icon is spinning; the linear
        // interpolator keeps the turning speed constant instead of easing in and out.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.circle_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
    }

    @Override
    protected void initData() {
        getEmotionalData();
    }

    /**
     * 获取情志管理数据
     */
    private void getEmotionalData() {
        // Without the cookie no request is sent; the user gets a toast and the list stays empty.
        if (CommonUtils.isEmpty(AppModel.ralrabex_cookie)) {
            ToastUtils.s("数据错误请重试");
            return;
        }

        OkHttpUtils.getWithStringRequest(AppModel.ralrabex_cookie, Urls.EMOTIONAL_CONDITIONING, mContext, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (!StringUtils.isEmpty(resultMsg)) {
                    Gson gson = new Gson();
                    // The body is a JSON array, and only its first element's data string is used;
                    // that string is itself JSON whose "resList" array is serialized again and
                    // mapped to EmotionalConditioningData. An empty body or empty array leaves the
                    // list unchanged, and a missing "resList" throws JSONException, which is only
                    // printed.
                    List<EmotionalDataBean> list = gson.fromJson(resultMsg,
                            new TypeToken<ArrayList<EmotionalDataBean>>() {
                            }.getType());

                    if (list != null && list.size() > 0) {
                        String data = list.get(0).getData();
                        try {
                            JSONObject jo = new JSONObject(data);
                            JSONArray resList = jo.getJSONArray("resList");
                            List<EmotionalConditioningData> dataList = new Gson().fromJson(resList.toString(),
                                    new TypeToken<ArrayList<EmotionalConditioningData>>() {
                                    }.getType());
                            mData.addAll(dataList);
                            // myQuickAdapter must already exist, so initView has to run before a
                            // response can arrive.
                            myQuickAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    private Animation rotateAnimation;
    /**
     * Holds the icon that was last started or stopped, so the next start can stop it first.
     */
    private View mView;

    /**
     * Inner, non-static adapter so that row clicks can reach musicUtil, mContext and startScanView
     * of the enclosing activity.
     */
    public class MyQuickAdapter extends QuickAdapter<EmotionalConditioningData> {

        public MyQuickAdapter(List<EmotionalConditioningData> list) {
            super(list);
        }

        @Override
        public void convert(VH holder, EmotionalConditioningData data, final int position) {
            ImageView typeImg = (ImageView) holder.getView(R.id.typeImg);
            ImageView picImg = (ImageView) holder.getView(R.id.picImg);
            TextView nameTxt = (TextView) holder.getView(R.id.nameTxt);

            nameTxt.setText(data.getName());
            ImgLoad.LoadImgCornerRadius(data.getCoverPicUrl(), picImg, 20);
            // Only the exact value "music" picks the music icon; every other format gets the video
            // icon, and the click handler makes the same test.
            if (data.getResFormat().equals("music")) {
                typeImg.setImageResource(R.mipmap.ic_yinyue);
            } else {
                typeImg.setImageResource(R.mipmap.ic_ship);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getResFormat().equals("music")) {
                        // The track is built from the item's name and resource URL and played,
                        // then the spin moves to this row's type icon.
                        MusicBean musicBean = new MusicBean("", data.getName(), data.getResUrl());
                        musicUtil.play(musicBean);

                        startScanView(typeImg);
                    } else {
                        // The video screen takes a list, so the single URL is wrapped in a
                        // one-element list under "videoList", with the item name as "title".
                        ArrayList<String> strings = new ArrayList<>();
                        strings.add(data.getResUrl());
                        //跳转到视播放界面
                        Intent intent = new Intent(mContext, MyVideoViewActivity.class);
                        intent.putExtra("title", data.getName());
                        intent.putExtra("videoList", strings);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_emotion;
        }
    }

    /**
     * 关闭动画
     *
     * @param view
     */
    public void endScanView(View view) {
        // Records the view as current even though it is being stopped, so a later
        // endScanView(mView) targets it again harmlessly.
        mView = view;
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * 开始动画
     *
     * @param view
     */
    public void startScanView(View view) {
        // Stops the previous icon before starting this one, e.g. tapping music row A then row B
        // stops A's icon and spins B's.
        endScanView(mView);
        mView = view;
        if (view != null) {
            view.startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and stops the icon that is still spinning.
        super.onDestroy();
        musicUtil.onDestroy();
        endScanView(mView);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_emotion;
    }
}
