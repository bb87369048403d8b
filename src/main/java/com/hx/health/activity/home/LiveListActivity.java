/*
 * Shows the live sessions passed in by the caller, split into three grids by their aliveState.
 * Live, upcoming and finished sessions get one, two and three columns. One adapter class serves
 * all three grids, and tapping any item opens its page URL in XeSdkWebActivity.
 */
package com.hx.health.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.XeSdkWebActivity;
import com.hx.health.bean.LiveBean;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.ImgLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 */

public class LiveListActivity extends BaseActivity {
    /**
     * mData holds the full incoming list. mData1 to mData3 are the subsets shown by the matching
     * adapters.
     */
    private List<LiveBean> mData = new ArrayList<>();
    private List<LiveBean> mData1 = new ArrayList<>();
    private List<LiveBean> mData2 = new ArrayList<>();
    private List<LiveBean> mData3 = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter1, myQuickAdapter2, myQuickAdapter3;
    private RecyclerView recyclerView1, recyclerView2, recyclerView3;

    @Override
    protected void initView() {
        setTitleStr("直播中心");

        recyclerView1 = findViewById(R.id.recyclerView1);
        // Span counts 1, 2 and 3 give the three sections different column counts, while all of
        // them use the same item layout.
        recyclerView1.setLayoutManager(new GridLayoutManager(mContext, 1));
        myQuickAdapter1 = new MyQuickAdapter(R.layout.item_videolsit2, mData1);
        // Each adapter gets the live empty view, so a section with no sessions still shows a
        // placeholder.
        AppUtils.setLiveEmptyView(myQuickAdapter1, mContext);
        recyclerView1.setAdapter(myQuickAdapter1);

        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new GridLayoutManager(mContext, 2));
        myQuickAdapter2 = new MyQuickAdapter(R.layout.item_videolsit2, mData2);
        AppUtils.setLiveEmptyView(myQuickAdapter2, mContext);
        recyclerView2.setAdapter(myQuickAdapter2);

        recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView3.setLayoutManager(new GridLayoutManager(mContext, 3));
        myQuickAdapter3 = new MyQuickAdapter(R.layout.item_videolsit2, mData3);
        AppUtils.setLiveEmptyView(myQuickAdapter3, mContext);
        recyclerView3.setAdapter(myQuickAdapter3);
    }

    @Override
    protected void initData() {
        // The launching intent must carry a serializable List<LiveBean> under "data". This method
        // only splits it; it makes no network call.
        mData.addAll((List<LiveBean>) getIntent().getSerializableExtra("data"));
        // A session whose state is not "0", "1" or "2" is placed in no list and is not shown.
        for (LiveBean liveBean : mData) {
            if (liveBean.getAliveState().equals("1")) {//直播中
                mData1.add(liveBean);
            } else if (liveBean.getAliveState().equals("2")) {//已结束
                mData3.add(liveBean);
            } else if (liveBean.getAliveState().equals("0")) {//即将开始
                mData2.add(liveBean);
            }
        }
        // The lists are filled after the adapters were attached, so each adapter is notified to
        // redraw.
        myQuickAdapter1.notifyDataSetChanged();
        myQuickAdapter2.notifyDataSetChanged();
        myQuickAdapter3.notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_livelist;
    }

    /**
     * Inner class, so item clicks can use the activity's context to start the web screen.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<LiveBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, List<LiveBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, LiveBean liveBean) {
            ImageView picImg = baseViewHolder.getView(R.id.picImg);
            TextView contentTxt = baseViewHolder.getView(R.id.contentTxt);
            TextView miaoshuTxt = baseViewHolder.getView(R.id.miaoshuTxt);
            contentTxt.setText(liveBean.getTitle());
            ImgLoad.LoadImgCornerRadius(liveBean.getImgUrl(), picImg, 10);
            // The status text follows the same three states used for sorting in initData. An
            // upcoming item shows its start time followed by a suffix.
            if (liveBean.getAliveState().equals("1")) {//直播中
                miaoshuTxt.setText("正在直播");
            } else if (liveBean.getAliveState().equals("2")) {//已结束
                miaoshuTxt.setText("已结束");
            } else if (liveBean.getAliveState().equals("0")) {//即将开始
                miaoshuTxt.setText(liveBean.getAliveStartAt() + "开始");
            }

            baseViewHolder.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inside the adapter the activity is reached through LiveListActivity.this,
                    // for both the context and the startActivity call.
                    Intent intent = new Intent(LiveListActivity.this.mContext, XeSdkWebActivity.class);
                    // Only the page URL is passed on as "url". The web screen receives no other
                    // session fields.
                    intent.putExtra("url", liveBean.getPageUrl());
                    LiveListActivity.this.startActivity(intent);
                }
            });
        }
    }
}
