/*
 * Shows a tabbed list of health-education articles whose source and title are chosen by the
 * integer "type" extra. initView reads that extra and binds the tab strip and pager, then initData
 * fetches the matching URL through InterfaceMode. The response handler unwraps a nested JSON
 * payload into KepuBean items and passes them through ThreadUtil.runOnMain to LoadFragment, which
 * builds one KepuFragment page per item and links the pager to the tab strip.
 */
package com.hx.health.activity.check;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.KepuBean;
import com.hx.health.fragment.child.KepuFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.ralrabex.devices.ble.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科普
 */
public class KePuNewsActivity extends BaseActivity {

    private SlidingTabLayout slideTab;
    private ViewPager viewPage;

    /**
     * Pages and tab titles are index-aligned: entry i of title labels entry i of fragments, and
     * LoadFragment rebuilds both together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> title = new ArrayList<>();

    /**
     * Read from the intent in initView. Values 1 to 4 pick both the page title and the URL in
     * getData; any other value keeps the default title and leaves the URL empty.
     */
    private int type = 0;

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        // Types 1 and 3 share this title but map to different URLs in getData.
        if(type == 1 || type == 3) {
            setTitleStr("病症科普");
        }else if(type ==2){
            setTitleStr("控压方案");
        }else if(type == 4){
            setTitleStr("控糖方案");
        }
        slideTab = (SlidingTabLayout) findViewById(R.id.slideTab);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        String url = "";
        if(type ==1) {
            url = Urls.gxy_bzkp;
        }else if(type == 2){
            url = Urls.gxy_kyfa;
        }else if(type == 3){
            url = Urls.tnb_bzkp;
        }else if(type == 4){
            url = Urls.tnb_ktfa;
        }
        InterfaceMode mode = new InterfaceMode(mContext);
        mode.getKepu(url, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response ends here with no tabs and no toast.
                if(CommonUtils.isEmpty(resultMsg)){
                    return;
                }
                try {
                    // The expected shape is a JSON array whose first element has a "content" field
                    // holding JSON text. That text is parsed again, and its "items" field is read
                    // as a string and converted by Gson into KepuBean objects. An empty array or a
                    // missing field throws and lands in the catch below.
                    JSONArray array = new JSONArray(resultMsg);
                    String content = array.getJSONObject(0).getString("content");
                    JSONObject object = new JSONObject(content);
                    String items = object.getString("items");
                    List<KepuBean> kepu = GsonUtil.jsonToArrayList(items, new TypeToken<List<KepuBean>>(){}.getType());
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            LoadFragment(kepu);
                        }
                    });
                }catch (Exception e){
                    // A parse failure is logged and shown as a short toast, and no adapter is set
                    // on the pager.
                    Log.e("KePuNewsActivity", "kepu content parse failed", e);
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(KePuNewsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    private void LoadFragment(List<KepuBean> kepuBeans) {
        // Clearing first keeps a repeated call from appending duplicate pages and titles.
        title.clear();
        fragments.clear();
        for (KepuBean bean:kepuBeans){
            Fragment fragment = new KepuFragment();
            Bundle bundle = new Bundle();
            // Each page gets its article body under the "data" argument key.
            bundle.putString("data", bean.getContent());
            fragment.setArguments(bundle);
            title.add(bean.getName());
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
        });
        slideTab.setViewPager(viewPage);
        // The offscreen limit equals the tab count, so every page stays in memory; for 3 items the
        // limit is 3.
        viewPage.setOffscreenPageLimit(title.size());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_kepu;
    }
}
