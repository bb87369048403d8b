/*
 * Lists sport courses grouped by kind: an outer vertical list has one row per group, and each row
 * holds a title and a two-column grid of that group's videos. Nothing shows until initData is
 * called. initData clears the list, reads the user's stored course tags, requests the groups for
 * those tags, and appends the parsed result when the callback succeeds. Tapping the tip view opens
 * the basic courses screen, and tapping a video opens its details screen with the video bean as an
 * extra.
 */
package com.hx.health.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.home.SportsCoursesDetailsActivity;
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

public class SportCoursesListView extends RelativeLayout {

    private Context mContext;
    private View tipView;
    private RecyclerView recyclerView;
    /**
     * This is the outer adapter's data. initData clears and refills it, notifying the adapter
     * after each change.
     */
    private List<CourseListBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;

    public SportCoursesListView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SportCoursesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SportCoursesListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SportCoursesListView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }

    private void initView() {

        inflate(mContext, R.layout.sportcourses_list_view, this);
        tipView = findViewById(R.id.tipView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);
        onclick();
    }

    private void onclick() {
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SportsCoursesBasicActivity.class));
            }
        });
    }


    /**
     * Clearing and notifying before the request keeps old groups off screen while it runs. An
     * empty response leaves the list empty.
     */
    public void initData() {
        mData.clear();
        myQuickAdapter.notifyDataSetChanged();
        UserDataBean userdata = MMKUtils.getUserdata();
        String labels = "";
        // With no stored course data, or with empty tags, the request is sent with an empty label
        // string.
        if (userdata.getCourseSportData() != null) {
            labels = CommonUtils.isEmpty(userdata.getCourseSportData().getTags()) ? "" :
                    userdata.getCourseSportData().getTags();
        }

        new InterfaceMode(null).sportvideoKind(labels, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                // The response is parsed as a JSON array of CourseListBean through a Gson
                // TypeToken. The groups are appended to mData rather than replacing it.
                ArrayList<CourseListBean> list = GsonUtil.jsonToArrayList(resultMsg,
                        new TypeToken<List<CourseListBean>>() {
                        }.getType());
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();
            }
        });

    }


    public class MyQuickAdapter extends QuickAdapter<CourseListBean> {

        public MyQuickAdapter(List<CourseListBean> datas) {
            super(datas);

        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_sport_list;
        }

        /**
         * Every bind sets a fresh two-column GridLayoutManager and a new inner adapter for this
         * group's videos, so a recycled row never keeps another group's items.
         */
        @Override
        public void convert(VH holder, CourseListBean data, int position) {
            RecyclerView rv = (RecyclerView) holder.getView(R.id.rv);
            TextView titleTxt = (TextView) holder.getView(R.id.titleTxt);
            // The title is the second element of the kind id list, so each group needs at least
            // two entries there.
            titleTxt.setText(data.getKindid().get(1));
            rv.setLayoutManager(new GridLayoutManager(mContext, 2));
            MyQuickAdapter2 myQuickAdapter2 = new MyQuickAdapter2(data.getVideos());
            rv.setAdapter(myQuickAdapter2);
        }
    }


    public class MyQuickAdapter2 extends QuickAdapter<CourseListBean.VideosBean> {
        public MyQuickAdapter2(List<CourseListBean.VideosBean> datas) {
            super(datas);

        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_sport_list2;
        }

        @Override
        public void convert(VH holder, CourseListBean.VideosBean data, int position) {
            ImageView picImg = (ImageView) holder.getView(R.id.picImg);
            TextView contentTxt = (TextView) holder.getView(R.id.contentTxt);
            ImgLoad.LoadImgCornerRadius(data.getImages(), picImg, 20);
            contentTxt.setText(data.getName());
            // Each bind replaces the listener, so a recycled cell opens the video it now shows.
            // Intent.putExtra accepts the bean only as a Serializable or Parcelable.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SportsCoursesDetailsActivity.class);
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                }
            });
        }
    }


}
