/*
 * Shows the health-monitoring hub, a screen of tiles that each start one checkup activity.
 * initView looks up every tile and only then calls onclick to attach the listeners. The all-in-one
 * report tile works differently: it first calls InterfaceMode.hxTicket and opens WebActivity only
 * from the success callback. initData does nothing, so the screen loads no data of its own.
 */
package com.hx.health.activity.check;

import android.content.Intent;
import android.view.View;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.WebActivity;
import com.hx.health.activity.check.history.DiagnosisHistoryActivity;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthMonitorActivity extends BaseActivity {
    /**
     * Each tile view maps to exactly one target screen in onclick.
     */
    private View shyView, sgtzView,xtjcView,ydjcView,xueyangView,smjcView,xyjcView, tzjcView,xdjcView,hxjcView,msjcView;
    private View ytjView;

    @Override
    protected void initView() {
        setTitleStr("健康监测");

        ydjcView = findViewById(R.id.ydjcView);
        smjcView = findViewById(R.id.smjcView);
        tzjcView = findViewById(R.id.tzjcView);
        hxjcView = findViewById(R.id.hxjcView);
        xdjcView = findViewById(R.id.xdjcView);
        xyjcView = findViewById(R.id.xyjcView);
        xtjcView = findViewById(R.id.xtjcView);
        shyView = findViewById(R.id.shyView);
        sgtzView = findViewById(R.id.sgtzView);
        xueyangView=findViewById(R.id.xueyangView);
        msjcView=findViewById(R.id.msjcView);

        ytjView=findViewById(R.id.ytjView);

        // Must run after the lookups above, because the listeners are attached to these fields and
        // would otherwise be set on null references.
        onclick();
    }


    private void onclick() {

        ytjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // No page opens until the request succeeds; the click by itself starts nothing.
                new InterfaceMode(mContext).hxTicket(new StringCallback(){
                    @Override
                    protected void onSuccess(String resultMsg) {
                        try {
                            // The reply must be a JSON array whose first object has a "value"
                            // string. That string is appended to Urls.ytjList, so a value of "X1"
                            // gives the URL Urls.ytjList followed by "X1".
                            JSONArray jsonArray=new JSONArray(resultMsg);
                            JSONObject jsonObject=jsonArray.getJSONObject(0);
                            String today=jsonObject.getString("value");
                            // The qualified outer reference is needed because inside the anonymous
                            // StringCallback, plain "this" is the callback, not the activity.
                            Intent intent = new Intent(HealthMonitorActivity.this.mContext, WebActivity.class);
                            intent.putExtra("title", "一体机报告");
                            intent.putExtra("url", Urls.ytjList+today);
                            HealthMonitorActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            // Any parse failure, including an empty array, is printed to the log
                            // and no page is opened.
                            e.printStackTrace();
                        }
                    }
                });


            }
        });
        // Opens the diagnosis history list rather than a new check.
        msjcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DiagnosisHistoryActivity.class));
            }
        });
        shyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remaining tiles each start their checkup activity directly, with no extras
                // and no request.
                startActivity(new Intent(mContext, ThreeinoneCheckupActivity.class));
            }
        });

        sgtzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HandWCheckupActivity.class));
            }
        });

        xtjcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BloodSugarCheckupActivity.class));
            }
        });
        xueyangView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BloodOxygenCheckupActivity.class));
            }
        });

        ydjcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SportCheckupNewActivity.class));
            }
        });

        smjcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SleepCheckupActivity.class));
            }
        });
        xyjcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BloodPressureCheckupActivity.class));
            }
        });

        tzjcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WeightCheckupNewActivity.class));
            }
        });
        xdjcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, EcgCheckupActivity.class));
            }
        });

        hxjcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HuXijiaCheckupActivity.class));
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    public int getContentView() {
        // Layout that must contain every tile id looked up in initView.
        return R.layout.activity_health_monitor;
    }
}
