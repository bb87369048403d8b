/*
 * Shows a one-column list of past readings requested as "glucosemeter" with code XYZBXY001008.
 * initData triggers getHistoryData, whose callback parses the response and appends one
 * BloodOxygenBean per matching item to mData. mData is the list the adapter was given in initView,
 * and the adapter is refreshed once at the end. Each record is parsed inside its own try, so one
 * malformed record does not stop the others.
 */
package com.hx.health.activity.check.history;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    private List<BloodOxygenBean> mData = new ArrayList<>();


    /**
     * Despite its name, each instance here carries a glucosemeter reading: the formatted time and
     * the CommonUtils.format1 text of the XYZBXY001008 value.
     */
    public class BloodOxygenBean {
        String time;
        String value;

        public BloodOxygenBean(String time, String value) {
            this.time = time;
            this.value = value;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    public class MyQuickAdapter extends BaseQuickAdapter<BloodOxygenBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<BloodOxygenBean> data) {
            super(layoutResId, data);
        }

        /**
         * Binds only the time and value cells of a row.
         */
        @Override
        public void convert(BaseViewHolder helper, BloodOxygenBean item) {
            TextView valueTxt = helper.getView(R.id.valueTxt);
            TextView timeTxt = helper.getView(R.id.timeTxt);
            timeTxt.setText(item.getTime());
            valueTxt.setText(item.getValue());
        }
    }


    @Override
    protected void initView() {
        setTitleStr("历史记录");
        recyclerView = findViewById(R.id.recyclerView);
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

        interfaceMode.examsHistoryAll("glucosemeter", "XYZBXY001008", new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                if (result.equals("")) {
                    return;
                }
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Per-record try: a missing devices, items or time field, or an empty
                        // devices array (getJSONObject(0) throws), drops only this record.
                        try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String devices = jsonObject.getString("devices");
                        JSONArray devicesArray = new JSONArray(devices);
                        JSONObject deviceJson=devicesArray.getJSONObject(0);
                        String items=deviceJson.getString("items");
                        JSONArray itemsAry=new JSONArray(items);

                        String time = jsonObject.getString("time");
                        time = TimeUtils.millis2String(TimeUtils.string2Millis(time), "yyyy-MM-dd HH:mm:ss");
                        // A bean is created per matching item rather than per record, so a record
                        // with two XYZBXY001008 items gives two rows and a record with none gives
                        // no row.
                        for (int j = 0; j < itemsAry.length(); j++) {
                            JSONObject itemObj=itemsAry.getJSONObject(j);
                            String code=itemObj.getString("code");
                            String value=itemObj.getString("value");
                            if (code.equals("XYZBXY001008")){
                                BloodOxygenBean bloodOxygenBean = new BloodOxygenBean(time, CommonUtils.format1(Float.parseFloat(value)));
                                mData.add(bloodOxygenBean);
                            }
                        }
                        } catch (JSONException e) {
                            // Malformed record: skip it and continue with the next one.
                        }
                    }
                    // Single refresh after all records have been appended.
                    myQuickAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Reached only when the response as a whole cannot be parsed as a JSON array,
                    // since per-record errors are caught inside the loop.
                    throw new RuntimeException(e);
                }
            }
        });


    }

    @Override
    public int getContentView() {
        return R.layout.activity_history_bloodoxygen;
    }
}
