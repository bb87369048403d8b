/*
 * Fetches a recommended exercise plan and shows it as a seven-day course picker. getSportRecommend
 * requests the plan, parses the prescriptions into listPrescription, then calls setDateView.
 * setDateView labels seven radio buttons from the plan's start date and maps each weekday label to
 * a day key ("d1".."d5") in mapDate. It also selects today. Selecting a day runs findSelectedDay,
 * which shows a rest notice on weekend labels or looks up that day's prescription. setClassView
 * turns the prescription into groups held in mClassDataList. Each group row nests a two-column
 * grid of actions whose taps open the video player.
 */
package com.hx.health.activity.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MyVideoViewActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.sport.Actions;
import com.hx.health.bean.sport.ActionsType;
import com.hx.health.bean.sport.ExerciseDataBean;
import com.hx.health.bean.sport.Prescription;
import com.hx.health.bean.sport.Prescriptions;
import com.hx.health.bean.sport.SportClassData;
import com.hx.health.mode.AppModel;
import com.hx.health.okhttp.OkHttpUtils;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.StringUtils;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportRecActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    /**
     * Rows of the outer list, one SportClassData per exercise group. It is emptied on every day
     * change and refilled by setClassView.
     */
    private List<SportClassData> mClassDataList = new ArrayList<>();
    /**
     * Stays null until the request succeeds and its JSON parses, and the lookups below return
     * early while it is null or empty.
     */
    private List<Prescriptions> listPrescription;//详细的处方
    /**
     * Maps each radio button's label text to a prescription day key. Weekend labels map to an
     * empty string.
     */
    private Map<String, String> mapDate = new HashMap<>();
    private RadioGroup radioGroup;
    private RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7;
    private TextView xiuxiTxt;//休息日

    private TextView titleTxt, qiankaTxt, timeTxt, dengjiTxt;
    private View sportView;


    @Override
    protected void initView() {
        setTitleStr("运动课程");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        xiuxiTxt = (TextView) findViewById(R.id.xiuxiTxt);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        myQuickAdapter = new MyQuickAdapter(mClassDataList);
        recyclerView.setAdapter(myQuickAdapter);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);
        rb5 = (RadioButton) findViewById(R.id.rb5);
        rb6 = (RadioButton) findViewById(R.id.rb6);
        rb7 = (RadioButton) findViewById(R.id.rb7);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // The list is emptied before the lookup, so a day with no matching prescription
                // shows no groups rather than the previous day's.
                mClassDataList.clear();
                myQuickAdapter.notifyDataSetChanged();
                if (checkId == rb1.getId()) {
                    // Each branch keys the lookup by the button's current label, which setDateView
                    // assigned. Labels are blank until the request succeeds.
                    findSelectedDay(listPrescription, mapDate.get(rb1.getText().toString()), rb1.getText().toString());
                } else if (checkId == rb2.getId()) {
                    findSelectedDay(listPrescription, mapDate.get(rb2.getText().toString()), rb2.getText().toString());
                } else if (checkId == rb3.getId()) {
                    findSelectedDay(listPrescription, mapDate.get(rb3.getText().toString()), rb3.getText().toString());
                } else if (checkId == rb4.getId()) {
                    findSelectedDay(listPrescription, mapDate.get(rb4.getText().toString()), rb4.getText().toString());
                } else if (checkId == rb5.getId()) {
                    findSelectedDay(listPrescription, mapDate.get(rb5.getText().toString()), rb5.getText().toString());
                } else if (checkId == rb6.getId()) {
                    findSelectedDay(listPrescription, mapDate.get(rb6.getText().toString()), rb6.getText().toString());
                } else if (checkId == rb7.getId()) {
                    findSelectedDay(listPrescription, mapDate.get(rb7.getText().toString()), rb7.getText().toString());
                }
            }
        });

        titleTxt = (TextView) findViewById(R.id.titleTxt);
        qiankaTxt = (TextView) findViewById(R.id.qiankaTxt);
        timeTxt = (TextView) findViewById(R.id.timeTxt);
        dengjiTxt = (TextView) findViewById(R.id.dengjiTxt);
        sportView = findViewById(R.id.sportView);


    }

    @Override
    protected void initData() {
        getSportRecommend();

    }

    //运动推荐数据
    private void getSportRecommend() {
        // Without the cookie no request is made and only a toast is shown.
        if (CommonUtils.isEmpty(AppModel.ralrabex_cookie)) {
            ToastUtils.s("数据错误请重试");
            return;
        }
        Log.d("akuy_lkcookie", "requesting sport recommendation");
        OkHttpUtils.getWithStringRequest(AppModel.ralrabex_cookie, Urls.SPORT_RECOMMENDATION, mContext, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (!StringUtils.isEmpty(resultMsg)) {
                    Gson gson = new Gson();
                    // The response is a JSON array of plan records, and only the first record is
                    // used.
                    ArrayList<ExerciseDataBean> dataBeans = gson.fromJson(resultMsg, new TypeToken<ArrayList<ExerciseDataBean>>() {
                            }.getType());
                    if (dataBeans != null && dataBeans.size() > 0) {
                        ExerciseDataBean exerciseDataBean = dataBeans.get(0);
                        String begindate = exerciseDataBean.getBegindate();
                        // The plan's "data" field is itself a JSON string, so it is parsed again
                        // to reach its "prescriptions" array.
                        String data = exerciseDataBean.getData();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray array = jsonObject.optJSONArray("prescriptions");
                            SportRecActivity.this.listPrescription = gson.fromJson(array.toString(), new TypeToken<ArrayList<Prescriptions>>() {
                            }.getType());
                        } catch (Exception e) {
                            // If parsing fails, listPrescription keeps its previous value, and
                            // setDateView still runs so the day labels appear.
                            e.printStackTrace();
                        }
                        // Called after the prescriptions are stored, so the automatic selection of
                        // today can find them.
                        setDateView(begindate);
                    }
                }
            }
        });
    }

    //初始化日期
    private void setDateView(String willUp) {
        // willUpDay is the plan start date at midnight. Day n adds n days in milliseconds.
        long willUpDay = TimeUtils.string2Millis(willUp, "yyyy-MM-dd");
        String day1 = TimeUtils.getWeekToData(willUpDay);
        String day2 = TimeUtils.getWeekToData(willUpDay + 24 * 60 * 60 * 1000);
        // The int product stays in range. Six days is 518,400,000, which is widened to long when
        // added to willUpDay.
        String day3 = TimeUtils.getWeekToData(willUpDay + 24 * 60 * 60 * 1000 * 2);
        String day4 = TimeUtils.getWeekToData(willUpDay + 24 * 60 * 60 * 1000 * 3);
        String day5 = TimeUtils.getWeekToData(willUpDay + 24 * 60 * 60 * 1000 * 4);
        String day6 = TimeUtils.getWeekToData(willUpDay + 24 * 60 * 60 * 1000 * 5);
        String day7 = TimeUtils.getWeekToData(willUpDay + 24 * 60 * 60 * 1000 * 6);
        rb1.setText(day1);
        rb2.setText(day2);
        rb3.setText(day3);
        rb4.setText(day4);
        rb5.setText(day5);
        rb6.setText(day6);
        rb7.setText(day7);
        // Key pool for the five weekdays in the seven-day window. Each weekday label takes the
        // next key in order.
        List<String> listDate = new ArrayList<>();
        listDate.add("d1");
        listDate.add("d2");
        listDate.add("d3");
        listDate.add("d4");
        listDate.add("d5");

        // Example: if the labels run Wednesday to Tuesday, Wed→d1, Thu→d2, Fri→d3, the labels
        // containing 六 or 日 map to "", Mon→d4 and Tue→d5.
        if (rb1.getText().toString().contains("六") || rb1.getText().toString().contains("日")) {
            mapDate.put(rb1.getText().toString(), "");
        } else {
            mapDate.put(rb1.getText().toString(), listDate.get(0));
            listDate.remove(0);
        }
        if (rb2.getText().toString().contains("六") || rb2.getText().toString().contains("日")) {
            mapDate.put(rb2.getText().toString(), "");
        } else {
            mapDate.put(rb2.getText().toString(), listDate.get(0));
            listDate.remove(0);
        }
        if (rb3.getText().toString().contains("六") || rb3.getText().toString().contains("日")) {
            mapDate.put(rb3.getText().toString(), "");
        } else {
            mapDate.put(rb3.getText().toString(), listDate.get(0));
            listDate.remove(0);
        }
        if (rb4.getText().toString().contains("六") || rb4.getText().toString().contains("日")) {
            mapDate.put(rb4.getText().toString(), "");
        } else {
            mapDate.put(rb4.getText().toString(), listDate.get(0));
            listDate.remove(0);
        }
        if (rb5.getText().toString().contains("六") || rb5.getText().toString().contains("日")) {
            mapDate.put(rb5.getText().toString(), "");
        } else {
            mapDate.put(rb5.getText().toString(), listDate.get(0));
            listDate.remove(0);
        }
        if (rb6.getText().toString().contains("六") || rb6.getText().toString().contains("日")) {
            mapDate.put(rb6.getText().toString(), "");
        } else {
            mapDate.put(rb6.getText().toString(), listDate.get(0));
            listDate.remove(0);
        }
        if (rb7.getText().toString().contains("六") || rb7.getText().toString().contains("日")) {
            mapDate.put(rb7.getText().toString(), "");
        } else {
            mapDate.put(rb7.getText().toString(), listDate.get(0));
            listDate.remove(0);
        }

        // Picks the first label that contains today's weekday text. If none matches, nothing is
        // checked and the list stays empty.
        String weekToNow = TimeUtils.getWeekToNow(System.currentTimeMillis());
        if (rb1.getText().toString().contains(weekToNow)) {
            // Checking a button in the group also fires the group's listener, which clears the
            // list and runs the same lookup that the next line repeats.
            rb1.setChecked(true);
            findSelectedDay(listPrescription, mapDate.get(rb1.getText().toString()), rb1.getText().toString());
        } else if (rb2.getText().toString().contains(weekToNow)) {
            rb2.setChecked(true);
            findSelectedDay(listPrescription, mapDate.get(rb2.getText().toString()), rb2.getText().toString());
        } else if (rb3.getText().toString().contains(weekToNow)) {
            rb3.setChecked(true);
            findSelectedDay(listPrescription, mapDate.get(rb3.getText().toString()), rb3.getText().toString());
        } else if (rb4.getText().toString().contains(weekToNow)) {
            rb4.setChecked(true);
            findSelectedDay(listPrescription, mapDate.get(rb4.getText().toString()), rb4.getText().toString());
        } else if (rb5.getText().toString().contains(weekToNow)) {
            rb5.setChecked(true);
            findSelectedDay(listPrescription, mapDate.get(rb5.getText().toString()), rb5.getText().toString());
        } else if (rb6.getText().toString().contains(weekToNow)) {
            rb6.setChecked(true);
            findSelectedDay(listPrescription, mapDate.get(rb6.getText().toString()), rb6.getText().toString());
        } else if (rb7.getText().toString().contains(weekToNow)) {
            rb7.setChecked(true);
            findSelectedDay(listPrescription, mapDate.get(rb7.getText().toString()), rb7.getText().toString());
        }


    }

    //检查获取所选星期
    private void findSelectedDay(List<Prescriptions> list, final String date, String day) {
        // Labels containing 日 or 六 are rest days. They show the rest notice and hide the course
        // header.
        if (day.contains("日") || day.contains("六")) {
            xiuxiTxt.setVisibility(View.VISIBLE);
            sportView.setVisibility(View.GONE);
        } else {
            xiuxiTxt.setVisibility(View.GONE);
            sportView.setVisibility(View.VISIBLE);
            // The early return leaves the header visible but unchanged when no prescriptions were
            // parsed.
            if (listPrescription == null || listPrescription.size() == 0) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                Prescriptions prescriptions = list.get(i);
                // Only the first prescription whose date equals the mapped key is shown. A blank
                // or unmatched key shows nothing.
                if (date.equals(prescriptions.getDate())) {
                    setClassView(prescriptions);
                    break;
                }
            }
        }
    }

    //设置课程类型
    private void setClassView(Prescriptions prescriptions) {
        // Builds up to four groups in the order stretch, strength, aerobic, warm-up. Groups whose
        // action list is empty are skipped.
        Prescription prescription = prescriptions.getPrescription();
        titleTxt.setText(prescription.getClassName());
        dengjiTxt.setText(prescription.getIntensity());
        List<SportClassData> classDataList = new ArrayList<>();
        ActionsType stretch = prescription.getStretch();
        if (stretch != null) {
            SportClassData sportClassData = getSportClassData(stretch);
            if (sportClassData != null) {
                sportClassData.setName("拉伸放松");
                classDataList.add(sportClassData);
                // Each group with a target rate overwrites qiankaTxt. The last non-empty one in
                // build order wins, so a warm-up rate beats the others, and the text is not
                // cleared when no group has a rate.
                if (!CommonUtils.isEmpty(stretch.getTargetRate())) {
                    qiankaTxt.setText(stretch.getTargetRate());
                }
            }
        }
        ActionsType strength = prescription.getStrength();
        if (strength != null) {
            SportClassData sportClassData = getSportClassData(strength);
            if (sportClassData != null) {
                sportClassData.setName("力量训练");
                classDataList.add(sportClassData);
                if (!CommonUtils.isEmpty(strength.getTargetRate())) {
                    qiankaTxt.setText(strength.getTargetRate());
                }
            }
        }
        ActionsType aerobic = prescription.getAerobic();
        if (aerobic != null) {
            SportClassData sportClassData = getSportClassData(aerobic);
            if (sportClassData != null) {
                sportClassData.setName("有氧运动");
                classDataList.add(sportClassData);
                if (!CommonUtils.isEmpty(aerobic.getTargetRate())) {
                    qiankaTxt.setText(aerobic.getTargetRate());
                }
            }
        }
        ActionsType warmUp = prescription.getWarmUp();
        if (warmUp != null) {
            SportClassData sportClassData = getSportClassData(warmUp);
            if (sportClassData != null) {
                sportClassData.setName("热身运动");
                classDataList.add(sportClassData);
                if (!CommonUtils.isEmpty(warmUp.getTargetRate())) {
                    qiankaTxt.setText(warmUp.getTargetRate());
                }
            }
        }
        mClassDataList.clear();
        // Reversing gives the display order warm-up, aerobic, strength, stretch.
        Collections.reverse(classDataList);
        mClassDataList.addAll(classDataList);
        myQuickAdapter.notifyDataSetChanged();
        Log.e("akuy_classDataList", classDataList.size() + "=====");
    }

    //设置时间
    private String getExerciseTotalTime(int min, int sec) {
        // Builds a readable total. For example, (3, 0) gives "3分", (0, 20) gives "20秒", and (2, 5)
        // gives "2分5秒".
        if (min == 0 && sec == 0) {
            return "0秒";
        } else if (min == 0 && sec != 0) {
            return sec + "秒";
        } else if (min != 0 && sec == 0) {
            return min + "分";
        } else {
            return min + "分" + sec + "秒";
        }
    }


    //根据类型设置动作组
    private SportClassData getSportClassData(ActionsType actionsType) {
        // Returns null when the group has no actions or its first action is null, so callers drop
        // that group. Otherwise it takes the first action's image as the cover.
        SportClassData sportClassData = new SportClassData();
        sportClassData.setFeel(actionsType.getFeeling());
        sportClassData.setActionsType(actionsType);
        List<Actions> actions = actionsType.getActions();
        if (actions == null || actions.size() == 0) return null;
        Actions actions1 = actions.get(0);
        if (actions1 == null) return null;
        sportClassData.setImageUrl(actions1.getImg());
        ArrayList<String> listVideo = new ArrayList<>();
        int duration = 0;
        // Sums the action durations and collects one video URL per action in action order. The
        // nested adapter depends on this order to match URLs to actions by position.
        for (int i = 0; i < actions.size(); i++) {
            Actions actions2 = actions.get(i);
            duration += actions2.getDuration();
            String videoUrl = actions2.getUrl();
            listVideo.add(videoUrl);
        }
        // For example, durations 45, 90 and 30 sum to 165, which gives "02:45".
        sportClassData.setDuration(secondToMinute(duration));
        sportClassData.setVideoUrlList(listVideo);
        return sportClassData;
    }

    /**
     * 秒转换为 分：秒  十秒以下补0
     */
    private String secondToMinute(int secondS) {
        //计算分钟
        int minute = secondS / 60;
        //计算秒钟
        int second = secondS - 60 * minute;
        // minute = secondS / 60 and second is the remainder. For 605 that is 10 and 5, giving
        // "10:05". Minutes past 99 just take more digits.
        String minuteS = String.valueOf(minute);
        String secondStr = String.valueOf(second);
        String minutes = minute < 10 ? "0" + minute : minuteS;
        String seconds = second < 10 ? "0" + second : secondStr;
        return minutes + ":" + seconds;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sport;
    }


    /**
     * Binds one action tile inside a group. Its items are the group's video URLs, while the name
     * and image come from the action at the same index in dd.
     */
    public class MyQuickAdapter2 extends QuickAdapter<String> {
        private SportClassData dd;

        public MyQuickAdapter2(SportClassData dd, List<String> datas) {
            super(datas);
            this.dd = dd;
        }

        @Override
        public void convert(final VH holder, String data, final int position) {
            ImageView picImg = holder.getView(R.id.picImg);
            TextView contentTxt = holder.getView(R.id.contentTxt);
            TextView timeTxt = holder.getView(R.id.timeTxt);
            // position indexes both the action list and the URL list, which getSportClassData
            // built to the same length and order.
            contentTxt.setText(dd.getActionsType().getActions().get(position).getName());
            ImgLoad.LoadImgCornerRadius(dd.getActionsType().getActions().get(position).getImg(), picImg, 15);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole URL list plus the tapped index, so the player can start at
                    // this action and move through the rest of the group.
                    Intent intent = new Intent(mContext, MyVideoViewActivity.class);
                    intent.putStringArrayListExtra("videoList", dd.getVideoUrlList());
                    intent.putExtra("mIndex", position);
                    intent.putExtra("title", dd.getName());
                    startActivity(intent);

                }
            });
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_sport2;
        }
    }

    public class MyQuickAdapter extends QuickAdapter<SportClassData> {
        public MyQuickAdapter(List<SportClassData> datas) {
            super(datas);
        }

        @Override
        public void convert(final VH holder, SportClassData data, final int position) {
            RecyclerView item_recycleview = holder.getView(R.id.item_recycleview);
            TextView titleTxt = holder.getView(R.id.titleTxt);
            // The group title is its name followed by its action count, for example "力量训练3个" for
            // three strength actions.
            titleTxt.setText(data.getName() + data.getVideoUrlList().size() + "个");
            item_recycleview.setLayoutManager(new GridLayoutManager(mContext, 2));
            // A new two-column inner adapter is created on every bind, over the group's own URL
            // list.
            MyQuickAdapter2 myQuickAdapter2 = new MyQuickAdapter2(data, data.getVideoUrlList());
            item_recycleview.setAdapter(myQuickAdapter2);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_sport;
        }
    }
}
