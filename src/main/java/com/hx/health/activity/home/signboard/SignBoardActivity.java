/*
 * Runs the daily sign-in screen: a calendar fragment inside fl_content, a fold toggle, a per-day
 * summary of eaten, consumed and remaining calories, three record shortcuts and a sign-in button.
 * Each onResume fetches the sign-in records into signList. setView then rebuilds signinDatas from
 * that list, fills the summary for one date and stores the date in mDate. setSignData pushes the
 * signed dates to the static CalendarDateController and replaces the calendar fragment. Tapping a
 * calendar day calls setView again, and the fold state lives in the static
 * CalendarDateController.FOLD, which shouzhe flips and setZheView reads.
 */
package com.hx.health.activity.home.signboard;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.check.HandWCheckupActivity;
import com.hx.health.bean.SignBean;
import com.hx.health.mode.AppModel;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ScreenUtil;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.talrovel.librarycalendar.controller.CalendarDateController;
import com.talrovel.librarycalendar.data.CalendarDate;
import com.talrovel.librarycalendar.fragment.CalendarViewFragment;
import com.talrovel.librarycalendar.fragment.CalendarViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日签到
 */
public class SignBoardActivity extends BaseActivity implements CalendarViewFragment.OnDateClickListener {

    private View fl_content;
    private TextView zheTxt;
    private ImageView zheImg;
    private View zheView;
    private TextView yisheruTxt;
    private TextView kesheruTxt;
    private TextView xiaohaoTxt;
    private ImageView tizhongImg;
    private ImageView yundongImg;
    private ImageView canyinImg;
    private View tizhongView;
    private View yundongView;
    private View canyinView;
    private TextView submitTxt;
    /**
     * Server sign-in records, replaced wholesale after each successful load or sign-in; setView
     * scans it for the shown date.
     */
    private List<SignBean> signList = new ArrayList<>();
    /**
     * Date shown in the summary, in yyyy-MM-dd form; only setView assigns it, and the submit and
     * meal handlers read it.
     */
    private String mDate;

    @Override
    protected void initView() {
        setTitleStr("每日签到");
        // FOLD is set true only so that the shouzhe call below flips it to false: the screen opens
        // with the calendar expanded to 295dp and the toggle reading 收起.
        CalendarDateController.FOLD = true;

        fl_content = findViewById(R.id.fl_content);
        zheTxt = findViewById(R.id.zheTxt);
        zheImg = findViewById(R.id.zheImg);
        zheView = findViewById(R.id.zheView);
        yisheruTxt = findViewById(R.id.yisheruTxt);
        kesheruTxt = findViewById(R.id.kesheruTxt);
        xiaohaoTxt = findViewById(R.id.xiaohaoTxt);
        yundongView = findViewById(R.id.yundongView);
        tizhongView = findViewById(R.id.tizhongView);
        canyinView = findViewById(R.id.canyinView);
        tizhongImg = findViewById(R.id.tizhongImg);
        yundongImg = findViewById(R.id.yundongImg);
        canyinImg = findViewById(R.id.canyinImg);
        submitTxt = findViewById(R.id.submitTxt);

        onclick();
        setZheView();
        shouzhe();
    }

    /**
     * Label and icon mirror FOLD: folded shows 查看全部 with the expand icon, unfolded shows 收起 with
     * the collapse icon.
     */
    private void setZheView() {
        if (CalendarDateController.FOLD) {
            zheTxt.setText("查看全部");
            zheImg.setImageResource(R.mipmap.icon_zk);
        } else {
            zheTxt.setText("收起");
            zheImg.setImageResource(R.mipmap.icon_sq);
        }
    }

    /**
     * Flips the fold state, resizes the calendar container to 95dp when folded or 295dp when
     * unfolded, refreshes the toggle, and rebuilds the calendar fragment without changing its sign
     * marks, because null is passed.
     */
    private void shouzhe() {
        CalendarDateController.FOLD = !CalendarDateController.FOLD;
        final int height;
        if (CalendarDateController.FOLD) {
            height = ScreenUtil.dip2px(95f);
        } else {
            height = ScreenUtil.dip2px(295f);
        }
        // Posted to run later on the UI thread so getMeasuredWidth has a value to read; the width
        // is written back as measured and only the height changes.
        fl_content.post(new Runnable() {
            @Override
            public void run() {
                int width = fl_content.getMeasuredWidth();
                ViewGroup.LayoutParams params = fl_content.getLayoutParams();
                params.width = width;
                params.height = height;
                fl_content.setLayoutParams(params);
            }
        });
        setZheView();
        setSignData(null);
    }

    /**
     * 点击事件
     */
    private void onclick() {
        zheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shouzhe();
            }
        });
        //提交签到
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signing in happens only when the selected date is today and the button reads 签到;
                // a past day, or a day already showing 已签到, does nothing.
                if (TimeUtils.getNowTimeString("yyyy-MM-dd").equals(mDate) && submitTxt.getText().toString().equals("签到")) {
                    InterfaceMode interfaceMode = new InterfaceMode(mContext);
                    interfaceMode.signinSign(new StringCallback() {

                        @Override
                        protected void onSuccess(String resultMsg) {
                            // The toast appears before the body is checked, so an empty response
                            // still reports success but leaves signList and the calendar
                            // unchanged.
                            ToastUtils.s("签到成功");
                            if (CommonUtils.isEmpty(resultMsg)) return;
                            ArrayList<SignBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<SignBean>>() {
                            }.getType());
                            signList.clear();
                            signList.addAll(list);
                            setView(TimeUtils.getNowTimeString("yyyy-MM-dd"));
                            // This passes the signinDatas field that setView has just rebuilt, so
                            // the calendar receives the updated signed dates.
                            setSignData(signinDatas);
                        }
                    });

                }
            }
        });
        tizhongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(HandWCheckupActivity.class);
            }
        });
        yundongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(SportRecordActivity.class);
            }
        });
        canyinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,MealsRecordActivity.class);
                // The selected date, not necessarily today, is passed under the key data, so meal
                // records open for the day being shown.
                intent.putExtra("data",mDate);
                startActivity(intent);
            }
        });
    }

    /**
     * Resets every summary field first, so a date with no record shows zeros, unchecked icons and
     * 签到. The loop then gathers all signed dates into signinDatas and fills the summary from the
     * entry whose date equals the argument. Dates are compared as plain strings, so the argument
     * must match the server's date strings exactly.
     */
    private void setView(String date) {
        //默认
        tizhongImg.setImageResource(R.mipmap.icon_xuanze2);
        canyinImg.setImageResource(R.mipmap.icon_xuanze2);
        yundongImg.setImageResource(R.mipmap.icon_xuanze2);
        xiaohaoTxt.setText("0");
        yisheruTxt.setText("0");
        submitTxt.setText("签到");
        // The button colour marks whether the shown date is today: blue for today, grey for any
        // other day.
        if (TimeUtils.getNowTimeString("yyyy-MM-dd").equals(date)) {
            submitTxt.setBackgroundResource(R.drawable.bg_blue1);
        } else {
            submitTxt.setBackgroundResource(R.drawable.bg_grey8);
        }
        // AppModel.totalkcal is a string; when it is empty, no daily target is shown and the field
        // reads "-".
        if (!AppModel.totalkcal.equals("")) {
            kesheruTxt.setText(AppModel.totalkcal);
        } else {
            kesheruTxt.setText("-");
        }
        // Cleared before the loop so that repeated calls do not pile up duplicate dates.
        signinDatas.clear();
        mDate = date;
        for (int i = 0; i < signList.size(); i++) {
            // The flags are compared with the literal string "true"; any other value counts as not
            // done.
            if (signList.get(i).getSignin().equals("true")) {
                signinDatas.add(signList.get(i).getDate());
            }
            if (date.equals(signList.get(i).getDate())) {
                if (TimeUtils.getNowTimeString("yyyy-MM-dd").equals(date)) {
                    submitTxt.setBackgroundResource(R.drawable.bg_blue1);
                } else {
                    submitTxt.setBackgroundResource(R.drawable.bg_grey8);
                }
                if (signList.get(i).getSignin().equals("true")) {
                    submitTxt.setText("已签到");
                } else {
                    submitTxt.setText("签到");
                }
                xiaohaoTxt.setText(CommonUtils.format1(Double.parseDouble(signList.get(i).getConsume())));
                yisheruTxt.setText(CommonUtils.format1(Double.parseDouble(signList.get(i).getIntake())));
                if (!AppModel.totalkcal.equals("")) {
                    // Remaining intake is the daily target minus this day's intake, e.g. a target
                    // of 1800 and an intake of 650 give 1150 before format1 formats it. It is set
                    // only when a target exists; otherwise the "-" written above stays.
                    kesheruTxt.setText(CommonUtils.format1(Float.parseFloat(AppModel.totalkcal) - Double.parseDouble(signList.get(i).getIntake())) + "");
                }
                if (signList.get(i).getWeight().equals("true")) {
                    tizhongImg.setImageResource(R.mipmap.icon_xuanze);
                } else {
                    tizhongImg.setImageResource(R.mipmap.icon_xuanze2);
                }
                if (signList.get(i).getRun().equals("true")) {
                    yundongImg.setImageResource(R.mipmap.icon_xuanze);
                } else {
                    yundongImg.setImageResource(R.mipmap.icon_xuanze2);
                }
                if (signList.get(i).getFood().equals("true")) {
                    canyinImg.setImageResource(R.mipmap.icon_xuanze);
                } else {
                    canyinImg.setImageResource(R.mipmap.icon_xuanze2);
                }
            }
        }
    }

    /**
     * Holds the signed dates from the last setView call. setView refills it and callers pass it to
     * setSignData, whose parameter of the same name shadows it.
     */
    List<String> signinDatas = new ArrayList<>();

    /**
     * 日历
     */
    public void setSignData(List<String> signinDatas) {
        // Marks are pushed only when the list is non-empty, so an empty or null list keeps earlier
        // marks. The fragment is replaced on every call made before state is saved so the calendar
        // redraws; onResume reloads and redraws it otherwise.
        if (signinDatas != null && signinDatas.size() > 0) {
            CalendarDateController.setSignDataList(signinDatas);
        }
        if (this.getSupportFragmentManager().isStateSaved()) return;
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_content, CalendarViewPagerFragment.newInstance(true));
        fragmentTransaction.commit();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sign;
    }

    /**
     * Loading happens in onResume instead, so the records reload every time the screen comes back
     * to the front, such as on returning from a record screen opened here.
     */
    @Override
    protected void initData() {

    }

    /**
     * 获取列表
     */
    private void getData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.signinList(new StringCallback() {

            @Override
            protected void onSuccess(String resultMsg) {
                Log.e("akuy_xs", resultMsg);
                // An empty body leaves the previous records and view untouched.
                if (CommonUtils.isEmpty(resultMsg)) return;
                ArrayList<SignBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<SignBean>>() {
                }.getType());
                signList.clear();
                signList.addAll(list);
                // After a reload the summary always switches back to today, even if another day
                // was selected before.
                setView(TimeUtils.getNowTimeString("yyyy-MM-dd"));
                setSignData(signinDatas);
            }
        });
        if (!AppModel.totalkcal.equals("")) {
            kesheruTxt.setText(AppModel.totalkcal);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onDateClick(CalendarDate date) {
        int year = date.getSolar().solarYear;
        int month = date.getSolar().solarMonth;
        int day = date.getSolar().solarDay;
        Log.e("akuy_x", year + "-" + month + "-" + day);
        String monthstr = "", daystr = "";
        if (month < 10) {
            monthstr = "0" + month;
        } else {
            monthstr = "" + month;
        }
        if (day < 10) {
            daystr = "0" + day;
        } else {
            daystr = "" + day;
        }
        setView(year + "-" + monthstr + "-" + daystr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller keeps static fields such as FOLD, so it is told to clear its data when
        // this screen is destroyed rather than carrying that data into the next opening.
        CalendarDateController.ClearData();

    }
}
