/*
 * Shows a dashboard of ten tiles, each with a time and a value label, filled with the latest
 * result for one kind of measurement; tapping a tile opens its history or checkup screen. initView
 * binds the views and attaches navigation, and initData sends four independent requests through
 * InterfaceMode: latest records for "huxijia", for "facediag,tonguediag" and for "ecg", and last
 * values for a comma-separated list of indicator codes. Each callback writes only its own tiles,
 * so response order does not matter, except that the two blood-pressure codes share tile 6 within
 * one response. Tiles with no matching data keep whatever text the layout gives them.
 */
package com.hx.health.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.check.SleepCheckupActivity;
import com.hx.health.activity.check.SportCheckupNewActivity;
import com.hx.health.activity.check.WeightCheckHistoryActivity;
import com.hx.health.activity.check.history.BloodOxygenHistoryActivity;
import com.hx.health.activity.check.history.BloodPressureHistoryActivity;
import com.hx.health.activity.check.history.DiagnosisHistoryActivity;
import com.hx.health.activity.check.history.EcgHistoryActivity;
import com.hx.health.activity.check.history.HandWHistoryActivity;
import com.hx.health.activity.check.history.HuXijiaHistoryActivity;
import com.hx.health.activity.check.history.ThreeinoneHistoryActivity;
import com.hx.health.bean.EcgResultBean;
import com.hx.health.bean.HuXiJiaBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释：健康数据
 */
public class HealthDataActivity extends BaseActivity {
    /**
     * Fields come in numbered groups: viewN is the clickable tile, and timeNTxt and valueNTxt are
     * its labels. The number ties a request's result to the tile it fills and to the screen that
     * tile opens.
     */
    private View view1;
    private TextView time1Txt;
    private TextView value1Txt;
    private View view2;
    private TextView time2Txt;
    private TextView value2Txt;
    private View view3;
    private TextView time3Txt;
    private TextView value3Txt;
    private View view4;
    private TextView time4Txt;
    private TextView value4Txt;
    private View view5;
    private View view6;
    private View view7;
    private View view8;
    private View view9;
    private TextView time5Txt, time6Txt, time7Txt, time8Txt, time9Txt;
    private TextView value5Txt, value6Txt, value7Txt, value8Txt, value9Txt;
    private View view10;
    private TextView time10Txt;
    private TextView value10Txt;

    @Override
    protected void initView() {
        setTitleStr("健康数据");

        view1 = findViewById(R.id.view1);
        time1Txt = (TextView) findViewById(R.id.time1Txt);
        value1Txt = (TextView) findViewById(R.id.value1Txt);
        view2 = findViewById(R.id.view2);
        time2Txt = (TextView) findViewById(R.id.time2Txt);
        value2Txt = (TextView) findViewById(R.id.value2Txt);
        view3 = findViewById(R.id.view3);
        time3Txt = (TextView) findViewById(R.id.time3Txt);
        value3Txt = (TextView) findViewById(R.id.value3Txt);
        view4 = findViewById(R.id.view4);
        time4Txt = (TextView) findViewById(R.id.time4Txt);
        value4Txt = (TextView) findViewById(R.id.value4Txt);
        view5 = findViewById(R.id.view5);
        time5Txt = (TextView) findViewById(R.id.time5Txt);
        value5Txt = (TextView) findViewById(R.id.value5Txt);
        view6 = findViewById(R.id.view6);
        time6Txt = (TextView) findViewById(R.id.time6Txt);
        value6Txt = (TextView) findViewById(R.id.value6Txt);
        view7 = findViewById(R.id.view7);
        time7Txt = (TextView) findViewById(R.id.time7Txt);
        value7Txt = (TextView) findViewById(R.id.value7Txt);
        view8 = findViewById(R.id.view8);
        time8Txt = (TextView) findViewById(R.id.time8Txt);
        value8Txt = (TextView) findViewById(R.id.value8Txt);
        view9 = findViewById(R.id.view9);
        time9Txt = (TextView) findViewById(R.id.time9Txt);
        value9Txt = (TextView) findViewById(R.id.value9Txt);
        view10 = findViewById(R.id.view10);
        time10Txt = (TextView) findViewById(R.id.time10Txt);
        value10Txt = (TextView) findViewById(R.id.value10Txt);

        // Listeners are attached once, right after binding, so every view field must be found
        // before this call.
        onClick();
    }

    /**
     * Tiles open, by number: 1 SportCheckupNewActivity, 2 SleepCheckupActivity, 3
     * WeightCheckHistoryActivity, 4 HuXijiaHistoryActivity, 5 EcgHistoryActivity, 6
     * BloodPressureHistoryActivity, 7 ThreeinoneHistoryActivity, 8 HandWHistoryActivity, 9
     * BloodOxygenHistoryActivity and 10 DiagnosisHistoryActivity, each with no extras.
     */
    private void onClick() {
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SportCheckupNewActivity.class));
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SleepCheckupActivity.class));
            }
        });
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, HuXijiaHistoryActivity.class));
            }
        });
        view7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ThreeinoneHistoryActivity.class));
            }
        });
        view6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BloodPressureHistoryActivity.class));
            }
        });
        view9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BloodOxygenHistoryActivity.class));
            }
        });
        view8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, HandWHistoryActivity.class));
            }
        });
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, WeightCheckHistoryActivity.class));
            }
        });
        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, EcgHistoryActivity.class));
            }
        });
        view10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, DiagnosisHistoryActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        // Fills tile 4. The first record gives the time, and the "appendix" string of its first
        // device is mapped to HuXiJiaBean, whose type becomes the value text.
        new InterfaceMode(null).examsLatestRecord("huxijia", new StringCallback() {

            @Override
            protected void onSuccess(String resultMsg) {
                // An empty body means no record, so the tile is left as it is.
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    JSONObject obj = jsonArray.getJSONObject(0);
                    JSONArray devices = new JSONArray(obj.getString("devices"));
                    JSONObject obj2 = devices.getJSONObject(0);
                    String time = obj.getString("time");
                    HuXiJiaBean bean = GsonUtil.getModel(obj2.getString("appendix"), HuXiJiaBean.class);
                    bean.setTime(time);
                    time4Txt.setText(time);
                    value4Txt.setText(bean.getType());
                } catch (JSONException e) {
                    // A body that is not an array, or one that is empty, makes getJSONObject
                    // throw, and the exception is rethrown unchecked from the callback.
                    throw new RuntimeException(e);
                }
            }
        });
        //最近一次舌面象
        new InterfaceMode(null).examsLatestRecord("facediag,tonguediag", new StringCallback() {

            // Fills tile 10 from the first record. Its "summary" is itself JSON text, and when
            // that lacks "diseaseName" neither the time nor the value is written.
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    JSONObject obj = jsonArray.getJSONObject(0);
                    String time = obj.getString("time");
                    String summary = obj.getString("summary");
                    JSONObject data = new JSONObject(summary);
                    if (!data.has("diseaseName")) {
                        return;
                    }
                    String diseaseName = data.getString("diseaseName");
                    time10Txt.setText(time);
                    value10Txt.setText(diseaseName);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // ecg最近一次
        new InterfaceMode(null).examsLatestRecord("ecg", new StringCallback() {

            // Fills tile 5 from a response shaped like the huxijia one, mapping the first device's
            // appendix to EcgResultBean. Any exception is swallowed, so a bad body just leaves
            // tile 5 unchanged.
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    JSONObject obj = jsonArray.getJSONObject(0);
                    String time = obj.getString("time");
                    JSONArray devices = new JSONArray(obj.getString("devices"));
                    JSONObject obj2 = devices.getJSONObject(0);
                    EcgResultBean bean = GsonUtil.getModel(obj2.getString("appendix"), EcgResultBean.class);
                    time5Txt.setText(time);
                    value5Txt.setText(bean.getEcgResult());
                } catch (Exception e) {
                }
            }
        });
        //最后一条数据
        new InterfaceMode(null).lastValues("", "XYZBXY001007," + "lk1590141731679," + "lk1591234989246,XYZBXY001004," + "XYZBXY001005," +
                "XYZBXY001002,XYZBXY001003,XYZBXY001008," + "lk1681869139108," + "lk1681869139105," + "XYZBXY001041", new StringCallback() {

            // The response is an array of entries with code, value and examtime. The code picks
            // the tile, and entries whose code has no branch below are skipped.
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray array = new JSONArray(resultMsg);
                    // Declared outside the loop so that each half of the pressure survives across
                    // entries. Tile 6 is rewritten after either half: systolic "120.7" first shows
                    // "120/mmHg", and diastolic "80.0" next makes it "120/80mmHg", with the time
                    // taken from the later entry.
                    String diastolic = "", systolic = "";
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String code = obj.getString("code");
                        String value = obj.getString("value");
                        String examtime = obj.getString("examtime");

                        if (code.equals("XYZBXY001003")) {
                            // The int cast truncates rather than rounds, so "120.7" becomes "120";
                            // a non-numeric value throws NumberFormatException, which this catch
                            // does not handle.
                            systolic = ((int) Double.parseDouble(value)) + "";
                            time6Txt.setText(examtime);
                            value6Txt.setText(systolic + "/" + diastolic + "mmHg");
                        } else if (code.equals("XYZBXY001002")) {
                            diastolic = ((int) Double.parseDouble(value)) + "";
                            time6Txt.setText(examtime);
                            value6Txt.setText(systolic + "/" + diastolic + "mmHg");
                        } else if (code.equals("XYZBXY001008")) {
                            time7Txt.setText(examtime);
                            // One decimal, as the other glucose views show it: "5.8" shows as 5.8.
                            value7Txt.setText("血糖：" + CommonUtils.format1(Double.parseDouble(value)) + "mmol/l");
                        } else if (code.equals("XYZBXY001004")) {
                            // The value is shown as received with "%" appended, so "98.0" reads
                            // "98.0%".
                            time9Txt.setText(examtime);
                            value9Txt.setText(value + "%");
                        } else if (code.equals("lk1591234989246")) {
                            time1Txt.setText(examtime);
                            // Step count is shown as received, followed by "步".
                            value1Txt.setText(value + "步");
                        } else if (code.equals("lk1590141731679")) {
                            time3Txt.setText(examtime);
                            value3Txt.setText("体脂率：" + CommonUtils.format1(Float.parseFloat(value)) + "%");
                        } else if (code.equals("XYZBXY001007")) {
                            time8Txt.setText(examtime);
                            value8Txt.setText(CommonUtils.format1(Float.parseFloat(value)) + "kg");
                        } else if (code.equals("XYZBXY001041")) {
                            // Grades the score: below 60 gives 差, 60 up to but not including 80
                            // gives 一般, 80 up to but not including 90 gives 好, and 90 or more
                            // keeps 非常好. For example, 85 gives 好 and 59.5 gives 差.
                            String state = "非常好";
                            float valueInt = Float.parseFloat(value);
                            if (valueInt < 60) {
                                state = "差";
                            } else if (valueInt < 80) {
                                state = "一般";
                            } else if (valueInt < 90) {
                                state = "好";
                            }
                            time2Txt.setText(examtime);
                            value2Txt.setText(state);
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_health_data;
    }
}
