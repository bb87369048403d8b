/*
 * Collects the user's weight and height with two scrolling scales and saves them. initView loads
 * the stored user data and, when the intent carries "type", relabels the next button. A one-shot
 * timer then moves each scale to the stored value, and scrolling a scale updates mWeight or
 * mHeight and its label. The button sends both values to the server, merges the non-null ones into
 * the stored user data, then either refreshes the meal calorie values in AppModel and closes
 * (relabelled case) or opens the shape step. initData also stores a "sporttagsfirst" marker on the
 * server.
 */
package com.hx.health.activity.home.course;

import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.AppModel;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.widget.scaleview.BaseScaleView;
import com.hx.health.widget.scaleview.HorizontalScaleScrollView;
import com.hx.health.widget.scaleview.VerticalScaleScrollView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsCoursesBasicActivity extends BaseActivity {

    private HorizontalScaleScrollView weightScale;
    private VerticalScaleScrollView heightScale;
    private TextView weightTxt, heightTxt, nextTxt;
    private int type = 0;
    private UserDataBean userDataBean;

    @Override
    protected void initView() {
        setTitleStr("运动课程");

        weightScale = (HorizontalScaleScrollView) findViewById(R.id.weightScale);
        heightScale = (VerticalScaleScrollView) findViewById(R.id.heightScale);
        userDataBean = MMKUtils.getUserdata();
        weightTxt = (TextView) findViewById(R.id.weightTxt);
        heightTxt = (TextView) findViewById(R.id.heightTxt);
        nextTxt = (TextView) findViewById(R.id.nextTxt);
        onclick();

        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
            // The button's label, checked at click time, is what later chooses between finishing
            // and going on to the shape step.
            nextTxt.setText("完成");
        }
    }

    private void onclick() {
        // The task fires once after 300 ms on the timer's background thread, so view updates are
        // posted to the main thread and the timer is cancelled after that first run.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!CommonUtils.isEmpty(userDataBean.getWeight())) {
                            // The stored string is parsed as a double and truncated, e.g. "65.8"
                            // moves the scale to 65; a non-numeric string throws
                            // NumberFormatException.
                            weightScale.setCurScale((int) Double.parseDouble(userDataBean.getWeight()));
                        }
                        if (!CommonUtils.isEmpty(userDataBean.getHeight())) {
                            heightScale.setCurScale((int) Double.parseDouble(userDataBean.getHeight()));
                        }
                    }
                });
                timer.cancel();
            }
        };
        timer.schedule(task, 300);

        weightScale.setOnScrollListener(new BaseScaleView.OnScrollListener() {

            @Override
            public void onScaleScroll(int scale) {
                // mWeight and mHeight are set only here, so they stay null until the matching
                // scale reports a scroll (a null one leaves the stored value as it is).
                mWeight = scale + "";
                weightTxt.setText(scale + "kg");
            }
        });

        heightScale.setOnScrollListener(new BaseScaleView.OnScrollListener() {

            @Override
            public void onScaleScroll(int scale) {
                mHeight = scale + "";
                heightTxt.setText(scale + "cm");
            }
        });

        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceMode mode = new InterfaceMode(mContext);
                // Only weight and height are sent, as the strings from the scales; a scale that
                // was never scrolled sends null.
                mode.saveUserData(null, null, null, mWeight, mHeight, null, new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        // Merges into a fresh read of stored data rather than userDataBean, so
                        // other fields saved elsewhere meanwhile are kept.
                        UserDataBean userdata = MMKUtils.getUserdata();
                        if (mHeight != null) userdata.setHeight(mHeight);
                        if (mWeight != null) userdata.setWeight(mWeight);
                        MMKUtils.setUserData(userdata);

                        // The same label set in initView for a "type" extra decides the branch.
                        if (nextTxt.getText().toString().equals("完成")) {
                            AppModel.getKcal(new StringCallback() {
                                @Override
                                protected void onSuccess(String resultMsg) {
                                    try {
                                        // The response must be a JSON array; from its first
                                        // object, time1, time2, time3 and total are copied when
                                        // present, so missing keys keep their previous AppModel
                                        // values. Example: [{"time1":"500","total":"1800"}]
                                        // updates zaokcal and totalkcal only.
                                        JSONObject object1 = new JSONArray(resultMsg).getJSONObject(0);
                                        if (object1.has("time1")) {
                                            AppModel.zaokcal = object1.getString("time1");
                                        }
                                        if (object1.has("time2")) {
                                            AppModel.zhongkcal = object1.getString("time2");
                                        }
                                        if (object1.has("time3")) {
                                            AppModel.wankcal = object1.getString("time3");
                                        }
                                        if (object1.has("total")) {
                                            AppModel.totalkcal = object1.getString("total");
                                        }

                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // The screen closes on a parse error too, so a successful
                                        // calorie request always ends here.
                                        finish();
                                    }
                                }
                            });
                        } else {
                            StartActivity(SportsCoursesShapeActivity.class);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hold the scale values as strings of whole numbers, e.g. scale 170 gives "170".
     */
    private String mWeight, mHeight;

    @Override
    protected void initData() {
        // Runs on every start of this screen, with no user action, and the response is ignored.
        InterfaceMode mode = new InterfaceMode(null);
        mode.storageSet("sporttagsfirst", "first", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {

            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sportbase;
    }
}
