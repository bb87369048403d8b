/*
 * Shows two weight-data fragments as swipeable tabs. initView reads the type and an optional id
 * from the launching Intent, and initData then builds both fragments with one shared argument
 * Bundle. It wires them into a ViewPager linked to a SlidingTabLayout.
 */
package com.hx.health.activity.check;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.fragment.child.WeightData1Fragment;
import com.hx.health.fragment.child.WeightData2Fragment;

import java.util.ArrayList;
import java.util.List;

public class WeightCheckupDetailActivity extends BaseActivity {
    private String id;
    private int type;

    private SlidingTabLayout slideTab;
    private ViewPager viewPage;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> title = new ArrayList<>();

    @Override
    protected void initView() {
        setTitleStr("");
        slideTab = findViewById(R.id.slideTab);
        viewPage = findViewById(R.id.viewPage);
        // type defaults to 0 when the launching Intent carries no such extra.
        type = getIntent().getIntExtra("type", 0);
        // id is set only when the extra is present; otherwise it stays null, and null is what goes
        // into the fragments' Bundle.
        if (getIntent().hasExtra("")) {
            id = getIntent().getStringExtra("");
        }
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        LoadFragment();
    }

    private void LoadFragment() {

        WeightData1Fragment data1Fragment = new WeightData1Fragment();
        WeightData2Fragment data2Fragment = new WeightData2Fragment();

        Bundle bundle = new Bundle();
        // The type is passed as a String, so 2 becomes "2", and the fragments must read it with
        // getString rather than getInt.
        bundle.putString("type", type + "");
        bundle.putString("", id);
        data1Fragment.setArguments(bundle);
        // Both fragments receive the same Bundle instance.
        data2Fragment.setArguments(bundle);

        // Titles and fragments are appended in pairs so index i of each list describes the same
        // tab. Every call appends again, so a second call would double the tabs.
        title.add("");
        fragments.add(data1Fragment);
        title.add("");
        fragments.add(data2Fragment);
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
        // The limit equals the tab count, two here, so both pages stay alive while switching tabs.
        viewPage.setOffscreenPageLimit(title.size());
    }


    @Override
    public int getContentView() {
        return R.layout.activity_weight_checkup_details;
    }
}
