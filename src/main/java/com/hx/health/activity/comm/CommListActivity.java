/*
 * Shows posts from the intent's "data" list in a ViewPager2, starting at the "index" page.
 * Reaching the last page asks for more posts from the endpoint picked by the "type" extra and
 * appends them to the same list. Page scroll states drive media: a drag releases all videos and
 * stops the shared music player, and a settled pager posts a ViewpagerEvent(2, position) on
 * EventBus for the current page. Pausing releases videos and destroys the music player, and the
 * back key goes to the video player first.
 */
package com.hx.health.activity.comm;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JzvdStd;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.ViewPagerAdapter;
import com.hx.health.bean.TrendsBean;
import com.hx.health.event.ViewpagerEvent;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.Callback;
import com.hx.health.okhttp.callback.StringErrorCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;
import com.hx.health.utils.ViewUtils;
import com.hx.health.widget.CommDetailsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommListActivity extends BaseActivity {

    private ViewPagerAdapter viewPagerAdapter; //viewPager适配器
    private List<TrendsBean> mData = new ArrayList<>(); //数据
    private View backView;
    private ViewPager2 viewPager;
    private int index, type;
    private String userid = ""; //用户ID，type为5时使用

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the status bar style that initView switches on with true.
        ViewUtils.setStatusBar(this,false);
    }

    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        // The passed list seeds mData, which is handed to the adapter and later appended to when
        // more posts load.
        List<TrendsBean> intentData = (List<TrendsBean>) getIntent().getSerializableExtra("data");
        index = getIntent().getIntExtra("index", 0);
        type = getIntent().getIntExtra("type", 0);
        if (getIntent().hasExtra("userid")) {
            userid = getIntent().getStringExtra("userid");
        }
        mData.addAll(intentData);
        ViewUtils.setStatusBar(this, true);
        backView = findViewById(R.id.backView);
        viewPager = findViewById(R.id.vp2);
        // Keeps up to 100 pages on each side of the current one attached, so pages already visited
        // are not rebuilt while paging back and forth.
        viewPager.setOffscreenPageLimit(100);
        viewPagerAdapter = new ViewPagerAdapter(mData);
        viewPager.setAdapter(viewPagerAdapter);
        // 延迟500毫秒后通知当前页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The settle event below is posted only after a scroll, so this delayed post gives
                // the starting page the same event without any scrolling.
                EventBus.getDefault().post(new ViewpagerEvent(2, index));
            }
        }, 500);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Starts at index so a settle event that comes before any onPageSelected still names
            // the starting page.
            private int mPosition = index;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mPosition = position;
                // The current count is the value passed to the endpoint; for example, with 10
                // posts loaded, selecting page 9 requests with 10.
                if (position == mData.size() - 1) {
                    getData(new StringErrorCallback() {
                        @Override
                        protected void onFailed(String errorMsg) {
                            ToastUtils.s(errorMsg);
                        }

                        @Override
                        protected void onSuccess(String resultMsg) {
                            // An empty response means nothing more to load; the list is left as it
                            // is.
                            if (CommonUtils.isEmpty(resultMsg)) {
                                ToastUtils.s("暂无更多数据");
                                return;
                            }
                            // 解析数据
                            List<TrendsBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<TrendsBean>>() {
                            }.getType());

                            // 切换到主线程刷新列表
                            ThreadUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    // The appended posts become new last pages, so selecting the
                                    // new last page triggers the next load.
                                    mData.addAll(list);
                                    viewPagerAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                Log.e("akuy_state", "" + state);
                // State 1 is ViewPager2.SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE, so media
                // stop as soon as a drag starts and the event goes out once the pager settles.
                if (state == 1) {
                    JzvdStd.releaseAllVideos();
                    if (CommDetailsView.musicUtil != null) {
                        CommDetailsView.musicUtil.onStop();
                    }
                } else if (state == 0) {
                    // Uses the position recorded in onPageSelected, so the page that finally
                    // settles is the one notified.
                    EventBus.getDefault().post(new ViewpagerEvent(2, mPosition));
                }
            }
        });
        // Jumps straight to the starting post without a smooth scroll, after the callback is
        // registered, so opening at the last post loads the next ones.
        viewPager.setCurrentItem(index, false);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 判断当前type 获取不同数据
     */
    private void getData(Callback data) {
        // Types 1, 2, 3 and 5 each pick an endpoint, and only type 5 also sends userid. For any
        // other type no request is made and the callback never runs, so no more posts load.
        if (type == 1) { // 关注
            new InterfaceMode(null).articleFollows(mData.size(), data);
        } else if (type == 2) { //广场
            new InterfaceMode(null).articleDiscovers(mData.size(), data);
        } else if (type == 3) { //收藏
            new InterfaceMode(null).articleCollects(mData.size(), data);
        } else if (type == 5) { //指定用户
            new InterfaceMode(null).articleAuthor(userid, mData.size(), data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unlike a drag, which only stops the music player, pausing destroys it.
        JzvdStd.releaseAllVideos();
        if (CommDetailsView.musicUtil != null) {
            CommDetailsView.musicUtil.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back key itself (backPress returns true), the activity
        // stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_comm_list;
    }

}
