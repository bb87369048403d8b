/*
 * Shows a paged list of check-history records fetched through InterfaceMode.examsFatHistory, with
 * pull-to-refresh and load-more. initView sets up the list and the refresh listeners, initData
 * starts the first fetch, and getData parses each response into mData, which the adapter renders
 * directly. The field pageindex is the shared state between these steps: 0 means a fresh load that
 * replaces the list, and any other value is the number of rows already shown, sent as the offset
 * for the next page. Tapping a row opens WeightCheckupDetailActivity for that record.
 */
package com.hx.health.activity.check;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.TzHistoryBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringErrorCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 体征检测-历史记录
 */
public class WeightCheckHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private List<TzHistoryBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;

    /**
     * Offset sent with each request; 0 means first page, and for example after 20 rows are loaded,
     * load-more sends 20.
     */
    private int pageindex = 0;

    @Override
    protected void initView() {
        setTitleStr("检测记录");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is built over the same mData list, so later changes to mData plus
        // notifyDataSetChanged are what update the screen.
        myQuickAdapter = new MyQuickAdapter(R.layout.item_tz_history, mData);
        AppUtils.setEmptyView(myQuickAdapter, mContext);
        recyclerView.setAdapter(myQuickAdapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageindex = 0;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Uses the current row count as the next offset, so each load-more continues from
                // where the list ends.
                pageindex = mData.size();
                getData();
            }
        });

    }

    @Override
    protected void initData() {
        getData();
    }

    public void getData() {
        InterfaceMode interfaceMode = new InterfaceMode(null);
        interfaceMode.examsFatHistory(pageindex, new StringErrorCallback() {
            @Override
            protected void onFailed(String errorMsg) {
                // A pageindex of 0 covers both the first load and pull-to-refresh, so both refresh
                // and load-more indicators are ended; otherwise only load-more is pending.
                if (pageindex == 0) {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            protected void onSuccess(String resultMsg) {
                if (pageindex == 0) {
                    // Old rows are cleared only once a response arrives, so they stay visible
                    // while a refresh is running; notify right away so the adapter does not keep
                    // showing cleared rows.
                    mData.clear();
                    myQuickAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }

                // An empty body is treated as no more data: a toast is shown and nothing is
                // appended, so a refresh that returns empty leaves the list empty.
                if (CommonUtils.isEmpty(resultMsg)) {
                    ToastUtils.s("暂无更多数据");
                } else {
                    List<TzHistoryBean> tzHistoryBeans = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<TzHistoryBean>>() {
                    }.getType());
                    // New rows are appended after existing ones, keeping earlier pages in place
                    // for load-more.
                    mData.addAll(tzHistoryBeans);
                    myQuickAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public int getContentView() {
        return R.layout.activity_history2;
    }


    public class MyQuickAdapter extends BaseQuickAdapter<TzHistoryBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<TzHistoryBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, TzHistoryBean data) {
            TextView timeTxt = (TextView) holder.getView(R.id.timeTxt);
            timeTxt.setText(data.getTime());

            holder.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeightCheckHistoryActivity.this.mContext, WeightCheckupDetailActivity.class);
                    // The detail screen receives type 1 together with the record id.
                    intent.putExtra("type", 1);
                    intent.putExtra("id", data.getId());
                    startActivity(intent);
                }
            });
        }
    }
}
