/*
 * Shows a two-column grid of videos handed over by the caller. initData copies the list passed
 * under "data" into mData, which the adapter wraps, and refreshes the grid. Tapping a cell opens
 * VideoDetailsActivity with that VideoBean. getData loads the list from the server instead and
 * clears mData first, so results replace rather than pile up. initView has to run before initData,
 * since both data paths notify myQuickAdapter.
 */
package com.hx.health.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.VideoBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<VideoBean> mData = new ArrayList<>();
    /**
     * Kept as a field so the data paths can notify the adapter after mData changes.
     */
    private MyQuickAdapter myQuickAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_videolist;
    }

    @Override
    protected void initView() {
        setTitleStr("视频中心");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        MyQuickAdapter myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);
        this.myQuickAdapter = myQuickAdapter;
    }

    @Override
    protected void initData() {
        // The extra must be a List of VideoBean; the cast is unchecked, and a missing extra makes
        // addAll throw NullPointerException.
        mData.addAll((List<VideoBean>) getIntent().getSerializableExtra("data"));
        myQuickAdapter.notifyDataSetChanged();
    }

    private void getData() {
        new InterfaceMode(mContext).videoLsit(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response keeps the current grid instead of clearing it.
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }

                ArrayList<VideoBean> arrayList = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<VideoBean>>() {
                }.getType());
                // Cleared first so a reload replaces the old entries; notifying afterwards redraws
                // both changes at once.
                mData.clear();
                mData.addAll(arrayList);
                myQuickAdapter.notifyDataSetChanged();

            }
        });
    }

    public class MyQuickAdapter extends QuickAdapter<VideoBean> {

        public MyQuickAdapter(List<VideoBean> datas) {
            super(datas);
        }

        @Override
        public void convert(VH holder, VideoBean data, int position) {
            ImageView picImg = holder.getView(R.id.picImg);
            TextView contentTxt = holder.getView(R.id.contentTxt);
            contentTxt.setText(data.getName());

            ImgLoad.LoadImgCornerRadius(data.getImages(), picImg, 10);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                    // VideoDetailsActivity reads this extra in initView and cannot start without
                    // it.
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_videolsit;
        }
    }
}
