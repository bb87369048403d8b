/*
 * Asks for the user's height as free text and saves it as the fifth argument of saveUserData. On
 * success it copies the value into the cached UserDataBean. initData prefills the field from the
 * cache; outside edit mode, a stored height sends the user straight on to FillInWeightActivity.
 * With edit "1", the screen finishes after saving instead.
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

public class FillInHeightActivity extends BaseActivity{
    private TextView nextTxt;
    private EditText heightEdit;
    private TextView tgTxt;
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
        heightEdit = findViewById(R.id.heightEdit);
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; the text goes to the server as typed, with no number
                // parsing or range check.
                String h = heightEdit.getText().toString();
                if(CommonUtils.isEmpty(h)){
                    ToastUtils.s("请输入身高");
                    return;
                }
                new InterfaceMode(mContext).saveUserData(null,null,null,null,h,null,new StringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // Writes the height into a fresh read of the cache and stores it back,
                        // only after the server call succeeds.
                        UserDataBean userDataBean = MMKUtils.getUserdata();
                        userDataBean.setHeight(h);
                        MMKUtils.setUserData(userDataBean);
                        if(edit.equals("1")){
                            finish();
                        }else{
                            StartActivity(FillInWeightActivity.class);
                        }

                    }
                });
            }
        });
    }
    @Override
    protected void initData() {
        userDataBean = MMKUtils.getUserdata();
        // Treats null, "" and "-" as no stored height, so nothing is prefilled in those cases.
        if(userDataBean!=null&&userDataBean.getHeight()!=null&&!userDataBean.getHeight().equals("")&&!userDataBean.getHeight().equals("-")){
            heightEdit.setText(userDataBean.getHeight());
        }
        if(getIntent().hasExtra("edit")){
            edit = getIntent().getStringExtra("edit");
        }
        if(edit.equals("1")){
            nextTxt.setText("完成");
        }else{
            // The skip-ahead opens the weight step without finishing this screen, so back returns
            // here.
            if(userDataBean!=null&&!CommonUtils.isEmpty(userDataBean.getHeight())&&!userDataBean.getHeight().equals("-"))
                StartActivity(FillInWeightActivity.class);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_height;
    }
}
