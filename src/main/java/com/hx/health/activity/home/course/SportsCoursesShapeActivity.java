/*
 * Lets the user choose one of four body shapes by tapping four areas. It shows the choice with a
 * large preview and a highlighted label, and on next saves the shape name and opens
 * SportsCoursesPartActivity. All choice state lives in the position field. Tap handlers and the
 * restore from saved data both go through setUiView, which sets position and redraws. The next
 * handler maps position back to the name. Saved names are compared with equals, so only an exact
 * match is restored.
 */
package com.hx.health.activity.home.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.CourseTuiJianBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;

public class SportsCoursesShapeActivity extends BaseActivity {
    /**
     * shapeImg is the large preview. shape1Img to shape4Img are the per-option icons, each swapped
     * between a highlighted and a plain image.
     */
    private ImageView shapeImg, shape1Img, shape2Img, shape3Img, shape4Img;
    private TextView shape1Txt, shape2Txt, shape3Txt, shape4Txt, nextTxt;
    /**
     * Tap targets for the four options: view1 maps to position 1, and so on up to view4.
     */
    private View view1, view2, view3, view4;
    private UserDataBean userDataBean;

    @Override
    protected void initView() {
        setTitleStr("运动课程");
        userDataBean = MMKUtils.getUserdata();
        shapeImg = (ImageView) findViewById(R.id.shapeImg);
        shape1Img = (ImageView) findViewById(R.id.shape1Img);
        shape2Img = (ImageView) findViewById(R.id.shape2Img);
        shape3Img = (ImageView) findViewById(R.id.shape3Img);
        shape4Img = (ImageView) findViewById(R.id.shape4Img);
        shape1Txt = (TextView) findViewById(R.id.shape1Txt);
        shape2Txt = (TextView) findViewById(R.id.shape2Txt);
        shape3Txt = (TextView) findViewById(R.id.shape3Txt);
        shape4Txt = (TextView) findViewById(R.id.shape4Txt);
        nextTxt = (TextView) findViewById(R.id.nextTxt);
        view1 = (View) findViewById(R.id.view1);
        view2 = (View) findViewById(R.id.view2);
        view3 = (View) findViewById(R.id.view3);
        view4 = (View) findViewById(R.id.view4);
        onclick();
        // Restoring runs through setUiView, so position is already nonzero and the user can press
        // next without tapping again.
        if (userDataBean.getCourseSportData() != null && !CommonUtils.isEmpty(userDataBean.getCourseSportData().getShape())) {
            if (userDataBean.getCourseSportData().getShape().equals("直筒型")) {
                setUiView(1);
            } else if (userDataBean.getCourseSportData().getShape().equals("梨型")) {
                setUiView(2);
            } else if (userDataBean.getCourseSportData().getShape().equals("草莓型")) {
                setUiView(3);
            } else if (userDataBean.getCourseSportData().getShape().equals("苹果型")) {
                setUiView(4);
            }
        }
    }

    private void onclick() {
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUiView(1);
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUiView(2);
            }
        });
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUiView(3);
            }
        });
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUiView(4);
            }
        });
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position 0 means nothing was tapped and nothing was restored, so the user is
                // prompted and stays on this page.
                if (position == 0) {
                    ToastUtils.s("请选择体型");
                    return;
                }
                // Writes into the stored course bean and persists the whole user record, so later
                // pages and a return visit see the shape.
                CourseTuiJianBean courseTuiJianBean = userDataBean.getCourseSportData();
                if (position == 1) {
                    courseTuiJianBean.setShape("直筒型");
                } else if (position == 2) {
                    courseTuiJianBean.setShape("梨型");
                } else if (position == 3) {
                    courseTuiJianBean.setShape("草莓型");
                } else if (position == 4) {
                    courseTuiJianBean.setShape("苹果型");
                }
                userDataBean.setCourseSportData(courseTuiJianBean);
                MMKUtils.setUserData(userDataBean);
                StartActivity(SportsCoursesPartActivity.class);
            }
        });
    }

    /**
     * Range 0 to 4. 0 means none; 1 to 4 follow the order 直筒型, 梨型, 草莓型, 苹果型, used by both the
     * restore and next code.
     */
    private int position = 0;  //0 表示未选择

    /**
     * Sets position first. For 1 to 4 it gives label N the maintxt color and the rest col_979797.
     * It sets the preview to icon_shapeN, option N to icon_shapeN2 and every other option M to
     * icon_shapeM1. Example: i=3 gives the icon_shape3 preview, icon_shape32 for option 3, and
     * icon_shape11, icon_shape21 and icon_shape41 for the others. Any other value changes position
     * only.
     */
    private void setUiView(int i) {
        position = i;
        // Each branch resets all four labels and icons, not only the new and old choice, so it
        // never needs the previous position.
        if (i == 1) { //直筒
            shape1Txt.setTextColor(mContext.getResources().getColor(R.color.maintxt));
            shape2Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shape3Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shape4Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shapeImg.setImageResource(R.mipmap.icon_shape1);
            shape1Img.setImageResource(R.mipmap.icon_shape12);
            shape2Img.setImageResource(R.mipmap.icon_shape21);
            shape3Img.setImageResource(R.mipmap.icon_shape31);
            shape4Img.setImageResource(R.mipmap.icon_shape41);
        } else if (i == 2) {
            shape1Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shape2Txt.setTextColor(mContext.getResources().getColor(R.color.maintxt));
            shape3Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shape4Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shapeImg.setImageResource(R.mipmap.icon_shape2);
            shape1Img.setImageResource(R.mipmap.icon_shape11);
            shape2Img.setImageResource(R.mipmap.icon_shape22);
            shape3Img.setImageResource(R.mipmap.icon_shape31);
            shape4Img.setImageResource(R.mipmap.icon_shape41);
        } else if (i == 3) {
            shape1Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shape2Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shape3Txt.setTextColor(mContext.getResources().getColor(R.color.maintxt));
            shape4Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shapeImg.setImageResource(R.mipmap.icon_shape3);
            shape1Img.setImageResource(R.mipmap.icon_shape11);
            shape2Img.setImageResource(R.mipmap.icon_shape21);
            shape3Img.setImageResource(R.mipmap.icon_shape32);
            shape4Img.setImageResource(R.mipmap.icon_shape41);
        } else if (i == 4) {
            shape1Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shape2Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shape3Txt.setTextColor(mContext.getResources().getColor(R.color.col_979797));
            shape4Txt.setTextColor(mContext.getResources().getColor(R.color.maintxt));
            shapeImg.setImageResource(R.mipmap.icon_shape4);
            shape1Img.setImageResource(R.mipmap.icon_shape11);
            shape2Img.setImageResource(R.mipmap.icon_shape21);
            shape3Img.setImageResource(R.mipmap.icon_shape31);
            shape4Img.setImageResource(R.mipmap.icon_shape42);
        }
    }


    /**
     * Loads nothing; the saved shape is read and applied in initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_sportshape;
    }
}
