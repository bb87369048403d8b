/*
 * Shows a one-column list of past blood oxygen readings. initData calls getHistoryData, which asks
 * InterfaceMode.examsHistoryAll for the "bloodoxygen" history with code XYZBXY001004. The callback
 * turns each usable JSON record into a BloodOxygenBean and appends it to mData, the same list
 * MyQuickAdapter was built on in initView. Each append is followed by an adapter refresh. Each row
 * then shows the reformatted time and two integer readings picked out of the record's items by
 * code.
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
import com.hx.health.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodOxygenHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    /**
     * Backing list handed to the adapter; code in this file only appends to it, so repeated loads
     * add rows rather than replace them.
     */
    private List<BloodOxygenBean> mData = new ArrayList<>();


    /**
     * One list row: time holds the formatted timestamp, value the reading from code XYZBXY001004
     * and value2 the one from XYZBXY001005; either stays null when the record has no item with
     * that code.
     */
    public class BloodOxygenBean {
        String time;
        String value;
        String value2;

        public String getValue2() {
            return value2;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        /**
         * Used by the parser, which fills the readings afterwards through the setters as matching
         * items are found.
         */
        public BloodOxygenBean(String time) {
            this.time = time;
        }

        public BloodOxygenBean(String time, String value,String value2) {
            this.time = time;
            this.value = value;
            this.value2 = value2;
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
         * Binds one row; a reading left null is passed to setText as null, which shows an empty
         * cell.
         */
        @Override
        public void convert(BaseViewHolder helper, BloodOxygenBean item) {
            TextView valueTxt = helper.getView(R.id.valueTxt);
            TextView value2Txt = helper.getView(R.id.value2Txt);
            TextView timeTxt = helper.getView(R.id.timeTxt);
            timeTxt.setText(item.getTime());
            valueTxt.setText(item.getValue());
            value2Txt.setText(item.getValue2());
        }
    }


    @Override
    protected void initView() {
        setTitleStr("历史记录");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        myQuickAdapter = new MyQuickAdapter(R.layout.item_history_bloodoxygen2, mData);
        AppUtils.setEmptyView(myQuickAdapter, mContext);
        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        getHistoryData();
    }

    private void getHistoryData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsHistoryAll("bloodoxygen", "XYZBXY001004", new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                // An empty body means no history, so the list is left untouched.
                if (result.equals("")) {
                    return;
                }
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // devices is read as text and parsed again as an array, which works
                        // whether the field holds a JSON array or a string of JSON; items is
                        // handled the same way.
                        String devices = jsonObject.getString("devices");
                        JSONArray devicesArray = new JSONArray(devices);
                        // Only the first device of a record is read. A record with no device or
                        // no items is skipped.
                        JSONObject deviceJson=devicesArray.optJSONObject(0);
                        if (deviceJson == null || !deviceJson.has("items")) {
                            continue;
                        }
                        String items=deviceJson.getString("items");
                        JSONArray itemsAry=new JSONArray(items);

                        String time = jsonObject.getString("time");
                        // Normalises the server time by converting it to milliseconds and back
                        // into the pattern yyyy-MM-dd HH:mm:ss.
                        time = TimeUtils.millis2String(TimeUtils.string2Millis(time), "yyyy-MM-dd HH:mm:ss");
                        BloodOxygenBean bloodOxygenBean = new BloodOxygenBean(time);

                        for (int j = 0; j < itemsAry.length(); j++) {
                            JSONObject itemObj=itemsAry.getJSONObject(j);
                            String code=itemObj.getString("code");
                            String value=itemObj.getString("value");

                            // Readings are truncated, not rounded: "97.6" becomes 97 and is stored
                            // as "97". If a code appears twice in one record, the later item
                            // overwrites the earlier one.
                            if (code.equals("XYZBXY001004")){
                                int show =(int) Float.parseFloat(value);
                                bloodOxygenBean.setValue(show+"");
                            }
                            if (code.equals("XYZBXY001005")){
                                int show =(int)  Float.parseFloat(value);
                                bloodOxygenBean.setValue2(show+"");
                            }
                        }


                        mData.add(bloodOxygenBean);
                        // Refreshes the whole list after each record, so rows appear as they are
                        // parsed.
                        myQuickAdapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    // Any JSONException, such as a record without devices or time, stops parsing
                    // and is rethrown unchecked; rows already added stay in mData.
                    throw new RuntimeException(e);
                }
            }
        });

    }

    @Override
    public int getContentView() {
        return R.layout.activity_history_bloodoxygen2;
    }
}
