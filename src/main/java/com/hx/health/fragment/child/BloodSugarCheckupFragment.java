/*
 * Shows blood-glucose data: the last saved value and a dated history chart, both requested for the
 * single code XYZBXY001008, plus a dialog for typing in a new value. onNewCreate wires the views
 * and runs initData, which loads the last value and then calls getHistory to draw the chart.
 * sendData posts a typed value and, on success, reruns initData so both displays refresh. There is
 * no Bluetooth link here, and the scan icon's click listener does nothing.
 */
package com.hx.health.fragment.child;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.hx.health.R;
import com.hx.health.activity.check.KePuNewsActivity;
import com.hx.health.bean.ChartBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.fragment.BaseFragment;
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

public class BloodSugarCheckupFragment extends BaseFragment {

    private View kepuView;
    private View kongyaView;
    private CheckChartView chartView;
    private ImageView scanTxt;
    private TextView timeTxt;
    private TextView xuetangTxt;
    private TextView xuetangNowTxt;
    private TextView luruTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_xuetang, null);
        return view;
    }

    @Override
    protected void onNewCreate() {
        initView();
        initData();
    }

    @Override
    protected void initView() {
        kepuView = findViewById(R.id.kepuView);
        kongyaView = findViewById(R.id.kongyaView);
        // Both info views open KePuNewsActivity and differ only in the "type" extra they pass.
        kongyaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, KePuNewsActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });
        kepuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, KePuNewsActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        chartView = findViewById(R.id.chartView);
        scanTxt = findViewById(R.id.scanTxt);
        scanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        timeTxt = findViewById(R.id.timeTxt);
        xuetangTxt = findViewById(R.id.xuetangTxt);
        xuetangNowTxt = findViewById(R.id.xuetangNowTxt);
        // Placeholder kept until initData finds a saved reading.
        timeTxt.setText("最近一次测量：-");
        luruTxt = findViewById(R.id.luruTxt);
        luruTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for one field only, so values holds a single string.
                DialogUtils.showDialogAdd(mActivity, 1, "血糖-mmol/L", null, null, new DialogUtils.OnValuesEnteredListener() {
                    @Override
                    public void onValuesEntered(String[] values) {
                        sendData(values[0]);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        InterfaceMode mode = new InterfaceMode(null);
        // Unlike the blood-pressure screen, the code is passed as a filter, so every returned
        // element should already be this reading.
        mode.lastValues("glucosemeter", "XYZBXY001008", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty reply or an empty array leaves the placeholder texts untouched.
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray array = new JSONArray(resultMsg);
                    if (array.length() == 0) {
                        return;
                    }
                    // Only the first entry is shown.
                    JSONObject jsonObject = array.getJSONObject(0);
                    // The value is parsed as a double and reformatted by CommonUtils.format1; a
                    // non-numeric value throws NumberFormatException, which the catch below does
                    // not handle.
                    xuetangTxt.setText(CommonUtils.format1(Double.parseDouble(jsonObject.getString("value"))));
                    timeTxt.setText("最近一次测量：" + jsonObject.getString("examtime"));
                } catch (JSONException e) {
                    // A malformed reply is rethrown as an unchecked exception rather than falling
                    // back to the placeholder chart.
                    throw new RuntimeException(e);
                }
            }
        });
        getHistory();
    }

    private void getHistory() {
        InterfaceMode interfaceMode = new InterfaceMode(mActivity);
        interfaceMode.examsDailyHistory("glucosemeter", "XYZBXY001008", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // With no history, a one-point chart at (0, 0) with a blank label is drawn, using
                // the same ChartBean arguments as the populated path.
                if (resultMsg.equals("")) {
                    List<String> xstr = new ArrayList<>();
                    xstr.add("");
                    List<Entry> yData = new ArrayList<>();
                    yData.add(new Entry(0, 0));
                    ChartBean.DropData drop1 = new ChartBean.DropData(Color.parseColor("#0078FF"), "血糖", yData);
                    ChartBean chartBean = new ChartBean(15, 0, xstr, drop1);
                    chartView.refreshData(chartBean);
                    return;
                }
                try {
                    JSONArray array = new JSONArray(resultMsg);
                    List<String> xstr = new ArrayList<>();
                    List<Entry> yData = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        JSONArray devices = new JSONArray(jsonObject.getString("devices"));
                        // Only the first device of each record is read; an empty devices array
                        // throws JSONException.
                        JSONObject deviceData = devices.getJSONObject(0);
                        JSONArray item = new JSONArray(deviceData.getString("items"));
                        // Each record adds one "MM/dd" label, so a record with no matching item
                        // leaves its label with no point; with three records where the middle one
                        // lacks the code, entries sit at x = 0 and x = 2 only.
                        xstr.add(TimeUtils.millis2String(TimeUtils.string2Millis(jsonObject.getString("time")), "MM/dd"));
                        for (int j = 0; j < item.length(); j++) {
                            JSONObject ji = item.getJSONObject(j);
                            String type = ji.getString("code");
                            String value = ji.getString("value");
                            // x position is the record's index, matching its date label
                            if (type.equals("XYZBXY001008")) {
                                yData.add(new Entry(i, Float.parseFloat(value)));
                            }
                        }
                    }
                    ChartBean.DropData drop1 = new ChartBean.DropData(Color.parseColor("#0078FF"), "血糖", yData);
                    ChartBean chartBean = new ChartBean(15, 0, xstr, drop1);
                    chartView.refreshData(chartBean);
                } catch (JSONException e) {
                    // Unlike the empty-reply branch, a parse failure here is rethrown instead of
                    // drawing a placeholder.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Posts one value; on success it toasts and reruns initData, which refetches both the last
     * value and the chart.
     */
    private void sendData(String value) {
        QuotaConfig config = new QuotaConfig(mActivity);
        config.sendXueTang(value, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s("保存成功");
                initData();
            }
        });
    }
}
