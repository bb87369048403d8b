/*
 * Fetches the full ECG exam history through InterfaceMode.examsHistoryAll with the type "ecg",
 * turns each returned record into an EcgResultBean and lists the records by time. The adapter is
 * bound to mData, so the request callback only has to append beans to that list and refresh once.
 * Tapping a row opens EcgDetalisActivity with that row's bean as the "data" extra.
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
import com.hx.health.bean.EcgResultBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcgHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Backing list shared with myQuickAdapter. The callback appends to it in place, and the
     * adapter shows the new rows after notifyDataSetChanged.
     */
    private List<EcgResultBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    private TextView text1;

    @Override
    protected void initView() {
        setTitleStr("历史记录");
        recyclerView = findViewById(R.id.recyclerView);
        text1 = findViewById(R.id.text1);

        // The screen reuses the activity_history_bloodoxygen and item_history_bloodoxygen layouts,
        // so the header label is set here for this list.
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
        interfaceMode.examsHistoryAll("ecg", "", new StringCallback() {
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
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("devices"));
                        // Only the first device entry is read. An empty devices array throws
                        // JSONException at this call.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String time = jsonObject.getString("time");
                        EcgResultBean model;
                        // An appendix that fails to map still yields a row: an empty EcgResultBean
                        // that carries only the time.
                        try {
                            model = GsonUtil.getModel(jsonObject1.getString("appendix"), EcgResultBean.class);
                        }catch (Exception e){
                            model = new EcgResultBean();
                        }
                        // The raw time string is stored as received, without reformatting.
                        model.setTime(time);
                        mData.add(model);
                    }
                    // The list is refreshed once after the loop rather than once per record.
                    myQuickAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Any JSONException outside the appendix mapping, such as a missing time or
                    // devices key, is rethrown unchecked. Rows added before it stay in mData, but
                    // this refresh is not reached.
                    throw new RuntimeException(e);
                }
            }
        });

    }


    @Override
    public int getContentView() {
        return R.layout.activity_history_bloodoxygen;
    }

    /**
     * Each row shows the record time and a fixed "详情 >" label. The whole item view opens the
     * detail screen.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<EcgResultBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, List<EcgResultBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, EcgResultBean data) {
            View itemView = baseViewHolder.getView(R.id.itemView);
            TextView valueTxt = baseViewHolder.getView(R.id.valueTxt);
            TextView timeTxt = baseViewHolder.getView(R.id.timeTxt);

            timeTxt.setText(data.getTime());

            valueTxt.setText("详情 >");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EcgDetalisActivity.class);
                    // Intent has no plain Object overload, so this call compiles only because
                    // EcgResultBean is Serializable or Parcelable.
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            });
        }
    }
}
