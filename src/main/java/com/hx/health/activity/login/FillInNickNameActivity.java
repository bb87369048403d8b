/*
 * Asks for a nickname and sends it as the third argument of saveUserData, then copies it into the
 * cached UserDataBean on success. It then continues to ChooseBirthdayActivity or, with edit "1",
 * finishes. Unlike the following steps, initData only prefills the field and never skips ahead, so
 * this screen is shown even when a nickname is stored.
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

public class FillInNickNameActivity extends BaseActivity{
    private TextView nextTxt;
    private EditText nicknameEdit;
    private UserDataBean userDataBean;
    private TextView tgTxt;
    private String edit="";
    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        nextTxt = findViewById(R.id.nextTxt);
        nicknameEdit = findViewById(R.id.nicknameEdit);
        tgTxt = findViewById(R.id.tgTxt);
        tgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(MainActivity.class);
            }
        });
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String n = nicknameEdit.getText().toString();
                // Rejects empty input with a toast; any other text is sent unchanged.
                if(CommonUtils.isEmpty(n)){
                    ToastUtils.s("请输入昵称");
                    return;
                }
                new InterfaceMode(mContext).saveUserData(null,null,n,null,null,null,new StringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // The cached nickname is updated only after the server call succeeds.
                        UserDataBean userDataBean = MMKUtils.getUserdata();
                        userDataBean.setNickname(n);
                        MMKUtils.setUserData(userDataBean);
                        if(edit.equals("1")){
                            finish();
                        }else{
                            StartActivity(ChooseBirthdayActivity.class);
                        }

                    }
                });

            }
        });
    }

    @Override
    protected void initData() {
        userDataBean = MMKUtils.getUserdata();
        // Treats null, "" and "-" as no nickname, so the field stays blank in those cases.
        if(userDataBean!=null&&userDataBean.getNickname()!=null&&!userDataBean.getNickname().equals("")&&!userDataBean.getNickname().equals("-")){
            nicknameEdit.setText(userDataBean.getNickname());
        }
        if(getIntent().hasExtra("edit")){
            edit = getIntent().getStringExtra("edit");
        }
        // In edit mode only the button label changes here; whether to finish or move on is decided
        // in onSuccess.
        if(edit.equals("1")){
            nextTxt.setText("完成");
        }
    }
    @Override
    public int getContentView() {
        return R.layout.activity_nickname;
    }
}
