/*
 * Collects one or more target body parts for the sports-course flow from a nine-cell grid, saves
 * them as a comma-joined string and opens SportsCoursesHabitActivity. initData restores earlier
 * choices by substring matching against the saved string and fills mData. The adapter toggles each
 * cell independently. The next button rebuilds the string from the select flags. The
 * CourseTuiJianBean read in initData is the object updated, put back into UserDataBean and
 * persisted via MMKUtils.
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
 * 身体部位
 */
public class SportsCoursesPartActivity extends BaseActivity {
    private RecyclerView recyclerView1;
    private MyQuickAdapter myQuickAdapter1;
    /**
     * Nine PartBean items in fixed display order; their select flags are the only record of the
     * current choice.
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
                // Appends each selected name in list order, each followed by a comma. Example:
                // with 全身 and 背部 selected this gives "全身,背部,", which the next step trims to
                // "全身,背部".
                for (PartBean bean : mData) {
                    if (bean.isSelect()) {
                        selectName += bean.getName() + ",";
                    }
                }
                // Trims only when something was appended, so an empty selection stays "" and fails
                // the check below.
                if (selectName.endsWith(",")) {
                    selectName = selectName.substring(0, selectName.length() - 1);
                }
                if (CommonUtils.isEmpty(selectName)) {
                    ToastUtils.s("请选择");
                    return;
                }
                // Stores the joined string on the shared bean and persists the user record before
                // opening the habit page.
                courseTuiJianBean.setMotionpart(selectName);
                userDataBean.setCourseSportData(courseTuiJianBean);
                MMKUtils.setUserData(userDataBean);
                StartActivity(SportsCoursesHabitActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Uses myQuickAdapter1 later, so it depends on initView having run first.
        userDataBean = MMKUtils.getUserdata();
        courseTuiJianBean = userDataBean.getCourseSportData();
        boolean isQuanShen = false, isTuiBu = false, isTunBu = false, isYaoFuBu = false, isBeiBu = false,
                isShouBi = false, isXiongBu = false, isJianBu = false, isJingBu = false;
        // Each name is tested separately, so any number of saved parts are restored. None of the
        // nine names contains another, so one match cannot mark a wrong cell.
        if (courseTuiJianBean != null && !CommonUtils.isEmpty(courseTuiJianBean.getMotionpart())) {
            String motionpart = courseTuiJianBean.getMotionpart();
            if (motionpart.contains("全身")) {
                isQuanShen = true;
            }
            if (motionpart.contains("腿部")) {
                isTuiBu = true;
            }
            if (motionpart.contains("臀部")) {
                isTunBu = true;
            }
            if (motionpart.contains("腰腹部")) {
                isYaoFuBu = true;
            }
            if (motionpart.contains("背部")) {
                isBeiBu = true;
            }
            if (motionpart.contains("手臂")) {
                isShouBi = true;
            }
            if (motionpart.contains("胸部")) {
                isXiongBu = true;
            }
            if (motionpart.contains("肩部")) {
                isJianBu = true;
            }
            if (motionpart.contains("颈部")) {
                isJingBu = true;
            }
        }
        // The order here sets both the grid order and the order in which names are joined on next.
        PartBean partBean1 = new PartBean(R.mipmap.icon_quanshen, "全身", isQuanShen);
        PartBean partBean2 = new PartBean(R.mipmap.icon_tuibu, "腿部", isTuiBu);
        PartBean partBean3 = new PartBean(R.mipmap.icon_tunbu, "臀部", isTunBu);
        PartBean partBean4 = new PartBean(R.mipmap.icon_yaofubu, "腰腹部", isYaoFuBu);
        PartBean partBean5 = new PartBean(R.mipmap.icon_beibu, "背部", isBeiBu);
        PartBean partBean6 = new PartBean(R.mipmap.icon_shoubi, "手臂", isShouBi);
        PartBean partBean7 = new PartBean(R.mipmap.icon_xiongbu, "胸部", isXiongBu);
        PartBean partBean8 = new PartBean(R.mipmap.icon_jianbu, "肩部", isJianBu);
        PartBean partBean9 = new PartBean(R.mipmap.icon_jingbu, "颈部", isJingBu);
        mData.add(partBean1);
        mData.add(partBean2);
        mData.add(partBean3);
        mData.add(partBean4);
        mData.add(partBean5);
        mData.add(partBean6);
        mData.add(partBean7);
        mData.add(partBean8);
        mData.add(partBean9);
        // Redraws the grid once all nine items are added.
        myQuickAdapter1.notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sportpart;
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
            // Selected cells show white text on bg_kuang5 and others black on transparent. Both
            // branches set the style because recycled views keep their previous styling.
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
                    // Each tap flips only this cell, so any combination, including none, can be
                    // chosen. The whole grid is redrawn even though only one item changed.
                    data.setSelect(!data.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
