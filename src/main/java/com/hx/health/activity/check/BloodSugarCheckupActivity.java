/*
 * Shows a single-value blood-sugar style record screen. initData loads the latest value for code
 * XYZBXY001008 and then calls getHistory, which plots that code's daily history as one chart
 * series. Manual entry goes through a one-field dialog and sendData, and a successful save reruns
 * initData to refresh both the value and the chart.
 */
package com.hx.health.activity.check;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.check.history.BloodSugarHistoryActivity;
import com.hx.health.bean.ChartBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.QuotaConfig;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.chat.CheckChartView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarCheckupActivity extends BaseActivity {
    private TextView titleTxt;
    private View backView;
    private TextView timeTxt, xuetangTxt, xuetangNowTxt, luruTxt, historyTxt;
    private CheckChartView chartView;
    private ImageView scanTxt;


    @Override
    public int getContentView() {
        return R.layout.activity_bloodsugar_checkup;
    }

    private void setPageTopView() {
        setTitleVisible(View.GONE);
        titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText("血糖记录");
        backView = findViewById(R.id.backView);
        historyTxt = findViewById(R.id.historyTxt);
        historyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(BloodSugarHistoryActivity.class);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanTxt = findViewById(R.id.scanTxt);
        scanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void initView() {
        setPageTopView();
        chartView = findViewById(R.id.chartView);
        timeTxt = findViewById(R.id.timeTxt);
        xuetangTxt = findViewById(R.id.xuetangTxt);
        xuetangNowTxt = findViewById(R.id.xuetangNowTxt);
        timeTxt.setText("最近一次测量：-");
        luruTxt = findViewById(R.id.luruTxt);
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one field is requested, so the other two labels are null and only string[0]
                // is used.
                DialogUtils.showDialogAdd(BloodSugarCheckupActivity.this, 1, "血糖-mmol/L", null, null, new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] string) {
                        sendData(string[0]);
                    }
                });
            }
        });
    }


    @Override
    protected void initData() {
        // Asks only for code XYZBXY001008 and reads just the first array element. The value is
        // parsed as a double and formatted with CommonUtils.format1. A parse error here is only
        // printed, while getHistory rethrows it. An empty response keeps the placeholder texts.
        new InterfaceMode(null).lastValues("glucosemeter", "XYZBXY001008", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {

                } else {
                    try {
                        JSONArray array = new JSONArray(resultMsg);
                        JSONObject object = array.getJSONObject(0);
                        xuetangTxt.setText(CommonUtils.format1(Double.parseDouble(object.getString("value"))));
                        timeTxt.setText("最近一次测量：" + object.getString("examtime"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        getHistory();
    }

    private void getHistory() {
        // Builds one series from the daily history, adding an MM/dd label from each record's time
        // for every record that has a first device.
        new InterfaceMode(mContext).examsDailyHistory("glucosemeter", "XYZBXY001008", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // With no history, the chart gets one blank label and a single (0, 0) point, using
                // the same bounds as the non-empty case.
                if (resultMsg.equals("")) {
                    List<String> btitle = new ArrayList<>();
                    btitle.add("");
                    List<Entry> data1 = new ArrayList<>();
                    data1.add(new Entry(0, 0));
                    ChartBean.DropData drop1 = new ChartBean.DropData(Color.parseColor("#0078FF"), "血糖", data1);
                    ChartBean chartBean = new ChartBean(15, 0, btitle, drop1);
                    chartView.refreshData(chartBean);
                } else {
                    try {
                        JSONArray array = new JSONArray(resultMsg);
                        List<String> btitle = new ArrayList<>();
                        List<Entry> data1 = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // devices is a JSON string. If it cannot be parsed, the exception
                            // leaves the whole loop and is rethrown from the catch below.
                            JSONArray array1 = new JSONArray(object.getString("devices"));
                            // Only the first device of each record is read. A record with an empty
                            // devices array is skipped.
                            JSONObject object1 = array1.optJSONObject(0);
                            if (object1 == null) {
                                continue;
                            }

                            // items is also a JSON string and is parsed on its own. Only entries
                            // whose code is XYZBXY001008 become points.
                            JSONArray array2 = new JSONArray(object1.getString("items"));
                            btitle.add(TimeUtils.millis2String(TimeUtils.string2Millis(object.getString("time")), "MM/dd"));
                            for (int j = 0; j < array2.length(); j++) {
                                JSONObject object2 = array2.getJSONObject(j);
                                String code = object2.getString("code");
                                String value = object2.getString("value");
                                if (code.equals("XYZBXY001008")) {
                                    data1.add(new Entry(i, Float.parseFloat(value)));
                                }
                            }
                        }
                        ChartBean.DropData drop1 = new ChartBean.DropData(Color.parseColor("#0078FF"), "血糖", data1);
                        ChartBean chartBean = new ChartBean(15, 0, btitle, drop1);
                        chartView.refreshData(chartBean);


                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }


                }
            }
        });
    }

    /**
     * Posts the value through QuotaConfig. On success it shows a toast and reruns initData to
     * reload the latest value and the chart.
     */
    private void sendData(String value) {
        new QuotaConfig(mContext).sendXueTang(value, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s("保存成功");
                initData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
