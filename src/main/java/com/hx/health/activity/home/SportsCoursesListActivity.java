/*
 * Shows sports courses as a vertical list of groups, each holding a two-column grid of videos.
 * initData reads the sport tags saved in the stored user data, requests the course kinds for them,
 * and appends the parsed groups to mData, the same list the outer adapter wraps, so
 * notifyDataSetChanged redraws it. Each outer row builds its own inner adapter over that group's
 * videos, and tapping a video opens the course details screen with it. Tapping the tip view swaps
 * this screen for the basic-info course screen. initView must run before initData, because the
 * network callback uses myQuickAdapter.
 */
package com.hx.health.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.home.course.SportsCoursesBasicActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.CourseListBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MMKUtils;

import java.util.ArrayList;
import java.util.List;

public class SportsCoursesListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Shared by reference with the outer adapter, so it is only ever appended to and the adapter
     * always sees current contents.
     */
    private List<CourseListBean> mData = new ArrayList<>();
    private SportsCoursesListActivity.MyQuickAdapter myQuickAdapter;
    private View tipView;

    @Override
    public int getContentView() {
        return R.layout.activity_sportcourses_list;
    }

    @Override
    protected void initView() {
        setTitleStr("运动课程");

        tipView=findViewById(R.id.tipView);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        MyQuickAdapter myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);
        // The field, not the local, is what the network callback notifies.
        this.myQuickAdapter = myQuickAdapter;

        onclick();
    }

    private void onclick() {
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(SportsCoursesBasicActivity.class);
                // Finishing removes this list from the back stack, so backing out of the basic
                // screen does not land here again.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        UserDataBean userdata = MMKUtils.getUserdata();
        // Stays empty when there is no course data or its tags are empty, and the empty string is
        // then sent as the tag filter.
        String sportTags="";
        if (userdata.getCourseSportData()!=null && !CommonUtils.isEmpty(userdata.getCourseSportData().getTags())) {
            sportTags = userdata.getCourseSportData().getTags();
        }

        new InterfaceMode(mContext).sportvideoKind(sportTags, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response leaves the list untouched instead of failing in the JSON
                // parse.
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }

                ArrayList<CourseListBean> arrayList = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<CourseListBean>>() {
                }.getType());
                // Appends after existing rows, so each successful response adds its groups on top
                // of what is already shown.
                mData.addAll(arrayList);
                myQuickAdapter.notifyDataSetChanged();

            }
        });
    }

    public class MyQuickAdapter extends QuickAdapter<CourseListBean> {

        public MyQuickAdapter(List<CourseListBean> datas) {
            super(datas);
        }

        @Override
        public void convert(VH holder, CourseListBean data, int position) {
            RecyclerView rv = holder.getView(R.id.rv);
            TextView titleTxt = holder.getView(R.id.titleTxt);
            // The title is element 1 of the kind id list, so every group needs at least two
            // entries there or get throws IndexOutOfBoundsException.
            titleTxt.setText(data.getKindid().get(1));

            // Each bind creates a fresh layout manager and adapter, so a recycled row never shows
            // the previous group's videos.
            rv.setLayoutManager(new GridLayoutManager(mContext, 2));
            SportsCoursesListActivity.MyQuickAdapter2 myQuickAdapter2 = new SportsCoursesListActivity.MyQuickAdapter2(data.getVideos());
            rv.setAdapter(myQuickAdapter2);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_sport_list;
        }
    }

    public class MyQuickAdapter2 extends QuickAdapter<CourseListBean.VideosBean> {

        public MyQuickAdapter2(List<CourseListBean.VideosBean> datas) {
            super(datas);
        }

        @Override
        public void convert(VH holder, CourseListBean.VideosBean data, int position) {
            ImageView picImg = holder.getView(R.id.picImg);
            TextView contentTxt = holder.getView(R.id.contentTxt);
            ImgLoad.LoadImgCornerRadius(data.getImages(), picImg, 20);
            contentTxt.setText(data.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SportsCoursesDetailsActivity.class);
                    // The whole tapped video bean travels to the details screen under the key
                    // "data".
                    intent.putExtra("data",data);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_sport_list2;
        }
    }
}
