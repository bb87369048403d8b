/*
 * Collects a single exercise-habit choice for the sports-course flow from a three-cell grid and
 * saves it before opening SportsCoursesWoundActivity. initData loads the stored user data, marks
 * the habit saved earlier and fills mData. The adapter draws each PartBean and keeps at most one
 * selected. The next button reads that selection back out of mData. The CourseTuiJianBean read in
 * initData is the object updated, put back into UserDataBean and persisted through MMKUtils.
 */
package com.hx.health.activity.home.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.CourseTuiJianBean;
import com.hx.health.bean.PartBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动习惯（单选）
 */
public class SportsCoursesHabitActivity extends BaseActivity {
    private RecyclerView recyclerView1;
    private MyQuickAdapter myQuickAdapter1;
    /**
     * Backing list for the grid; the current choice lives only in each PartBean's select flag.
     */
    private List<PartBean> mData = new ArrayList<>();
    private UserDataBean userDataBean;
    private CourseTuiJianBean courseTuiJianBean;
    private TextView nextTxt;

    @Override
    protected void initView() {
        setTitleStr("运动课程");
        nextTxt = (TextView) findViewById(R.id.nextTxt);
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns, so the three habit cells fit in one row.
        recyclerView1.setLayoutManager(new GridLayoutManager(mContext, 3));
        myQuickAdapter1 = new MyQuickAdapter(R.layout.item_buwei, mData);
        recyclerView1.setAdapter(myQuickAdapter1);
        onclick();
    }

    private void onclick() {
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectName = "";
                // Keeps the last selected name. The adapter clears the others on each tap, so at
                // most one is selected and this loop returns that one.
                for (PartBean bean : mData) {
                    if (bean.isSelect()) {
                        selectName = bean.getName();
                    }
                }
                // With nothing selected, selectName stays "", so the user is prompted and stays on
                // this page.
                if (CommonUtils.isEmpty(selectName)) {
                    ToastUtils.s("请选择");
                    return;
                }
                // Updates the shared bean, sets it back on the user record and persists the whole
                // record before navigating, so later pages see the saved habit.
                courseTuiJianBean.setMotionhabit(selectName);
                userDataBean.setCourseSportData(courseTuiJianBean);
                MMKUtils.setUserData(userDataBean);
                StartActivity(SportsCoursesWoundActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Uses myQuickAdapter1 below, so it relies on initView having created it first.
        userDataBean = MMKUtils.getUserdata();
        courseTuiJianBean = userDataBean.getCourseSportData();
        boolean isTicao = false;
        boolean isTiaoSheng = false;
        boolean isPaoBu = false;
        // The else-if chain tests 体操, then 跑步, then 跳绳, so at most one flag is set. For example, a
        // saved "跑步" sets only isPaoBu. A saved value matching none leaves all three unselected.
        if (courseTuiJianBean != null && !CommonUtils.isEmpty(courseTuiJianBean.getMotionhabit())) {
            String motionhabit = courseTuiJianBean.getMotionhabit();
            if (motionhabit.contains("体操")) {
                isTicao = true;
            } else if (motionhabit.contains("跑步")) {
                isPaoBu = true;
            } else if (motionhabit.contains("跳绳")) {
                isTiaoSheng = true;
            }
        }
        PartBean partBean1 = new PartBean(R.mipmap.icon_ticao, "体操", isTicao);
        PartBean partBean2 = new PartBean(R.mipmap.icon_paobu2, "跑步", isPaoBu);
        PartBean partBean3 = new PartBean(R.mipmap.icon_tiaosheng, "跳绳", isTiaoSheng);
        mData.add(partBean1);
        mData.add(partBean2);
        mData.add(partBean3);
        // Redraws the grid after the three items are added.
        myQuickAdapter1.notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sporthabit;
    }

    public class MyQuickAdapter extends BaseQuickAdapter<PartBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, List<PartBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, final PartBean data) {
            ImageView imageView = helper.getView(R.id.img);
            TextView titleTxt = helper.getView(R.id.titleTxt);
            imageView.setImageResource(data.getIcon());
            titleTxt.setText(data.getName());
            // Selected cells get white text on bg_kuang5 and the others black on transparent. Both
            // branches set the style because recycled views keep earlier styling.
            if (data.isSelect()) {
                titleTxt.setTextColor(mContext.getResources().getColor(R.color.white));
                titleTxt.setBackgroundResource(R.drawable.bg_kuang5);
            } else {
                titleTxt.setTextColor(mContext.getResources().getColor(R.color.black));
                titleTxt.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
            helper.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an already selected cell does nothing, so a choice can be changed
                    // but not cleared. Otherwise every item is cleared before this one is set,
                    // which keeps the selection single.
                    if (!data.isSelect()) {//没被选中
                        for (PartBean bean : mData) {
                            bean.setSelect(false);
                        }
                        data.setSelect(true);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
