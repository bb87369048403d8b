/*
 * Asks for the user's weight as free text and saves it as the fourth argument of saveUserData. On
 * success it copies the value into the cached UserDataBean. initData prefills the field from the
 * cache; outside edit mode, a stored weight jumps straight to ChooseHeadImgActivity. With edit
 * "1", the screen finishes after saving instead.
 */
package com.hx.health.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MainActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;

public class FillInWeightActivity extends BaseActivity{
    private TextView nextTxt;
    private TextView tgTxt;
    private EditText weightEdit;
    private UserDataBean userDataBean;
    private String edit = "";
    @Override
    protected void initView() {
        tgTxt = findViewById(R.id.tgTxt);
        tgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(MainActivity.class);
            }
        });
        setTitleVisible(View.GONE);
        nextTxt = findViewById(R.id.nextTxt);
        weightEdit = findViewById(R.id.weightEdit);
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; the text is sent as typed, without parsing or a range
                // check.
                String w = weightEdit.getText().toString();
                if(CommonUtils.isEmpty(w)){
                    ToastUtils.s("请输入体重");
                    return;
                }
                new InterfaceMode(mContext).saveUserData(null,null,null,w,null, null,new StringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // The cached weight changes only after the server call succeeds.
                        UserDataBean userDataBean = MMKUtils.getUserdata();
                        userDataBean.setWeight(w);
                        MMKUtils.setUserData(userDataBean);
                        if(edit.equals("1")){
                            finish();
                        }else{
                            StartActivity(ChooseHeadImgActivity.class);
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        userDataBean = MMKUtils.getUserdata();
        // Treats null, "" and "-" as no stored weight, so nothing is prefilled in those cases.
        if(userDataBean!=null&&userDataBean.getWeight()!=null&&!userDataBean.getWeight().equals("")&&!userDataBean.getWeight().equals("-")){
            weightEdit.setText(userDataBean.getWeight());
        }
        if(getIntent().hasExtra("edit")){
            edit = getIntent().getStringExtra("edit");
        }
        if(edit.equals("1")){
            nextTxt.setText("完成");
        }else{
            // The skip-ahead opens the head image step without finishing this screen.
            if(userDataBean!=null&&!CommonUtils.isEmpty(userDataBean.getWeight())&&!userDataBean.getWeight().equals("-"))
            StartActivity(ChooseHeadImgActivity.class);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_weight;
    }
}
