/*
 * Lets the user mark two injury areas during sports-course setup and saves the choice into the
 * stored user data before moving on. initView reads the saved user data and sets sb1 and sb2 from
 * whether the stored injury string contains "膝盖" or "腰部". It then draws each image in its on or
 * off state. Each image tap flips its flag and swaps the image. The next button writes the flags
 * back as one string, saves the whole user data and opens SportsCoursesPowerActivity.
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

/**
 * 运动课程 新增流程
 */
public class SportsCoursesWoundActivity  extends BaseActivity  {
    private ImageView img1,img2;
    private TextView nextTxt;
    private UserDataBean userDataBean;
    /**
     * sb1 pairs with img1 and "膝盖", sb2 with img2 and "腰部"; both start false, so with no saved
     * injury string both images show unselected.
     */
    private boolean sb1=false,sb2=false;
    @Override
    public int getContentView() {
        return R.layout.activity_sportwound;
    }

    @Override
    protected void initView() {
        setTitleStr("运动课程");
        userDataBean= MMKUtils.getUserdata();

        // The checks use contains, so a stored "膝盖,腰部" sets both flags, which matches the format
        // the next button writes.
        if(userDataBean.getCourseSportData()!=null){
            if(!CommonUtils.isEmpty(userDataBean.getCourseSportData().getInjuryillness())){
                if(userDataBean.getCourseSportData().getInjuryillness().contains("膝盖")){
                    sb1=true;
                }
                if(userDataBean.getCourseSportData().getInjuryillness().contains("腰部")){
                    sb2=true;
                }
            }
        }

        nextTxt=findViewById(R.id.nextTxt);
        img1=findViewById(R.id.img1);
        img2=findViewById(R.id.img2);
        // Must run after the findViewById calls above, since it attaches listeners to nextTxt,
        // img1 and img2.
        onclick();

        if(sb1){
            img1.setImageResource(R.mipmap.icon_st2);
        }else{
            img1.setImageResource(R.mipmap.icon_st1);
        }

        if(sb2){
            img2.setImageResource(R.mipmap.icon_st4);
        }else{
            img2.setImageResource(R.mipmap.icon_st3);
        }
    }

    @Override
    protected void initData() {

    }

    private void onclick() {
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course object is edited in place, and the string is rebuilt from both flags,
                // so it replaces any earlier value instead of adding to it.
                CourseTuiJianBean courseTuiJianBean=userDataBean.getCourseSportData();
                if(sb1&&sb2){
                    courseTuiJianBean.setInjuryillness("膝盖,腰部");
                }else if(sb1){
                    courseTuiJianBean.setInjuryillness("膝盖");
                }else if(sb2){
                    courseTuiJianBean.setInjuryillness("腰部");
                }else{
                    // With nothing selected an empty string is stored, which the isEmpty check in
                    // initView skips on the next visit, leaving both flags false.
                    courseTuiJianBean.setInjuryillness("");
                }
                userDataBean.setCourseSportData(courseTuiJianBean);
                MMKUtils.setUserData(userDataBean);
                // The user data is saved before the next screen starts, so the stored copy already
                // holds the new injury value when it opens.
                StartActivity(SportsCoursesPowerActivity.class);
            }
        });

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sb1=!sb1;
                if(sb1){
                    img1.setImageResource(R.mipmap.icon_st2);
                }else{
                    img1.setImageResource(R.mipmap.icon_st1);
                }
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sb2=!sb2;
                if(sb2){
                    img2.setImageResource(R.mipmap.icon_st4);
                }else{
                    img2.setImageResource(R.mipmap.icon_st3);
                }
            }
        });
    }
}
