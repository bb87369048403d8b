/*
 * Builds the community tab: a three-page pager of child fragments under a sliding tab strip, plus
 * three header actions. onNewCreate runs initView, which finds the views and wires the send,
 * home-page and search taps, and then initData, which fills the parallel title and fragment lists
 * and binds them to the pager. Publishing needs both camera and storage read permission. Without
 * them, a notice dialog comes first and then a system request. The selected tab's title is drawn
 * at size 22 and the others at 16.
 */
package com.hx.health.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hx.health.R;
import com.hx.health.activity.comm.CommSearchActivity;
import com.hx.health.activity.comm.TrendsHomePageActivity;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.fragment.child.CollectCommFragment;
import com.hx.health.fragment.child.FindFragment;
import com.hx.health.fragment.child.FollowFragment;
import com.hx.health.utils.MMKUtils;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class CommFragment extends BaseFragment {

    private SlidingTabLayout slideTab;
    private ViewPager viewPage;
    /**
     * Page fragments, kept index-for-index with title; the adapter reads both lists directly, so
     * position i in one must match position i in the other.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> title = new ArrayList<>();
    private ImageView sendImg,searchImg;
    private TextView zhuyeTxt;

    @Override
    public View onCreateView(LayoutInflater container, ViewGroup parent, Bundle onSaveInstanceState) {
        // Inflated without a parent, so the layout params on the XML root are not applied from a
        // container.
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_comm, null);
    }

    @Override
    protected void onNewCreate() {
        // initView must run first, because LoadFragment uses viewPage and slideTab, which stay
        // null until initView looks them up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        slideTab = (SlidingTabLayout) findViewById(R.id.slideTab);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        sendImg = (ImageView) findViewById(R.id.sendImg);
        searchImg = (ImageView) findViewById(R.id.searchImg);
        zhuyeTxt = (TextView) findViewById(R.id.zhuyeTxt);
        sendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The publish dialog opens directly only when both permissions are already
                // granted; if either is missing, the notice is shown before any system prompt.
                if (PermissionX.isGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionX.isGranted(getActivity(), Manifest.permission.CAMERA)) {
                    DialogUtils.showDialogSendTrends(getActivity());
                } else {
                    DialogUtils.showDialogNotice(getActivity(), "“红星健康”获取您的存储、相机等权限用于社区发布图片视频。", new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            // Runs once the notice dialog reports a result, and asks for camera
                            // and storage read together.
                            PermissionX.init(getActivity())
                                    .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                            // Only a full grant opens the publish dialog; if
                                            // either permission is denied the tap ends silently,
                                            // and the next tap starts again with the notice.
                                            if (allGranted) {
                                                DialogUtils.showDialogSendTrends(getActivity());
                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        });
        zhuyeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, TrendsHomePageActivity.class);
                // Opens the trends page for the current user by passing the id from the user data
                // held in MMKUtils.
                intent.putExtra("userid", MMKUtils.getUserdata().getId());
                startActivity(intent);
            }
        });
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CommSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        LoadFragment();
    }

    private void LoadFragment() {
        // Clearing first keeps a repeated call from appending a second set of three pages and
        // titles.
        title.clear();
        fragments.clear();
        //关注
        FollowFragment followFragment = new FollowFragment();
        title.add("关注");
        fragments.add(followFragment);
        //推荐（发现）
        FindFragment findFragment = new FindFragment();
        title.add("推荐");
        fragments.add(findFragment);
        //收藏
        CollectCommFragment collectCommFragment = new CollectCommFragment();
        title.add("收藏");
        fragments.add(collectCommFragment);

        // The adapter uses the child fragment manager, so the pages belong to this fragment rather
        // than to the activity.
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
        slideTab.setViewPager(viewPage);
        // A limit equal to the page count (3) keeps every page created once loaded, instead of
        // tearing it down when the user swipes away.
        viewPage.setOffscreenPageLimit(title.size());
        // These sizes match page 0 being selected at start; the third tab's size is not set here
        // and keeps its default until the first page change.
        slideTab.getTitleView(0).setTextSize(22);
        slideTab.getTitleView(1).setTextSize(16);
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is reset on each selection; for example, selecting page 2 sets tab 2
                // to 22 and tabs 0 and 1 to 16.
                for (int i = 0; i < slideTab.getTabCount(); i++) {
                    if (position == i) {
                        slideTab.getTitleView(position).setTextSize(22);
                    } else {
                        slideTab.getTitleView(i).setTextSize(16);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
