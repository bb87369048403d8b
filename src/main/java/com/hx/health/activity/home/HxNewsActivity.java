/*
 * Builds a tabbed news screen from article kinds fetched from the server. Each kind becomes one
 * NewsFragment carrying that kind's id, and its name becomes the tab title. The fragments and
 * titles are kept in two lists matched by index, which feed a ViewPager shown by a
 * SlidingTabLayout.
 */
package com.hx.health.activity.home;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.NewsKindBean;
import com.hx.health.fragment.child.NewsFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.ralrabex.devices.ble.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻
 */

public class HxNewsActivity extends BaseActivity {

    /**
     * fragments and title stay in the same order, so index i gives both page i and its tab label.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> title = new ArrayList<>();
    private SlidingTabLayout slideTab;
    private ViewPager viewPage;

    @Override
    protected void initView() {
        setTitleStr("红星新闻");

        slideTab = findViewById(R.id.slideTab);
        viewPage = findViewById(R.id.viewPage);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        new InterfaceMode(mContext).articleKind(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty reply leaves the pager without an adapter, so no tabs appear.
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                List<NewsKindBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<NewsKindBean>>() {
                }.getType());
                Log.e("akuy_size", "size=" + list.size());


                // The tab and pager setup is run through ThreadUtil.runOnMain rather than directly
                // inside the network callback.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        LoadFragment(list);
                    }
                });
            }
        });
    }

    /**
     * Both lists are cleared first, so a repeated load replaces the tabs instead of adding to
     * them.
     */
    private void LoadFragment(List<NewsKindBean> list) {
        title.clear();
        fragments.clear();
        for (NewsKindBean newsKindBean : list) {
            NewsFragment fragment = new NewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", newsKindBean.getId());
            fragment.setArguments(bundle);

            title.add(newsKindBean.getName());
            fragments.add(fragment);
        }

        // The adapter reads the shared lists on every call, so its count and titles always match
        // the lists.
        viewPage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return title.get(i);
            }
        });

        slideTab.setViewPager(viewPage);
        // Setting the limit to the tab count keeps every news page alive while the user swipes
        // between tabs.
        viewPage.setOffscreenPageLimit(title.size());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_hxnews;
    }
}
