/*
 * Shows the user's score records in a RecyclerView and the sum of their scores in jifenTxt.
 * initView sets up the adapter over mData, and initData requests the list with scoreList, appends
 * it to mData and computes the total.
 */
package com.hx.health.activity.mine;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.JiFenBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends BaseActivity {
    //=========================================xml扩展=========================
    private TextView jifenTxt;
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    /**
     * Backing list shared with the adapter. Entries are added to it in place, and the adapter
     * shows them after notifyDataSetChanged.
     */
    private List<JiFenBean> mData = new ArrayList<>();

    @Override
    protected void initView() {
        setTitleStr("我的积分");
        jifenTxt = findViewById(R.id.jifenTxt);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //初始化RecyclerView
        myQuickAdapter = new MyQuickAdapter(R.layout.item_jifen, mData);
        AppUtils.setEmptyView(myQuickAdapter, mContext);
        recyclerView.setAdapter(myQuickAdapter);
        setClickListeners();
    }

    @Override
    protected void initData() {
        new InterfaceMode(mContext).scoreList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                 List<JiFenBean> data = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<JiFenBean>>() {
                }.getType());
                // Each successful response is appended to what the list already holds; nothing is
                // cleared first.
                mData.addAll(data);
                myQuickAdapter.notifyDataSetChanged();
                // The total covers this response only: scores "5" and "10" give 15. Every score
                // must parse as an int, or parseInt throws NumberFormatException.
                int x = 0;
                for (JiFenBean jiFenBean : data) {
                    x += Integer.parseInt(jiFenBean.getScore());
                }
                jifenTxt.setText("" + x);
            }
        });
    }

    private void setClickListeners() {

    }
//==========================================RecyclerView================

    public class MyQuickAdapter extends BaseQuickAdapter<JiFenBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, List<JiFenBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, JiFenBean item) {
            // This jifenTxt is the row's own view and shadows the activity field of the same name.
            TextView jifenTxt = holder.getView(R.id.jifenTxt);
            TextView contentTxt = holder.getView(R.id.contentTxt);
            TextView timeTxt = holder.getView(R.id.timeTxt);
            timeTxt.setText(item.getCreatetime());
            contentTxt.setText(item.getName());
            // A row with score "5" reads "+5".
            jifenTxt.setText("+" + item.getScore());
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_jifen;
    }
}
