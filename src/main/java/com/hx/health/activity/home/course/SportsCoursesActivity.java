/*
 * Lets the user pick one or more of five sport goals and saves them. initData loads the stored
 * user data and ticks each box whose label occurs in the saved tag string. The confirm button
 * builds a tag string from the ticked boxes in fixed order, puts it on the user's course sport
 * data, stores it on the server under "hxhealthsporttags", and after success writes the user data
 * locally and opens the guide screen. The confirm listener relies on userDataBean, which initData
 * sets.
 */
package com.hx.health.activity.home.course;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.CourseTuiJianBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;

public class SportsCoursesActivity extends BaseActivity {

    private CheckBox cb1, cb2, cb3, cb4, cb5;
    private TextView quedingTxt;

    @Override
    public int getContentView() {
        return R.layout.activity_sportcourses;
    }

    @Override
    protected void initView() {
        setTitleStr("运动课程");

        quedingTxt = (TextView) findViewById(R.id.quedingTxt);
        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        cb3 = (CheckBox) findViewById(R.id.cb3);
        cb4 = (CheckBox) findViewById(R.id.cb4);
        cb5 = (CheckBox) findViewById(R.id.cb5);
        onclick();
    }

    private void onclick() {
        quedingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one box must be ticked; otherwise a toast is shown and nothing is sent.
                if (!cb1.isChecked() && !cb2.isChecked() && !cb3.isChecked() && !cb4.isChecked() && !cb5.isChecked()) {
                    ToastUtils.s("请选择类型");
                    return;
                }

                // Each ticked label is appended with a trailing comma, e.g. cb1 and cb3 give
                // "减脂减重,日常调养,".
                String tags = "";
                if (cb1.isChecked()) {
                    tags += "减脂减重,";
                }
                if (cb2.isChecked()) {
                    tags += "疾病康养,";
                }
                if (cb3.isChecked()) {
                    tags += "日常调养,";
                }
                if (cb4.isChecked()) {
                    tags += "体态修复,";
                }
                if (cb5.isChecked()) {
                    tags += "抗衰益智,";
                }

                String finalTags = tags;
                // Requires initData to have set userDataBean and a non-null course sport data
                // object, or this throws NullPointerException.
                CourseTuiJianBean courseBean = userDataBean.getCourseSportData();
                courseBean.setTags(finalTags);

                new InterfaceMode(mContext).storageSet("hxhealthsporttags", GsonUtil.getJson(courseBean), new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        // Local storage is written, and the guide opened, only after the server
                        // call succeeds.
                        userDataBean.setCourseSportData(courseBean);
                        MMKUtils.setUserData(userDataBean);
                        StartActivity(SportsCoursesGuideActivity.class);
                    }
                });

            }
        });
    }

    private UserDataBean userDataBean;

    @Override
    protected void initData() {
        userDataBean = MMKUtils.getUserdata();
        String sportTags="";
        if (userDataBean.getCourseSportData()!=null && !CommonUtils.isEmpty(userDataBean.getCourseSportData().getTags())) {
            sportTags = userDataBean.getCourseSportData().getTags();
        }

        // With nothing saved, every box stays unticked.
        if (CommonUtils.isEmpty(sportTags)) {
            return;
        }

        // Matching is by substring, so the order and commas of the saved string don't matter.
        if (sportTags.contains("减脂减重")) cb1.setChecked(true);
        if (sportTags.contains("疾病康养")) cb2.setChecked(true);
        if (sportTags.contains("日常调养")) cb3.setChecked(true);
        if (sportTags.contains("体态修复")) cb4.setChecked(true);
        if (sportTags.contains("抗衰益智")) cb5.setChecked(true);
    }

}
