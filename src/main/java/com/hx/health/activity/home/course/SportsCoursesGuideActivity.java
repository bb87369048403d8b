/*
 * Shows a guide image; tapping it closes every activity tracked by the base class except
 * MainActivity, leaving the user on the main screen.
 */
package com.hx.health.activity.home.course;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MainActivity;

public class SportsCoursesGuideActivity extends BaseActivity {

    private ImageView quedingTxt;

    @Override
    protected void initView() {
        setTitleStr("运动课程");

        quedingTxt = (ImageView) findViewById(R.id.quedingImg);
        onclick();
    }

    private void onclick() {
        quedingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is itself in the list and finishes too; only MainActivity instances
                // are skipped.
                for (Activity item : getmActivityList()) {
                    if (item instanceof MainActivity) continue;
                    item.finish();
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sportcourses_guide;
    }

    @Override
    protected void initData() {

    }

}
