/*
 * Shows a fixed list of message entries in a vertical RecyclerView. initView builds the list and
 * adapter over the shared mData list, and initData later fills that same list and refreshes the
 * adapter, so initView has to run first. The inner adapter binds each MessageBean's name, content,
 * time and rounded avatar into one row.
 */
package com.hx.health.activity.home;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.MessageBean;
import com.hx.health.utils.ImgLoad;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
    /**
     * Backing list owned by this activity and handed to the adapter by reference, so filling it in
     * initData and notifying is what makes rows appear.
     */
    private List<MessageBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    private RecyclerView recyclerView;


    @Override
    protected void initView() {
        setTitleStr("消息");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(mData);

        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        // Clearing first keeps repeated initData calls from stacking copies of the entries.
        mData.clear();
        MessageBean messageBean = new MessageBean();
        messageBean.setHeadurl("https://img0.baidu.com/it/u=1036521797,2754371372&fm=253&fmt=auto&app=138&f=JPEG?w=400&h=385");
        messageBean.setName("健康管理师 小雨");
        messageBean.setContent("晚上有空吗？出来吃个饭啊~~");
        messageBean.setTime("18:20");
        // The same MessageBean instance is added four times, so the list shows four identical
        // rows.
        mData.add(messageBean);
        mData.add(messageBean);
        mData.add(messageBean);
        mData.add(messageBean);

        // The adapter already holds mData, so it only needs a refresh, not a new list.
        myQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_message;
    }

    public class MyQuickAdapter extends QuickAdapter<MessageBean> {
        public MyQuickAdapter(List<MessageBean> datas) {
            super(datas);
        }

        @Override
        public void convert(final VH holder, MessageBean data, final int position) {
            holder.getView(R.id.remindView);
            ImageView picImg = holder.getView(R.id.picImg);
            TextView nameTxt = holder.getView(R.id.nameTxt);
            TextView contentTxt = holder.getView(R.id.contentTxt);
             TextView timeTxt = holder.getView(R.id.timeTxt);
             contentTxt.setText(data.getContent());
             nameTxt.setText(data.getName());
             timeTxt.setText(data.getTime());
            ImgLoad.LoadImgCornerRadius(data.getHeadurl(), picImg, 15);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_message;
        }
    }
}
