/*
 * Lets the user pick recipe items across categories and hands the picks back to the screen that
 * opened it. initData reads the "type" extra and fetches the category names; on code 200 it builds
 * one CookBookFragment per name, passing the name as "title", and shows them as tabs through a
 * ViewPager linked to a SlidingTabLayout. Save gathers getSelectedData from every fragment into
 * one list and returns it, along with the unchanged type, as RESULT_OK.
 */
package com.hx.health.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.CookBookBean;
import com.hx.health.fragment.child.CookBookFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringAllCallback;
import com.hx.health.utils.GsonUtil;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//选择菜谱分类
public class CookBookCopyActivity extends BaseActivity {
    /**
     * fragments and title are parallel lists: index i holds the page and tab name for position i.
     */
    private List<CookBookFragment> fragments = new ArrayList<>();
    private SlidingTabLayout slideTab;
    private ViewPager viewPage;
    private List<String> title = new ArrayList<>();
    /**
     * Read from the intent with -1 as default and only sent back unchanged in the result.
     */
    private int type;
    @Override
    protected void initView() {
        setTitleStr("食谱");
        slideTab = findViewById(R.id.slideTab);
        viewPage = findViewById(R.id.viewPage);
        setRightTxt("保存");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks are joined in tab order; before the categories load the list is empty, and
                // an empty list is still returned.
                List foodBeans=new ArrayList<>();
                for(CookBookFragment f:fragments){
                    foodBeans.addAll(f.getSelectedData());
                }
                Intent intent=new Intent();
                // The ArrayList is passed as Serializable so the caller can read the list back out
                // of the result intent.
                intent.putExtra("data", (Serializable) foodBeans);
                intent.putExtra("type",type);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_cookbookcopy;
    }

    @Override
    protected void initData() {
        type=getIntent().getIntExtra("type",-1);
        getData();
    }

    private void getData() {
        new InterfaceMode(mContext).getAllType(new StringAllCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                CookBookBean data = GsonUtil.getModel(resultMsg, CookBookBean.class);
                // Any code other than 200 only shows the server message, and no tabs are built.
                if (data.getCode() == 200) {
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            LoadFragment(data);
                        }
                    });
                } else {
                    ToastUtils.s(data.getMessage());
                }
            }
        });
    }

    private void LoadFragment(CookBookBean data) {
        // Clearing first means a second load replaces the tabs instead of adding to them.
        title.clear();
        fragments.clear();

        for (String bean : data.getData()) {
            CookBookFragment fragment = new CookBookFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", bean);
            fragment.setArguments(bundle);
            title.add(bean);
            fragments.add(fragment);
        }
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

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // instantiateItem can return a fragment that the FragmentManager restored instead
                // of the one from getItem. Writing it back keeps fragments pointing at the
                // instances on screen, so Save reads their selections.
                CookBookFragment f = (CookBookFragment) super.instantiateItem(container, position);
                fragments.set(position, f);
                return f;
            }
        });
        slideTab.setViewPager(viewPage);

        // A limit equal to the number of tabs keeps every page's view alive instead of destroying
        // it when the user swipes away.
        viewPage.setOffscreenPageLimit(title.size());
    }
}
