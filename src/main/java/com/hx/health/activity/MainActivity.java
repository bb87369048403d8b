/*
 * Main tabbed screen. HomeFragment, CommFragment, MallFragment and MineFragment sit in that order
 * in a NoScrollViewPager driven by a JPTabBar, so tab index 2 is the MallFragment. initView
 * finishes every other activity in BaseActivity's shared list and starts the update check and the
 * calorie-rule fetch. initData then builds the pager, refreshes user data and opens the sports
 * course page once after each version change. onNewIntent reacts to new extras when the screen is
 * brought back, and onResume fetches a cookie for as long as it is still empty.
 */
package com.hx.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.hx.health.R;
import com.hx.health.activity.home.course.SportsCoursesBasicActivity;
import com.hx.health.adapter.Adapter;
import com.hx.health.fragment.CommFragment;
import com.hx.health.fragment.HomeFragment;
import com.hx.health.fragment.MallFragment;
import com.hx.health.fragment.MineFragment;
import com.hx.health.mode.AppModel;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUpDataUtil;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.widget.NoScrollViewPager;
import com.jpeng.jptabbar.BadgeDismissListener;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements BadgeDismissListener, OnTabSelectListener {
    private NoScrollViewPager mPager;
    private JPTabBar mTabbar;

    /**
     * JPTabBar reads the three annotated arrays as titles, selected icons and normal icons; their
     * entries line up by index with the fragments added in initData.
     */
    @Titles
    private static final int[] mTitles = {R.string.tab1, R.string.tab2, R.string.tab3, R.string.tab4,};

    @SeleIcons
    private static final int[] mSeleIcons = {R.mipmap.tab1_selete, R.mipmap.tab2_selete, R.mipmap.tab3_selete,
            R.mipmap.tab4_selete};

    @NorIcons
    private static final int[] mNormalIcons = {R.mipmap.tab1_nor, R.mipmap.tab2_nor, R.mipmap.tab3_nor,R.mipmap.tab4_nor};


    private Fragment homeFragment, commFragment, mallFragment, mineFragment;
    private List<Fragment> list = new ArrayList<>();

    @Override
    protected void initView() {
        setTitleVisible(View.GONE);

        // Every activity other than this one is asked to finish, leaving this screen as the root;
        // each leaves the shared list later, in its own onDestroy.
        List<Activity> mList = getmActivityList();
        for (Activity activity : mList) {
            if (!(activity instanceof MainActivity)) {//移除不是MainActivity的Activity
                activity.finish();
            }
        }

        mTabbar = (JPTabBar) findViewById(R.id.tabbar);
        mPager = (NoScrollViewPager) findViewById(R.id.view_pager);

        /** 检测版本更新 **/
         new AppUpDataUtil().getUpdata(this, null);


        /** 检测卡路里计算规则 **/
        AppModel.getKcal(null);

    }


    @Override
    protected void initData() {
        // Keeps one page on each side of the current one alive in memory.
        mPager.setOffscreenPageLimit(1);


        homeFragment = new HomeFragment();
        commFragment = new CommFragment();
        mallFragment = new MallFragment();
        mineFragment = new MineFragment();

        mTabbar.setGradientEnable(true);
        mTabbar.setPageAnimateEnable(true);

        // Tab changes need no handling in onTabSelect; setContainer below links the tab bar to the
        // pager.
        mTabbar.setTabListener(this);
        list.add(homeFragment);
        list.add(commFragment);
        list.add(mallFragment);
        list.add(mineFragment);
        mPager.setAdapter(new Adapter(list, getSupportFragmentManager()));
        mTabbar.setContainer(mPager);

        /**更新个人信息**/
        AppModel.LoaduserData(this);

        //版本更新后，打开运动课程页面
        if (!MMKUtils.getString(MMKUtils.VERSION_NAME).equals(AppUtils.getAppVersionName(mContext))) {
            // Reached when the stored version name differs from the running one, for example a
            // stored 1.3.4 and a running 1.3.5; the new name is stored first, so the course page
            // opens only once per version.
            MMKUtils.putString(MMKUtils.VERSION_NAME, AppUtils.getAppVersionName(mContext));
            startActivity(new Intent(mContext, SportsCoursesBasicActivity.class));
        }

    }

    /**
     * A "data" extra of "shangcheng" switches to the mall tab. An intent without "data" asks for
     * the "sporttagsfirst" entry and opens the course page when the first value is empty. An empty
     * array makes getJSONObject(0) throw, and that is caught and logged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("data")){
            if (intent.getStringExtra("data").equals("shangcheng")){
                // Index 2 is the MallFragment; the tab bar and the pager are both moved so they
                // stay in step.
                mTabbar.setSelectTab(2);
                mPager.setCurrentItem(2);
            }
        }else {
            InterfaceMode mode = new InterfaceMode(null);
            mode.storageGet("sporttagsfirst", new StringCallback() {
                @Override
                protected void onSuccess(String resultMsg) {
                    try {
                        JSONArray jsonArray = new JSONArray(resultMsg);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String value = jsonObject.getString("value");
                        // A missing "value" key throws JSONException before this check, so only a
                        // present value that CommonUtils.isEmpty reports as empty opens the page.
                        if (CommonUtils.isEmpty(value)) {
                            Intent intent = new Intent(mContext, SportsCoursesBasicActivity.class);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retried on every resume until AppModel.ralrabex_cookie holds a value.
        if (CommonUtils.isEmpty(AppModel.ralrabex_cookie)){
            AppModel.getRalrabexCookie();
        }
    }

    @Override
    public void onTabSelect(int index) {

    }


    @Override
    public void onDismiss(int i) {

    }

    /**
     * Returning false lets every tab selection go through.
     */
    @Override
    public boolean onInterruptSelect(int i) {
        return false;
    }



    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

}
