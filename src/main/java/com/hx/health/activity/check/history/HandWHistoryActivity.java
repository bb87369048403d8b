/*
 * Fetches the exam history of type "surveyinginstrument" and lists one row per record with height,
 * weight and BMI, read by fixed codes from the first device's items. The callback fills two
 * parallel lists. mData holds the HandWBean rows the adapter shows, and MyDataList holds each kept
 * record's raw JSON text. A tap takes the row's adapter position and sends the raw JSON at that
 * index to HandWCheckupDetalisActivity, so both lists must stay aligned index for index.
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
import com.hx.health.activity.check.HandWCheckupDetalisActivity;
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

public class HandWHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter, one per record that has at least one device.
     */
    private List<HandWBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    /**
     * Raw JSON text of each kept record, at the same index as its row in mData. The detail screen
     * receives these strings, not HandWBean objects.
     */
    private List<String> MyDataList = new ArrayList<>();

    @Override
    protected void initView() {
        setTitleStr("历史记录");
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
        interfaceMode.examsHistoryAll("surveyinginstrument", "", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response adds nothing to either list and skips the refresh.
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray responseArray = new JSONArray(resultMsg);// 转换为JSONArray
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject jsonObject = responseArray.getJSONObject(i);
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("devices"));
                        // A record with no device is skipped in both lists.
                        JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                        if (jsonObject1 == null) {
                            continue;
                        }
                        // Added before parsing, once per record, like the mData.add below, so
                        // the same index in both lists refers to the same record.
                        MyDataList.add(jsonObject.toString());
                        JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("items"));
                        // The record time is converted to milliseconds and written back out with
                        // the pattern yyyy-MM-dd HH:mm:ss for display.
                        long timeStamp = TimeUtils.string2Millis(jsonObject.getString("time"));
                        String millis2String = TimeUtils.millis2String(timeStamp, "yyyy-MM-dd HH:mm:ss");
                        // Starts with only the time set. Height, weight and BMI stay null until a
                        // matching item sets them.
                        HandWBean handWBean = new HandWBean(millis2String);
                        // Codes are matched exactly. Unknown codes are skipped, a missing one
                        // leaves its field null, and a repeated one overwrites the earlier value.
                        // A non-numeric or empty value is skipped, leaving its field as it was.
                        for (int d = 0; d < jsonArray1.length(); d++) {
                            JSONObject object = jsonArray1.getJSONObject(d);
                            String code = object.getString("code");
                            String value = object.getString("value");
                            try {
                                // This parse only tests the value. Each setter below parses it
                                // again.
                                Double.parseDouble(value);
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            //体重
                            if (code.equals("XYZBXY001007")) {
                                handWBean.setWeight(CommonUtils.format1(Double.parseDouble(value)));
                            }
                            //身高
                            if (code.equals("XYZBXY001013")) {
                                // Height is truncated, not rounded: "172.6" becomes (int) 172.6 =
                                // 172 and is shown as "172".
                                handWBean.setHeight((int) Double.parseDouble(value) + "");
                            }
                            //BMI
                            if (code.equals("XYZBXY001001")) {
                                handWBean.setBmi(CommonUtils.format1(Double.parseDouble(value)));
                            }
                        }

                        mData.add(handWBean);
                    }
                    // The list is refreshed once after all records are parsed.
                    myQuickAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A JSONException, such as a missing time, items, code or value key, is
                    // rethrown unchecked. Records added before it stay in both lists, but the
                    // refresh is not reached.
                    throw new RuntimeException(e);
                }
            }
        });

    }


    @Override
    public int getContentView() {
        return R.layout.activity_history_handw;
    }

    /**
     * Holds one display row with every field as text, so the adapter can pass each field to
     * setText directly.
     */
    public class HandWBean {
        String time;
        String height;
        String weight;
        String bmi;

        public HandWBean(String time, String height, String weight, String bmi) {
            this.time = time;
            this.height = height;
            this.weight = weight;
            this.bmi = bmi;
        }

        public HandWBean(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getBmi() {
            return bmi;
        }

        public void setBmi(String bmi) {
            this.bmi = bmi;
        }
    }

    public class MyQuickAdapter extends BaseQuickAdapter<HandWBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<HandWBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, HandWBean data) {
            View itemView = baseViewHolder.getView(R.id.itemView);
            TextView value1Txt = baseViewHolder.getView(R.id.value1Txt);
            TextView value2Txt = baseViewHolder.getView(R.id.value2Txt);
            TextView value3Txt = baseViewHolder.getView(R.id.value3Txt);
            TextView timeTxt = baseViewHolder.getView(R.id.timeTxt);

            // A field that no item set is null, and setText shows it as an empty column.
            timeTxt.setText(data.getTime());

            value1Txt.setText(data.getHeight());
            value2Txt.setText(data.getWeight());
            value3Txt.setText(data.getBmi());

            // The position is read when the row is bound and then used to index MyDataList. This
            // relies on mData and MyDataList being filled in the same order.
            int position = getItemPosition(data);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HandWCheckupDetalisActivity.class);
                    // The extra is the record's raw JSON string, not the bean.
                    intent.putExtra("data", MyDataList.get(position));
                    startActivity(intent);
                }
            });

        }
    }
}
