/*
 * Lets the user pick background music and returns the chosen MusicSelectBean to the caller as
 * "data" with RESULT_OK. The list comes from getMusic filtered by the search text, and every text
 * change clears the list and requests again. mRequestId makes only the newest request's response
 * fill the list. A row's listen button plays the track through MusicUtil and starts a rotating
 * animation on its icon. mView tracks the one animated view and mPlaying the previewed bean, so a
 * rebound row can restore or clear its animation.
 */
package com.hx.health.activity.comm;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.MusicBean;
import com.hx.health.bean.MusicSelectBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MusicUtil;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class CommSelectMusicActivity extends BaseActivity {
    private EditText searchEdit;
    private ImageView clearImg;
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    private List<MusicSelectBean> mData = new ArrayList<>();
    private MusicUtil musicUtil;
    private Animation rotateAnimation;
    private View mView;
    /**
     * Compared by identity in convert. A refetch parses new bean objects, so after the list
     * reloads no row matches and no icon is animated.
     */
    private MusicSelectBean mPlaying;
    /**
     * Incremented by each getData call; a response whose captured ID no longer equals it is
     * ignored.
     */
    private int mRequestId;

    @Override
    protected void initView() {
        setTitleStr("选择背景音乐");
        //初始化播放器
        musicUtil = new MusicUtil(mContext);
        searchEdit = findViewById(R.id.searchEdit); //搜索
        clearImg = findViewById(R.id.clearImg); //清除按钮
        recyclerView = findViewById(R.id.recyclerView); //recyclerView
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        myQuickAdapter = new MyQuickAdapter(R.layout.item_music, mData);
        AppUtils.setEmptyView(myQuickAdapter, mContext);
        recyclerView.setAdapter(myQuickAdapter);
        // 加载动画效果
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.circle_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        onClick();
    }

    @Override
    protected void initData() {
        // The first load runs with an empty filter, before any text is typed.
        getData("");
    }

    private void onClick() {
        // 清除搜索文本
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires afterTextChanged below, which hides clearImg and requests
                // with the emptied text (once: a second request here would list every row twice).
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the search box holds text.
                if (searchEdit.getText().toString().length() > 0) {
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    clearImg.setVisibility(View.GONE);
                }
                // Every edit sends a request. Typing "abc" sends three, and only the third one's
                // response fills the list.
                getData(searchEdit.getText().toString());
            }
        });
    }

    // 列表
    public class MyQuickAdapter extends BaseQuickAdapter<MusicSelectBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, @Nullable List<MusicSelectBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(@NotNull BaseViewHolder helper, final MusicSelectBean data) {
            int items = getItemPosition(data);

            ImageView picImg = helper.getView(R.id.picImg); //封面图片
            final ImageView tingImg = helper.getView(R.id.tingImg); //试听图标
            TextView nameTxt = helper.getView(R.id.nameTxt); //标题
            View shitingView = helper.getView(R.id.shitingView); //试听按钮
            View xuanzeView = helper.getView(R.id.xuanzeView); //选择按钮

            nameTxt.setText(data.getName()); //内容文字
            // Rebinding restores the rotation only on the row whose bean is being previewed;
            // recycled views of other rows lose it.
            if (data == mPlaying) {
                startScanView(tingImg);
            } else {
                tingImg.clearAnimation();
            }

            // Every row gets the same fixed cover image, whatever the track.
            ImgLoad.LoadImgCornerRadius("https://cdn.example/4dd7a5dc0fb6c2a6cad289aec0.png", picImg, 5); //封面图片

            // 试听按钮
            shitingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //动画 取消上一个的动画 增加当前的
                    MusicBean musicBean = new MusicBean("", data.getName(), data.getFile());
                    musicUtil.play(musicBean);
                    mPlaying = data;
                    // startScanView first stops the previous row's animation, so only one icon
                    // rotates at a time.
                    startScanView(tingImg);
                }
            });
            // 选择按钮
            xuanzeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Putting the bean in the intent requires MusicSelectBean to be Serializable
                    // or Parcelable, since putExtra has only those object overloads.
                    intent.putExtra("data", data); //直接传递当前数据过去
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 获取列表数据
     *
     * @param filter 搜索关键字
     */
    private void getData(String filter) {
        // Clearing before the request removes stale rows at once, so results for an earlier filter
        // never linger while the new ones load.
        mData.clear();
        myQuickAdapter.notifyDataSetChanged();
        // The ID is captured per call, so each callback can check whether a newer search has
        // started since it was sent.
        final int requestId = ++mRequestId;
        //获取数据时请求接口
        new InterfaceMode(null).getMusic(filter, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // A stale response, or an empty one, leaves the list as it is, and an empty one
                // leaves it empty after the clear above.
                if (requestId != mRequestId || CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                List<MusicSelectBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<MusicSelectBean>>() {
                }.getType());
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 开始tingImg动画
     */
    public void startScanView(View view) {
        // Stops whatever view is recorded, then records the new one, so at most one view is
        // animating.
        endScanView(mView); //关闭之前的
        mView = view;
        if (view != null) {
            view.startAnimation(rotateAnimation);
        }
    }

    /**
     * 关闭tingImg动画
     */
    public void endScanView(View view) {
        // Records the view passed in, so after endScanView(mView) the same view stays recorded
        // with its animation cleared.
        this.mView = view;
        if (view != null) {
            view.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen goes away and stops the icon that may still be
        // rotating.
        musicUtil.onDestroy();
        endScanView(mView);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_selectmusic;
    }
}
