/*
 * Shows a one-column list of past blood pressure readings, each row holding systolic, diastolic
 * and heart-rate values. initView labels the three header columns with their units and attaches
 * MyQuickAdapter over mData. initData then calls getHistoryData, which requests the "bloodpmeter"
 * history through InterfaceMode.examsHistoryAll. The callback builds one XueyaBean per usable
 * record, fills its three fields from item codes, appends it to mData and refreshes the adapter
 * once after the loop.
 */
package com.hx.health.activity.check.history;

import android.view.View;
import android.widget.ImageView;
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

public class BloodPressureHistoryActivity extends BaseActivity {


    /**
     * Header cells above the list; text1, text2 and text3 line up with value1Txt, value2Txt and
     * value3Txt in each row, which show gaoya, diya and xinlv.
     */
    private TextView text1,text2,text3;

    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    private List<XueyaBean> mData = new ArrayList<>();


    /**
     * One row: gaoya comes from code XYZBXY001003, diya from XYZBXY001002 and xinlv from
     * XYZBXY001005, each null until a matching item is found.
     */
    public class XueyaBean {
        String time;
        String gaoya;
        String diya;
        String xinlv;

        public XueyaBean(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getGaoya() {
            return gaoya;
        }

        public void setGaoya(String gaoya) {
            this.gaoya = gaoya;
        }

        public String getDiya() {
            return diya;
        }

        public void setDiya(String diya) {
            this.diya = diya;
        }

        public String getXinlv() {
            return xinlv;
        }

        public void setXinlv(String xinlv) {
            this.xinlv = xinlv;
        }
    }


    public class MyQuickAdapter extends BaseQuickAdapter<XueyaBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<XueyaBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, XueyaBean item) {
            TextView value1Txt = helper.getView(R.id.value1Txt);
            TextView value2Txt = helper.getView(R.id.value2Txt);
            TextView value3Txt = helper.getView(R.id.value3Txt);
            TextView timeTxt = helper.getView(R.id.timeTxt);
            ImageView right = helper.getView(R.id.right);
            // INVISIBLE rather than GONE keeps the arrow's space, so the row's columns do not
            // shift.
            right.setVisibility(View.INVISIBLE);
            timeTxt.setText(item.getTime());
            value1Txt.setText(item.getGaoya());
            value2Txt.setText(item.getDiya());
            value3Txt.setText(item.getXinlv());
        }
    }


    @Override
    protected void initView() {
        setTitleStr("历史记录");
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text1.setText("高压(收缩压)\nmmHg");
        text3.setText("心率\n次/分");
        text2.setText("低压(舒张压)\nmmHg");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        myQuickAdapter = new MyQuickAdapter(R.layout.item_history_handw, mData);
        AppUtils.setEmptyView(myQuickAdapter, mContext);
        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        getHistoryData();
    }

    private void getHistoryData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        // The second argument is empty here; the three needed codes are instead picked out of each
        // record's items below.
        interfaceMode.examsHistoryAll("bloodpmeter", "", new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                if (result.equals("")) {
                    return;
                }
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String devices = jsonObject.getString("devices");
                        JSONArray devicesArray = new JSONArray(devices);
                        // Only the first device of a record is read. A record with no device or no
                        // items is skipped.
                        JSONObject deviceJson=devicesArray.optJSONObject(0);
                        // isNull is true both when items is absent and when it is JSON null, so
                        // either case skips the record without adding a row.
                        if (deviceJson == null || deviceJson.isNull("items")) {
                            continue;
                        }
                        String items=deviceJson.getString("items");
                        JSONArray itemsAry=new JSONArray(items);

                        String time = jsonObject.getString("time");
                        // Same normalisation as the other history lists: milliseconds and back
                        // into yyyy-MM-dd HH:mm:ss.
                        time = TimeUtils.millis2String(TimeUtils.string2Millis(time), "yyyy-MM-dd HH:mm:ss");
                        XueyaBean xueyaBean = new XueyaBean(time);

                        for (int j = 0; j < itemsAry.length(); j++) {
                            JSONObject itemObj=itemsAry.getJSONObject(j);
                            String code=itemObj.getString("code");
                            String value=itemObj.getString("value");

                            // Values are parsed as double and truncated toward zero, so "120.9"
                            // shows as "120". The three checks are independent, and each item can
                            // match at most one code.
                            if (code.equals("XYZBXY001003")){
                                int show =(int)  Double.parseDouble(value);
                                xueyaBean.setGaoya(show+"");
                            }
                            if (code.equals("XYZBXY001002")){
                                int show =(int)  Double.parseDouble(value);
                                xueyaBean.setDiya(show+"");
                            }
                            if (code.equals("XYZBXY001005")){
                                int show =(int) Double.parseDouble(value);
                                xueyaBean.setXinlv(show+"");
                            }
                        }
                        mData.add(xueyaBean);
                    }
                    // One refresh after the loop covers every record appended above.
                    myQuickAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed record stops parsing and is rethrown unchecked, so the refresh
                    // above is skipped.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_history_handw;
    }
}
