/*
 * Collects the user's gender from a two-button radio group as the code "1" or "2" and sends it as
 * the second argument of saveUserData. On success it copies the value into the cached
 * UserDataBean. initData preselects the stored gender and, outside edit mode, skips straight to
 * FillInHeightActivity when one is stored. With edit "1" the screen finishes after saving instead
 * of moving on, and tgTxt leaves the flow for MainActivity.
 */
package com.hx.health.activity.login;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MainActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;

public class ChooseGenderActivity extends BaseActivity{
    /**
     * Defaults to "1", so a value is always present and the next button needs no empty check.
     */
    private String gender = "1";
    private TextView nextTxt;
    private RadioButton nanRb;
    private TextView tgTxt;
    private RadioButton nvRb;
    private RadioGroup radioGroup;
    private UserDataBean userDataBean;
    private String edit = "";
    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        nanRb = findViewById(R.id.nanRb);
        nvRb = findViewById(R.id.nvRb);
        radioGroup = findViewById(R.id.radioGroup);
        nextTxt = findViewById(R.id.nextTxt);
        tgTxt = findViewById(R.id.tgTxt);
        tgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(MainActivity.class);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than nanRb maps to "2".
                if(i==R.id.nanRb){
                    gender="1";
                }else{
                    gender ="2";
                }
            }
        });
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InterfaceMode(mContext).saveUserData(null,gender,null,null,null,null,new StringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // The cached copy is updated only inside onSuccess, after the server call
                        // succeeds.
                        UserDataBean userDataBean = MMKUtils.getUserdata();
                        userDataBean.setGender(gender);
                        MMKUtils.setUserData(userDataBean);
                        if(edit.equals("1")){
                            finish();
                        }else{
                            StartActivity(FillInHeightActivity.class);
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        userDataBean = MMKUtils.getUserdata();
        // A stored value of null, "" or "-" counts as unset and keeps the default; the radio
        // buttons used here are bound in initView, which must run first.
        if(userDataBean!=null&&userDataBean.getGender()!=null&&!userDataBean.getGender().equals("")&&!userDataBean.getGender().equals("-")){
            gender = userDataBean.getGender();
            // A stored value other than "1" or "2" is copied into gender but leaves both buttons
            // as they are.
            if(userDataBean.getGender().equals("1")){
                nanRb.setChecked(true);
                nvRb.setChecked(false);
            }else if(userDataBean.getGender().equals("2")){
                nanRb.setChecked(false);
                nvRb.setChecked(true);
            }
        }
        if(getIntent().hasExtra("edit")){
            edit = getIntent().getStringExtra("edit");
        }
        if(edit.equals("1")){
            nextTxt.setText("完成");
        }else{
            // Outside edit mode, a stored gender that is not "-" opens the height step without
            // finishing this screen.
            if(userDataBean!=null&&!CommonUtils.isEmpty(userDataBean.getGender())&&!userDataBean.getGender().equals("-"))
                StartActivity(FillInHeightActivity.class);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_gender;
    }
}
