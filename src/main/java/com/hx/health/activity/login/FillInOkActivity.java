/*
 * Completion screen reached from ChooseHeadImgActivity's next button; its one button opens
 * MainActivity, and initData does nothing.
 */
package com.hx.health.activity.login;

import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MainActivity;

public class FillInOkActivity extends BaseActivity{
    private TextView nextTxt;
    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        nextTxt = findViewById(R.id.nextTxt);
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(MainActivity.class);
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_fillinok;
    }

    @Override
    protected void initData() {

    }
}
