/*
 * Shows a product's reviews in four tabs, all reviews then kinds "A", "B" and "C", using the
 * GoodsDetailsBean passed as the "data" extra. initData reads that bean, and LoadFragment builds
 * one ReviewFragment per tab with the goods id and kind as arguments, then binds the pager to the
 * sliding tab layout. Tab titles carry the three evaluate counts from the bean.
 */
package com.hx.health.activity.mall;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.GoodsDetailsBean;
import com.hx.health.fragment.child.ReviewFragment;

import java.util.ArrayList;
import java.util.List;

//商品评价
public class ProductReviewActivity extends BaseActivity {
    private SlidingTabLayout slideTab;
    private ViewPager viewPage;

    /**
     * Fragments and titles are parallel lists; the pager adapter reads both by the same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> title = new ArrayList<>();
    private GoodsDetailsBean goodsDetailsBean;
    @Override
    protected void initView() {
        setTitleStr("商品评价");
        slideTab=findViewById(R.id.slideTab);
        viewPage=findViewById(R.id.viewPage);
    }

    @Override
    protected void initData() {
        // The bean must be present, because every tab reads its id and counts.
        goodsDetailsBean = (GoodsDetailsBean) getIntent().getSerializableExtra("data");
        getData();
    }

    private void getData() {
        LoadFragment();
    }

    private void LoadFragment(){
        // Both lists are cleared first so another call rebuilds the four tabs instead of appending
        // four more.
        title.clear();
        fragments.clear();
        ReviewFragment fragment1=new ReviewFragment();
        Bundle bundle1=new Bundle();
        bundle1.putString("id",goodsDetailsBean.getId());
        // An empty kind marks the "all" tab; the other tabs pass "A", "B" and "C", matching
        // evaluatea, evaluateb and evaluatec in their titles.
        bundle1.putString("kind","");
        fragment1.setArguments(bundle1);
        title.add("全部");
        fragments.add(fragment1);

        ReviewFragment fragment2=new ReviewFragment();
        Bundle bundle2=new Bundle();
        bundle2.putString("id",goodsDetailsBean.getId());
        bundle2.putString("kind","A");
        fragment2.setArguments(bundle2);
        title.add("好评 "+goodsDetailsBean.getEvaluatea());
        fragments.add(fragment2);

        ReviewFragment fragment3=new ReviewFragment();
        Bundle bundle3=new Bundle();
        bundle3.putString("id",goodsDetailsBean.getId());
        bundle3.putString("kind","B");
        fragment3.setArguments(bundle3);
        title.add("中评 "+goodsDetailsBean.getEvaluateb());
        fragments.add(fragment3);

        ReviewFragment fragment4=new ReviewFragment();
        Bundle bundle4=new Bundle();
        bundle4.putString("id",goodsDetailsBean.getId());
        bundle4.putString("kind","C");
        fragment4.setArguments(bundle4);
        title.add("差评 "+goodsDetailsBean.getEvaluatec());
        fragments.add(fragment4);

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
        // The limit equals the tab count, four, so every review fragment stays alive while the
        // user switches tabs.
        viewPage.setOffscreenPageLimit(title.size());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_productreview;
    }

}
