/*
 * Checks the six-digit SMS code for the phone number in value and routes the user by the server's
 * answer. The SplitEditText listener keeps the latest input in code, and the next button sends it
 * through verifLogin. A state of 2 with the user-does-not-exist message registers the number,
 * saves it locally and opens FillInNickNameActivity. Any other state-2 message is shown as a
 * toast. Any other state is parsed as a user list: type S logs into IM and opens MsgImActivity,
 * while other types are saved and lead to MainActivity.
 */
package com.hx.health.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MainActivity;
import com.hx.health.activity.home.MsgImActivity;
import com.hx.health.application.HxHealthApp;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.callback.StringLoginCallback;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TUIUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.widget.SplitEditText;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 验证码输入
 */
public class PhoneCodeActivity extends BaseActivity {
    private TextView nextTxt, phoneTxt, againSendTxt;
    private SplitEditText numberCode;
    /**
     * Latest digits from the code box. It starts empty, so a click before any input fails the
     * length check.
     */
    private String code = "";

    @Override
    public int getContentView() {
        return R.layout.activity_phonecode;
    }

    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        againSendTxt = findViewById(R.id.againSendTxt);
        nextTxt = findViewById(R.id.nextTxt);
        phoneTxt = findViewById(R.id.phoneTxt);
        // value is the number shown after +86, and every request on this screen sends it.
        phoneTxt.setText("+86" + value);
        numberCode = findViewById(R.id.numberCode);
        numberCode.setOnTextInputListener(new SplitEditText.OnTextInputListener() {
            @Override
            public void onTextInputChanged(String text, int lengh) {
                // Partial input is stored as well, so the six-character check on the button
                // decides whether to submit, not input completion.
                code = text;
            }

            @Override
            public void onTextInputCompleted(String text) {
                code = text;
            }
        });

        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly six characters are needed. For example, "12345" shows the toast and
                // sends nothing.
                if (code.length() != 6) {
                    ToastUtils.s("请输入正确验证码！");
                } else {
                    new InterfaceMode(mContext).verifLogin(value, code, new StringLoginCallback() {
                        @Override
                        protected void onData(int state, String data) {
                            if (state == 2) {
                                // Registration depends on this exact server message text. Any
                                // other state-2 message, such as a wrong code, is only shown.
                                if (data.equals("手机号用户不存在")) {
                                    // Registers with the same number and code that the login just
                                    // rejected.
                                    new InterfaceMode(mContext).register(value, code, new StringCallback() {
                                        @Override
                                        protected void onSuccess(String data) {
                                            StartActivity(FillInNickNameActivity.class);
                                            //保存手机号
                                            MMKUtils.putString(MMKUtils.account, value);
                                            //保存到本地信息
                                            UserDataBean userDataBean = new UserDataBean();
                                            userDataBean.setMobile(value);
                                            // The stored user data holds only the mobile at this
                                            // point.
                                            MMKUtils.setUserData(userDataBean);
                                        }
                                    });
                                } else {
                                    ToastUtils.s(data);
                                }
                            } else {
                                try {
                                    // Any other state expects a JSON array whose first element has
                                    // a "type" field. An empty array or a missing field throws
                                    // JSONException, which is reported to the user.
                                    String usertype = new JSONArray(data).getJSONObject(0).getString("type");
                                    // Type S users get neither usertype nor account saved here.
                                    // They go through IM login first, and MsgImActivity opens only
                                    // if that login reports success.
                                    if (usertype.equals("S")) {
                                        TUIUtils.ImLoginPlatform(HxHealthApp.getInstance(), new TUIUtils.ImCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                Intent intent = new Intent(mContext, MsgImActivity.class);
                                                intent.putExtra("type", 2);
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        // Both values are saved before MainActivity starts.
                                        // SplashActivity later reads account to decide whether to
                                        // skip the login screen.
                                        MMKUtils.putString(MMKUtils.usertype, usertype);//使用者类型
                                        MMKUtils.putString(MMKUtils.account, value);
                                        StartActivity(MainActivity.class);
                                    }
                                } catch (JSONException e) {
                                    ToastUtils.s("登录失败，请重试");
                                }
                            }
                        }
                    });
                }

            }
        });
        againSendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending reuses value, and the toast appears only when the request succeeds.
                new InterfaceMode(mContext).mobileCode(value, new StringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        ToastUtils.s("验证码发送成功");
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

    }
}
