/*
 * Shows the mall screen: a search entry, a cart button, and a tab strip whose pages are built from
 * goods kinds fetched from the server. onNewCreate binds the views first and then requests the
 * kinds. The response is parsed in the callback, handed to the main thread, and turned into one
 * child page per kind. The fragments and title lists are index-aligned and read live by the pager
 * adapter, so each tab label matches its page.
 */
package com.hx.health.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.mall.GoodsSearchActivity;
import com.hx.health.activity.mall.ShoppingCarActivity;
import com.hx.health.bean.GoodsKindBean;
import com.hx.health.fragment.child.MallChildFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.ralrabex.devices.ble.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class MallFragment extends BaseFragment {
    private View searchView;
    private ImageView shoppingCarImg;
    private SlidingTabLayout slideTab;
    private ViewPager viewPage;
    /**
     * Child pages, one per goods kind, kept in the same order as title; the adapter below reads
     * this list directly rather than a copy.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> title = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_mall, null);
    }

    @Override
    protected void onNewCreate() {
        // Views must be bound before initData, because the load result is applied to viewPage and
        // slideTab.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        searchView=findViewById(R.id.searchView);
        shoppingCarImg=(ImageView)findViewById(R.id.shoppingCarImg);
        shoppingCarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(ShoppingCarActivity.class);
            }
        });
        slideTab = (SlidingTabLayout) findViewById(R.id.slideTab);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        //搜索
        searchView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                StartActivity(GoodsSearchActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData(){
        //加载商城分类接口
        InterfaceMode mode = new InterfaceMode(null);
        mode.goodsKind(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response returns early, so no pages are built and the tabs stay as they
                // were.
                if (CommonUtils.isEmpty(resultMsg)){
                    return;
                }
                final List<GoodsKindBean> goodsKindBeans=  GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<GoodsKindBean>>() {}.getType());
                Log.e("akuy_size","size="+goodsKindBeans.size());
                // The parsed list is applied on the main thread because LoadFragment replaces the
                // pager adapter and rebinds the tab views.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        LoadFragment(goodsKindBeans);
                    }
                });
            }
        });
    }
    private void LoadFragment(List<GoodsKindBean> goodsKindBeans){
        // Clearing both lists first keeps them aligned by index and stops a repeated load from
        // appending duplicate tabs.
        title.clear();
        fragments.clear();
        for (GoodsKindBean bean:goodsKindBeans) {
            MallChildFragment mallChildFragment=new MallChildFragment();
            Bundle bundle = new Bundle();
            // Each child page receives its kind's value under the key "id"; for example, kinds [A,
            // B] give two pages carrying A's and B's values, with tab labels taken from getText.
            bundle.putString("id",bean.getValue());
            mallChildFragment.setArguments(bundle);
            title.add(bean.getText());
            fragments.add(mallChildFragment);
        }
        viewPage.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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

        // The tab strip is bound only after the adapter is set, so it can read the labels through
        // getPageTitle.
        slideTab.setViewPager(viewPage);
        // The limit equals the page count, so every kind page stays created while the user swipes;
        // with 6 kinds the pager keeps up to 6 pages on each side of the current one.
        viewPage.setOffscreenPageLimit(title.size());
    }

}
