/*
 * Shows the intro banner and then hands off to LoginActivity. Both exits, skip and the next
 * button, store ISGUIDE as true through MMKUtils, start login and finish this activity so back
 * does not return to it. The banner's scroll callback decides which of the two buttons is visible.
 */
package com.hx.health.activity.login;

import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.utils.MMKUtils;
import com.hx.health.widget.GuideBanner;

public class GuideActivity extends BaseActivity{
    private TextView skipTxt;
    private GuideBanner banner;
    private TextView nextTxt;
    private int mPosition =0;
    @Override
    protected void initView() {
        skipTxt = findViewById(R.id.skipTxt);
        setTitleVisible(View.GONE);
        skipTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMKUtils.putBoolean(MMKUtils.ISGUIDE,true);
                StartActivity(LoginActivity.class);
                finish();
            }
        });
        nextTxt = findViewById(R.id.nextTxt);
        banner = findViewById(R.id.banner);
        // The lambda parameter shadows the field, hence this.mPosition; the stored value is not
        // read anywhere else in this class.
        banner.setSrollEnd(mPosition->{
            this.mPosition = mPosition;
            // Only at position 4 is the next button shown in place of skip; every other position
            // shows skip again.
            if(mPosition==4){
                skipTxt.setVisibility(View.GONE);
                nextTxt.setVisibility(View.VISIBLE);
            }else{
                skipTxt.setVisibility(View.VISIBLE);
                nextTxt.setVisibility(View.GONE);
            }
        });
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the same flag as skip before leaving, so both exits mark the guide as seen.
                MMKUtils.putBoolean(MMKUtils.ISGUIDE,true);
                StartActivity(LoginActivity.class);
                finish();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initData() {

    }
}
