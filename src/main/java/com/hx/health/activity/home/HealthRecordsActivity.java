/*
 * Shows the signed-in user's health record. initView binds the text views and the fifteen tappable
 * tiles, and every tile opens HealthDataActivity. initData fetches the user profile, merges its
 * non-null fields into the user data cached in MMKUtils, saves the merge and fills the profile
 * lines. getData then sends four requests (huxijia, facediag/tonguediag, ecg and a batch of latest
 * values by code). Each callback fills only its own text views, so the replies can arrive in any
 * order.
 */
package com.hx.health.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.EcgResultBean;
import com.hx.health.bean.HuXiJiaBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案
 */

public class HealthRecordsActivity extends BaseActivity {

    /**
     * Value labels filled from the network callbacks. Any label whose request fails or returns
     * nothing keeps the text set in the layout.
     */
    private TextView nameTxt, genderTxt, phoneTxt, heightTxt, lianxuDayTxt, powerTxt, huoyueTxt, ageTxt,
            tizhiTxt, bushuTxt, shuimianTxt, tizhongTxt, bmiTxt,
            xindianTxt, niaosuanTxt, shuzhangyaTxt, shousuoyaTxt, xinlvTxt, xuetangTxt, xueyangTxt,
            huxiTxt, xuezhiTxt;
    private ImageView gifImg;
    /**
     * Tappable tiles, including signView. onClick() gives all fifteen the same listener target.
     */
    private View signView, xuezhiView, xueya1View, xueya2View, xinlvView, xuetangView, niaosuanView,
            huxiView, xueyangView, xindianView, sleepView, tizhiView, shouhuanView, tizhongView, bmiView;

    /**
     * Every view must be found before onClick() runs, since the listeners are attached to these
     * fields and a missing lookup would leave them null.
     */
    @Override
    protected void initView() {
        setTitleStr("健康档案");

        gifImg = findViewById(R.id.gifImg);
        nameTxt = findViewById(R.id.nameTxt);
        genderTxt = findViewById(R.id.genderTxt);
        ageTxt = findViewById(R.id.ageTxt);
        phoneTxt = findViewById(R.id.phoneTxt);
        heightTxt = findViewById(R.id.heightTxt);
        powerTxt = findViewById(R.id.powerTxt);
        lianxuDayTxt = findViewById(R.id.lianxuDayTxt);
        huoyueTxt = findViewById(R.id.huoyueTxt);
        tizhiTxt = findViewById(R.id.tizhiTxt);
        bushuTxt = findViewById(R.id.bushuTxt);
        shuimianTxt = findViewById(R.id.shuimianTxt);
        tizhongTxt = findViewById(R.id.tizhongTxt);
        bmiTxt = findViewById(R.id.bmiTxt);
        xindianTxt = findViewById(R.id.xindianTxt);
        niaosuanTxt = findViewById(R.id.niaosuanTxt);
        shuzhangyaTxt = findViewById(R.id.shuzhangyaTxt);
        shousuoyaTxt = findViewById(R.id.shousuoyaTxt);
        xinlvTxt = findViewById(R.id.xinlvTxt);
        xuetangTxt = findViewById(R.id.xuetangTxt);
        xueyangTxt = findViewById(R.id.xueyangTxt);
        huxiTxt = findViewById(R.id.huxiTxt);
        xuezhiTxt = findViewById(R.id.xuezhiTxt);
        signView = findViewById(R.id.signView);

        // The animated header image comes from a local mipmap resource, not from the network.
        ImgLoad.LoadImgGif(R.mipmap.icon_dangan, gifImg);

        //体质
        tizhiView = findViewById(R.id.tizhiView);
        //手环
        shouhuanView = findViewById(R.id.shouhuanView);
        //睡眠
        sleepView = findViewById(R.id.sleepView);
        //体重
        tizhongView = findViewById(R.id.tizhongView);
        // bmiView shares the weight section with tizhongView, but each tile is bound and wired
        // separately.
        bmiView = findViewById(R.id.bmiView);

        //心电
        xindianView = findViewById(R.id.xindianView);
        //尿酸
        niaosuanView = findViewById(R.id.niaosuanView);
        //血压
        xueya1View = findViewById(R.id.xueya1View);
        // xueya1View and xueya2View are two separate tiles, and both lead to the same screen.
        xueya2View = findViewById(R.id.xueya2View);
        //心率
        xinlvView = findViewById(R.id.xinlvView);
        //血糖
        xuetangView = findViewById(R.id.xuetangView);
        //血氧
        xueyangView = findViewById(R.id.xueyangView);
        //呼吸
        huxiView = findViewById(R.id.huxiView);
        //血脂
        xuezhiView = findViewById(R.id.xuezhiView);

        // Must stay after the findViewById calls above, because it dereferences every tile field.
        onClick();
    }

    /**
     * All fifteen listeners start HealthDataActivity with no extras, so the target screen cannot
     * tell which tile was tapped.
     */
    private void onClick() {
        // signView is bound in the first block of lookups, apart from the commented tiles, but it
        // behaves the same as them.
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        xuezhiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        xuetangView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        huxiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        xueyangView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        xueya2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        xinlvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        xueya1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        niaosuanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        xindianView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        bmiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        tizhongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        sleepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        tizhiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
        // shouhuanView has no matching value label in this class; it only navigates.
        shouhuanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HealthDataActivity.class);
            }
        });
    }

    /**
     * Layout whose view ids every findViewById call above relies on.
     */
    @Override
    public int getContentView() {
        return R.layout.activity_health_records;
    }

    /**
     * Two independent fetches: the profile request here and the health values in getData.
     */
    @Override
    protected void initData() {
        // This request uses mContext, unlike the getData requests, which pass null to
        // InterfaceMode.
        new InterfaceMode(mContext).loadUserData(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    // The reply must be a JSON array whose first element is the user object. Any
                    // parse or later error falls into the empty catch below and leaves the profile
                    // lines unchanged.
                    UserDataBean bean = GsonUtil.getModel(new JSONArray(resultMsg).getJSONObject(0).toString(), UserDataBean.class);
                    // The cached user is the base for the merge, so fields the server leaves out
                    // keep their stored values.
                    UserDataBean userdata = MMKUtils.getUserdata();
                    // Merge rule: a field overwrites the cache only when the server sent it
                    // non-null. For example, a reply with nickname null keeps the cached nickname
                    // while still updating a new height.
                    if (bean.getBirthday() != null) {
                        userdata.setBirthday(bean.getBirthday());
                    }
                    if (bean.getGender() != null) {
                        userdata.setGender(bean.getGender());
                    }
                    if (bean.getSignindays() != null) {
                        userdata.setSignindays(bean.getSignindays());
                    }
                    if (bean.getNickname() != null) {
                        userdata.setNickname(bean.getNickname());
                    }
                    if (bean.getName() != null) {
                        userdata.setName(bean.getName());
                    }
                    if (bean.getMobile() != null) {
                        userdata.setMobile(bean.getMobile());
                    }
                    if (bean.getLiveness() != null) {
                        userdata.setLiveness(bean.getLiveness());
                    }
                    if (bean.getWeight() != null) {
                        userdata.setWeight(bean.getWeight());
                    }
                    if (bean.getWechatimg() != null) {
                        userdata.setWechatimg(bean.getWechatimg());
                    }
                    if (bean.getHeight() != null) {
                        userdata.setHeight(bean.getHeight());
                    }
                    if (bean.getId() != null) {
                        userdata.setId(bean.getId());
                    }
                    // The merged user is saved before the views are filled, so the cache holds the
                    // same values that are shown.
                    MMKUtils.setUserData(userdata);

                    nameTxt.setText("昵称：" + userdata.getNickname());
                    // Only a gender of "1" gives the first label. Any other string, such as "0" or
                    // "2", shows the second.
                    genderTxt.setText("性别：" + (userdata.getGender().equals("1") ? "男" : "女"));
                    phoneTxt.setText("手机：" + userdata.getMobile());
                    heightTxt.setText("身高：" + userdata.getHeight() + "cm");
                    // Age is derived from the birthday by TimeUtils.getAge and is set only when a
                    // birthday exists. Otherwise ageTxt keeps its layout text.
                    if (!CommonUtils.isEmpty(userdata.getBirthday())) {
                        ageTxt.setText("年龄：" + TimeUtils.getAge(userdata.getBirthday()));
                    }
                    // Sign-in days and liveness are shown as the raw strings stored on the user,
                    // with no prefix.
                    lianxuDayTxt.setText(userdata.getSignindays());
                    huoyueTxt.setText(userdata.getLiveness());
                } catch (Exception e) {
                }
            }
        });
        // Called right after the profile request is issued, without waiting for its callback.
        // Neither set of results depends on the other.
        getData();
    }

    /**
     * Each request below fetches one record type. An empty reply returns early and leaves the
     * matching label as it was.
     */
    private void getData() {
        //呼吸
        new InterfaceMode(null).examsLatestRecord("huxijia", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty reply means no record, so parsing is skipped.
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    // "devices" holds a JSON array encoded as a string, so it is parsed a second
                    // time. Its first element's "appendix" is itself a JSON string, which Gson
                    // maps to HuXiJiaBean.
                    JSONObject jsonObject = new JSONArray(resultMsg).getJSONObject(0);
                    String devices = jsonObject.getString("devices");
                    JSONObject jsonObject1 = new JSONArray(devices).getJSONObject(0);
                    String appendix = jsonObject1.getString("appendix");
                    String time = jsonObject.getString("time");
                    HuXiJiaBean huXiJiaBean = GsonUtil.getModel(appendix, HuXiJiaBean.class);
                    // The record time is stored on the bean, but only the type reaches the screen.
                    huXiJiaBean.setTime(time);
                    huxiTxt.setText(huXiJiaBean.getType());
                } catch (JSONException e) {
                    // Unlike the ecg callback, JSON errors here are rethrown unchecked rather than
                    // swallowed.
                    throw new RuntimeException(e);
                }
            }
        });

        //舌诊面诊
        new InterfaceMode(null).examsLatestRecord("facediag,tonguediag", new StringCallback() {
            // One request asks for two record types, joined by a comma, and only the first
            // returned record is read.
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONArray(resultMsg).getJSONObject(0);
                    // "summary" is a JSON object stored as a string. Its diseaseName is shown in
                    // tizhiTxt.
                    String summary = jsonObject.getString("summary");
                    JSONObject jsonObject1 = new JSONObject(summary);
                    String diseaseName = jsonObject1.getString("diseaseName");

                    tizhiTxt.setText(diseaseName);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        //最新心电图
        new InterfaceMode(null).examsLatestRecord("ecg", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    // Same nesting as the huxijia record: first record, then the "devices" string
                    // array, then the first device's "appendix" string, which Gson maps to
                    // EcgResultBean.
                    JSONObject jsonObject = new JSONArray(resultMsg).getJSONObject(0);
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("devices"));
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    String appendix = jsonObject1.getString("appendix");
                    EcgResultBean ecgResultBean = GsonUtil.getModel(appendix, EcgResultBean.class);

                    // Any exception in this chain is caught and dropped, so xindianTxt keeps its
                    // previous text.
                    xindianTxt.setText(ecgResultBean.getEcgResult());
                } catch (Exception e) {
                }
            }
        });
        //最后的体征数据
        String type = "XYZBXY001007,XYZBXY001001,lk1591234989246,XYZBXY001004,XYZBXY001005,XYZBXY001002,XYZBXY001003,XYZBXY001008,lk1681869139108,lk1681869139105,XYZBXY001041";
        // Latest values for the comma-separated codes in type. The reply is an array of objects,
        // each with a "code" and a "value" string.
        new InterfaceMode(null).lastValues("", type, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (resultMsg.equals("")) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    // Each element goes to the label matched by its code. Codes in no branch are
                    // ignored, and if a code appears twice, the later element's value wins.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String code = jsonObject1.getString("code");
                        String value = jsonObject1.getString("value");

                        if (code.equals("XYZBXY001008")) {
                            // Decimal values go through CommonUtils.format1 or format2. Either way
                            // the value must parse as a float, or parseFloat throws an unchecked
                            // exception that the JSONException catch does not handle.
                            xuetangTxt.setText(CommonUtils.format1(Float.parseFloat(value)) + "");
                        } else if (code.equals("lk1681869139108")) {
                            // The int cast truncates toward zero. For example, "412.9" is shown as
                            // 412, and a blood pressure of "120.7" is shown as 120.
                            niaosuanTxt.setText((int) Double.parseDouble(value) + "");
                        } else if (code.equals("lk1681869139105")) {
                            xuezhiTxt.setText(CommonUtils.format2(Float.parseFloat(value)) + "");
                        } else if (code.equals("XYZBXY001003")) {
                            shousuoyaTxt.setText((int) Double.parseDouble(value) + "");
                        } else if (code.equals("XYZBXY001002")) {
                            shuzhangyaTxt.setText((int) Double.parseDouble(value) + "");
                        } else if (code.equals("XYZBXY001005")) {
                            xinlvTxt.setText((int) Double.parseDouble(value) + "");
                        } else if (code.equals("XYZBXY001004")) {
                            xueyangTxt.setText((int) Double.parseDouble(value) + "");
                        } else if (code.equals("lk1591234989246")) {
                            // The step count is shown exactly as the server sent it, with no
                            // parsing.
                            bushuTxt.setText(value);
                        } else if (code.equals("XYZBXY001001")) {
                            bmiTxt.setText(CommonUtils.format1(Float.parseFloat(value)) + "");
                        } else if (code.equals("XYZBXY001007")) {
                            tizhongTxt.setText(CommonUtils.format1(Float.parseFloat(value)) + "");
                        } else if (code.equals("XYZBXY001041")) {
                            // The score is sorted into four bands with upper bounds that exclude
                            // the bound itself. For example, 59.9 gives the first label, 60 and 75
                            // the second, 85 the third, and 90 or more the last.
                            float v = Float.parseFloat(value);
                            String shuimianTatus;
                            if (v < 60) {
                                shuimianTatus = "差";
                            } else if (v < 80) {
                                shuimianTatus = "一般";
                            } else if (v < 90) {
                                shuimianTatus = "好";
                            } else {
                                shuimianTatus = "非常好";
                            }
                            shuimianTxt.setText(shuimianTatus);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed element aborts the loop, so labels for elements after it are not
                    // updated.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
