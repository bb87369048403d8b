/*
 * Shows the user's orders as five swipeable tabs and uploads images picked on this screen.
 * initData starts the upload client, then LoadFragment builds one fragment per tab, passing each
 * its index 0 to 4 as the string argument "id", and binds the pager and the tab strip to one
 * adapter. Only after that binding is the starting tab chosen from the intent's "type" extra.
 * Images returned by the picker go as a list of local paths to UpLoadFileAliyunModel.UploadImages.
 */
package com.hx.health.activity.mall;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.dialog.DialogMaker;
import com.hx.health.fragment.child.OrderGoodsFragment;
import com.hx.health.fragment.child.OrderGoodsPingLunFragment;
import com.hx.health.mode.UpLoadFileAliyunModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的订单
 */
public class OrderListActivity extends BaseActivity {

    private SlidingTabLayout slideTab;
    private ViewPager viewPage;

    /**
     * Kept parallel to title: the adapter reads fragment i and title i at the same position, so
     * both lists must be filled together and cleared together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> title = new ArrayList<>();
    private int type = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_orderlist;
    }

    @Override
    protected void initView() {
        setTitleStr("我的订单");
        slideTab = findViewById(R.id.slideTab);
        viewPage = findViewById(R.id.viewPage);
    }

    @Override
    protected void initData() {
        // Runs before getData, so the upload client is initialized before any picked image can
        // reach UploadImages in onActivityResult.
        UpLoadFileAliyunModel.getOssInitialization();
        getData();
    }

    private void getData() {
        LoadFragment();
        // Read after LoadFragment so the tab strip already has its pager; a missing extra gives 0,
        // the all-orders tab.
        type = getIntent().getIntExtra("type", 0);
        slideTab.setCurrentTab(type);
    }

    private void LoadFragment() {
        title.clear();
        fragments.clear();
        // Index 4, the pending-review tab, gets OrderGoodsPingLunFragment; indices 0 to 3 share
        // OrderGoodsFragment and differ only by their "id" argument, e.g. the pending-shipment tab
        // receives "2".
        for (int i = 0; i <= 4; i++) {
            Fragment mFragment;
            if (i == 4) {
                mFragment = new OrderGoodsPingLunFragment();
            } else {
                mFragment = new OrderGoodsFragment();
            }

            Bundle mBundle = new Bundle();
            mBundle.putString("id", "" + i);
            mFragment.setArguments(mBundle);

            String s;
            if (i == 0) {
                s = "全部订单";
            } else if (i == 1) {
                s = "待付款";
            } else if (i == 2) {
                s = "待发货";
            } else if (i == 3) {
                s = "待收货";
            } else if (i == 4) {
                s = "待评价";
            } else {
                s = "";
            }

            title.add(s);
            fragments.add(mFragment);
        }

        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        };

        viewPage.setAdapter(mPagerAdapter);
        slideTab.setViewPager(viewPage);

        // With a limit of 5, every page stays created while swiping, so each fragment keeps its
        // state instead of being rebuilt.
        viewPage.setOffscreenPageLimit(title.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188: image picker request
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            DialogMaker.showProgressDialog(mContext, "");

            // Each picked item contributes its getPath(), so several selections upload together in
            // one UploadImages call.
            List<String> paths = new ArrayList<>();
            for (LocalMedia mMedia : selectList) {
                paths.add(mMedia.getPath());
            }

            UpLoadFileAliyunModel.UploadImages(paths);
        }
    }

}
