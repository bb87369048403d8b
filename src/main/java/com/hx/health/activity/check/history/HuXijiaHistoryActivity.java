/*
 * Fetches the exam history of type "huxijia", maps the first device's appendix of each record into
 * a HuXiJiaBean, and lists the records by time. The adapter is bound to mData, which the request
 * callback fills before a single refresh. Tapping a row passes that bean to
 * HuXijiaDetalisActivity, which reads it back with getSerializableExtra.
 */
package com.hx.health.activity.check.history;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.HuXiJiaBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuXijiaHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter. The callback appends to it, then notifies.
     */
    private List<HuXiJiaBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    private TextView text1;

    @Override
    protected void initView() {
        setTitleStr("历史记录");
        recyclerView = findViewById(R.id.recyclerView);
        text1 = findViewById(R.id.text1);

        // The screen reuses the blood-oxygen history layouts, so the header label is set here for
        // this list.
        text1.setText("查看详情");

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        myQuickAdapter = new MyQuickAdapter(R.layout.item_history_bloodoxygen, mData);
        AppUtils.setEmptyView(myQuickAdapter, mContext);
        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        getHistoryData();
    }

    private void getHistoryData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsHistoryAll("huxijia", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response adds no rows and skips the refresh.
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray responseArray = new JSONArray(resultMsg);// 转换为JSONArray
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject jsonObject = responseArray.getJSONObject(i);
                        // Only the first device entry is read. A record with an empty "devices"
                        // array or a missing field is skipped.
                        try {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("devices"));
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            String time = jsonObject.getString("time");
                            HuXiJiaBean model = GsonUtil.getModel(jsonObject1.getString("appendix"), HuXiJiaBean.class);
                            // The raw time string is stored as received, without reformatting.
                            model.setTime(time);
                            mData.add(model);
                        } catch (JSONException e) {
                            continue;
                        }
                    }
                    // The list is refreshed once after the loop.
                    myQuickAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Only a response that is not a JSON array, or an entry that is not an object,
                    // reaches this point, because per-record errors are caught inside the loop.
                    // The exception is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        });

    }


    @Override
    public int getContentView() {
        return R.layout.activity_history_bloodoxygen;
    }

    public class MyQuickAdapter extends BaseQuickAdapter<HuXiJiaBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, List<HuXiJiaBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, HuXiJiaBean data) {
            View itemView = baseViewHolder.getView(R.id.itemView);
            TextView valueTxt = baseViewHolder.getView(R.id.valueTxt);
            TextView timeTxt = baseViewHolder.getView(R.id.timeTxt);

            timeTxt.setText(data.getTime());

            valueTxt.setText("详情 >");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HuXijiaDetalisActivity.class);
                    // The bean is the extra itself, and the detail screen reads it back with
                    // getSerializableExtra under the same "data" key.
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            });
        }
    }
}
