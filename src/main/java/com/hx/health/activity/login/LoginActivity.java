/*
 * Collects a phone number, requires the agreement checkbox, and asks the server to send a
 * verification code before moving to PhoneCodeActivity with that number. The agreement sentence
 * carries two clickable spans that open WebActivity on the user-notice and privacy URLs. A hidden
 * view counts fast taps. Three taps, each within 500 ms of the one before, flip the stored service
 * type between 0 and 1, reload Urls for it and refresh the version label.
 */
package com.hx.health.activity.login;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.WebActivity;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {
    private TextView nextTxt, versionTxt, contentTxt;
    private EditText phoneEdit;
    private CheckBox cb;
    private View ThreeclickView;
    /**
     * Time of the previous tap on the hidden view. It starts at 0, so the first tap always falls
     * outside the 500 ms window.
     */
    private long mExitTime;
    /**
     * Number of taps in the current fast run. A slow tap sets it to 1, and a completed toggle sets
     * it to 0.
     */
    private int click = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        cb = findViewById(R.id.cb);
        ThreeclickView = findViewById(R.id.ThreeclickView);
        versionTxt = findViewById(R.id.versionTxt);
        // The label text comes from AppUtils for the current server. It is set again after each
        // toggle so it follows the switch.
        versionTxt.setText("Version: " + AppUtils.getVersionNameWithServer(mContext));
        ThreeclickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: taps at 0 ms, 300 ms and 600 ms give click = 1, 2, 3, and the third tap
                // toggles the service. A gap over 500 ms restarts the count at 1.
                if ((System.currentTimeMillis() - mExitTime) <= 500) {
                    click++;
                    if (click >= 3) {
                        click = 0;
                        // Any stored value other than 0 switches back to 0, so the type only
                        // alternates between 0 and 1.
                        if (MMKUtils.getInt(MMKUtils.SERVICE_TYPE) == 0) {
                            MMKUtils.putInt(MMKUtils.SERVICE_TYPE, 1);
                        } else {
                            MMKUtils.putInt(MMKUtils.SERVICE_TYPE, 0);
                        }
                        versionTxt.setText("Version: " + AppUtils.getVersionNameWithServer(mContext));
                        // Urls is reloaded after the new value is saved, so requests made from now
                        // on go to the chosen service.
                        Urls.loadService(MMKUtils.getInt(MMKUtils.SERVICE_TYPE));

                    }

                } else {
                    click = 1;
                }
                mExitTime = System.currentTimeMillis();
            }
        });

        phoneEdit = findViewById(R.id.phoneEdit);
        initContent();
        nextTxt = findViewById(R.id.nextTxt);
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = phoneEdit.getText().toString().trim();
                // The phone number is checked before the checkbox, so an invalid number is
                // reported even when the box is unticked.
                if (!CommonUtils.isPhoneNum(phone)) {
                    ToastUtils.s("请输入正确的手机号");
                    return;
                }
                if (!cb.isChecked()) {
                    ToastUtils.s("请先同意并勾选下方用户须知与隐私权限");
                    return;
                } else {
                    // The next screen opens only in onSuccess, so a failed code request keeps the
                    // user here. The trimmed phone is passed to PhoneCodeActivity.
                    new InterfaceMode(mContext).mobileCode(phone, new StringCallback() {
                        @Override
                        protected void onSuccess(String data) {
                            StartActivity(phone, PhoneCodeActivity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * 点击跳转协议
     */
    private void initContent() {
        contentTxt = findViewById(R.id.contentTxt);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        // The span offsets below depend on this exact text. Offsets 7–19 cover the first bracketed
        // title and 20–30 the second, brackets included, so any edit to the text means moving
        // them.
        String content = "我已阅读并同意《蓝鲸医护用户使用须知》、《蓝鲸医护隐私政策》授权蓝鲸医护使用您的账号信息(如昵称、头像等)";
        ss.append(content);
        //修改字体颜色
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent in = new Intent(mContext, WebActivity.class);
                in.putExtra("title", "用户须知");
                in.putExtra("url", Urls.read);
                mContext.startActivity(in);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.col_FA4005));
                // Keeps the default link styling from super, then replaces its colour and drops
                // the underline.
                ds.setUnderlineText(false);
            }
        }, 7, 19, 0);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent in = new Intent(mContext, WebActivity.class);
                in.putExtra("title", "隐私政策");
                in.putExtra("url", Urls.yinsi);
                startActivity(in);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.col_FA4005));
                ds.setUnderlineText(false);
            }
        }, 20, 30, 0);
        // LinkMovementMethod is what lets the ClickableSpans react to taps. Without it the titles
        // are only coloured.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        contentTxt.setText(ss, TextView.BufferType.SPANNABLE);

    }

    @Override
    protected void initData() {

    }
}
