/*
 * Fetches the exam history of type "threeinoneequip" and lists one row per record with three
 * readings, blood glucose, uric acid and blood ketone. Each reading is matched by a fixed code
 * from the first device's items. The header labels set in initView name the columns in the same
 * order the adapter writes ShyBean's fields into value1Txt, value2Txt and value3Txt. Rows have no
 * tap action. A parsing error stops at the failing record, but the rows already parsed are still
 * shown.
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

/*
三合一记录
* */
public class ThreeinoneHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<ShyBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    /**
     * The column headers text1, text2 and text3 line up with value1Txt, value2Txt and value3Txt in
     * the adapter: glucose, uric acid, ketone.
     */
    private TextView text1, text2, text3;

    @Override
    protected void initView() {
        setTitleStr("历史记录");
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        // The "\n" puts each unit on a second line under its label.
        text1.setText("血糖\nmmol/L");
        text3.setText("血酮\nmmol/L");
        text2.setText("尿酸\nμmol/L");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));

        // The screen reuses the height-and-weight history layouts, which provide three value
        // columns and a time field.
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
        interfaceMode.examsHistoryAll("threeinoneequip", "", new StringCallback() {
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
                        // Only the first device is read. An empty devices array throws
                        // JSONException here, which ends parsing at this record.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("items"));
                        // The record time is converted to milliseconds and written back out as
                        // yyyy-MM-dd HH:mm:ss.
                        long timeStamp = TimeUtils.string2Millis(jsonObject.getString("time"));
                        String millis2String = TimeUtils.millis2String(timeStamp, "yyyy-MM-dd HH:mm:ss");
                        ShyBean shyBean = new ShyBean(millis2String);
                        // Codes are matched exactly. Unmatched items are ignored, a missing code
                        // leaves its column null and blank, and a repeated code keeps the last
                        // value. A non-numeric value throws NumberFormatException, which stops
                        // parsing at that record.
                        for (int d = 0; d < jsonArray1.length(); d++) {
                            JSONObject object = jsonArray1.getJSONObject(d);
                            String code = object.getString("code");
                            String value = object.getString("value");
                            //血糖
                            if (code.equals("XYZBXY001008")) {
                                shyBean.setXuetang(CommonUtils.format1(Double.parseDouble(value)));
                            }
                            //尿酸
                            if (code.equals("lk1681869139108")) {
                                // Uric acid is truncated to a whole number: "356.8" becomes (int)
                                // 356.8 = 356 and is shown as "356".
                                shyBean.setNiaosuan((int) Double.parseDouble(value) + "");
                            }
                            //血酮
                            if (code.equals("lk1681869139105")) {
                                shyBean.setXuetong(CommonUtils.format1(Double.parseDouble(value)));
                            }
                        }

                        mData.add(shyBean);
                    }
                    // The list is refreshed once after the loop, or once in the catch below if
                    // parsing stopped early.
                    myQuickAdapter.notifyDataSetChanged();
                } catch (JSONException | NumberFormatException e) {
                    // Records parsed before the failure stay in mData and are still shown.
                    e.printStackTrace();
                    myQuickAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getContentView() {
        return R.layout.activity_history_handw;
    }

    /*
    三合一
    * */
    public class ShyBean {
        //血糖
        String xuetang;
        //尿酸
        String niaosuan;
        //血酮
        String xuetong;

        String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Only the time is set here. The three readings stay null until matching codes are found.
         */
        public ShyBean(String time) {
            this.time = time;
        }

        public String getXuetang() {
            return xuetang;
        }

        public void setXuetang(String xuetang) {
            this.xuetang = xuetang;
        }

        public String getNiaosuan() {
            return niaosuan;
        }

        public void setNiaosuan(String niaosuan) {
            this.niaosuan = niaosuan;
        }

        public String getXuetong() {
            return xuetong;
        }

        public void setXuetong(String xuetong) {
            this.xuetong = xuetong;
        }
    }

    /**
     * Binds each row's time and three readings. No click listener is attached, so these rows open
     * no detail screen.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<ShyBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<ShyBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, ShyBean data) {
            TextView value1Txt = baseViewHolder.getView(R.id.value1Txt);
            TextView value2Txt = baseViewHolder.getView(R.id.value2Txt);
            TextView value3Txt = baseViewHolder.getView(R.id.value3Txt);
            TextView timeTxt = baseViewHolder.getView(R.id.timeTxt);
            timeTxt.setText(data.getTime());
            // A reading that was never set is null, and setText shows it as an empty column.
            value1Txt.setText(data.getXuetang());
            value2Txt.setText(data.getNiaosuan());
            value3Txt.setText(data.getXuetong());
        }
    }
}
