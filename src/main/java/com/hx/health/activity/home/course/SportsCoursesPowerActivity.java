/*
 * Lets the user pick one of three durations with radio buttons and writes it straight into the
 * saved course data as "20", "30" or "40". On next it persists the data and opens
 * SportsCoursesActivity. initView loads the user data, registers the listeners, then restores any
 * saved duration by checking the matching button.
 */
package com.hx.health.activity.home.course;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.CourseTuiJianBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;

public class SportsCoursesPowerActivity extends BaseActivity {
    private UserDataBean userDataBean;
    private RadioGroup radioGroup;
    private RadioButton rb1, rb2, rb3;
    private CourseTuiJianBean courseTuiJianBean;
    private TextView nextTxt;

    @Override
    protected void initView() {
        setTitleStr("运动课程");
        userDataBean = MMKUtils.getUserdata();
        nextTxt = (TextView) findViewById(R.id.nextTxt);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        onclick();
        courseTuiJianBean = userDataBean.getCourseSportData();
        if (courseTuiJianBean != null && !CommonUtils.isEmpty(courseTuiJianBean.getMtiontime())) {
            // Tests 20, then 30, then 40. setChecked fires the group's listener, which writes the
            // same value back into courseTuiJianBean. That works because the field is assigned
            // just above.
            if (courseTuiJianBean.getMtiontime().contains("20")) {
                rb1.setChecked(true);
            } else if (courseTuiJianBean.getMtiontime().contains("30")) {
                rb2.setChecked(true);
            } else if (courseTuiJianBean.getMtiontime().contains("40")) {
                rb3.setChecked(true);
            }
        }
    }

    private void onclick() {
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time field is set only by the radio listener or by earlier saved data, so an
                // empty value means no choice yet.
                if (CommonUtils.isEmpty(courseTuiJianBean.getMtiontime())) {
                    ToastUtils.s("请选择");
                    return;
                }

                // Nothing is read from the buttons here because the listener has already updated
                // the bean.
                userDataBean.setCourseSportData(courseTuiJianBean);
                MMKUtils.setUserData(userDataBean);
                StartActivity(SportsCoursesActivity.class);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to its duration string; any other id leaves the value
                // unchanged.
                if (checkedId == R.id.rb1) {
                    courseTuiJianBean.setMtiontime("20");
                } else if (checkedId == R.id.rb2) {
                    courseTuiJianBean.setMtiontime("30");
                } else if (checkedId == R.id.rb3) {
                    courseTuiJianBean.setMtiontime("40");
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sportpower;
    }
}
