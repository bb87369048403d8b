/*
 * Chronic-disease management screen with two fixed tabs, blood pressure and blood sugar, each
 * backed by its own checkup fragment. initView swaps the base title bar for the layout's own title
 * text and back button and binds the tab strip and pager. initData needs those bound views, so it
 * must run after initView; it fills the pager and links it to the tab strip.
 */
package com.hx.health.activity.check;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.fragment.child.BloodPressureCheckupFragment;
import com.hx.health.fragment.child.BloodSugarCheckupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 慢病
 */
public class ManBingActivity extends BaseBlueToothActivity {

    private SlidingTabLayout slideTab;
    private ViewPager viewPage;
    private View backView;

    private TextView titleTxt;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> title = new ArrayList<>();

    private void setPageTopView() {
        // The base title bar is hidden so that only the layout's titleTxt and backView header
        // shows; tapping the back view closes the activity.
        setTitleVisible(View.GONE);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        titleTxt.setText("慢病管理");
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {

        setPageTopView();
        slideTab = (SlidingTabLayout) findViewById(R.id.slideTab);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
    }

    @Override
    protected void initData() {
        LoadFragment();
    }

    private void LoadFragment() {
        // Clearing first keeps a repeated call from adding the two tabs twice. The fragment adds
        // and the title adds below must stay in the same order, because position i of each list
        // describes the same tab.
        title.clear();
        fragments.clear();
        fragments.add(new BloodPressureCheckupFragment());
        fragments.add(new BloodSugarCheckupFragment());
        title.add("高血压");
        title.add("糖尿病");

        viewPage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return title.get(position);
            }
        });
        slideTab.setViewPager(viewPage);
        // With two pages the offscreen limit is 2, so both fragments stay alive while switching
        // tabs.
        viewPage.setOffscreenPageLimit(title.size());
    }


    @Override
    protected void onDestroy() {
        // Only defers to the parent's teardown.
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_manbing_check;
    }
}
