package com.hx.health.utils;

import android.content.Context;

import com.hx.health.application.HxHealthApp;
import com.hx.health.bean.UserDataBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tencent IM (TUIKit) sign-in, sign-out and chats. The IM user and its signature come from the
 * server (im_loginsign for app users, im_loginsign_platform for staff): [0] {userid, usersig,
 * sdkappid}.
 */
public class TUIUtils {
    /** SDKAppID of the IM application, used when the server answer carries none (placeholder). */
    public static final int SDK_APP_ID = 0;

    public interface ImCallBack {
        void onSuccess();
    }

    /**
     * Signs the app user in to IM, then pushes the nickname and avatar.
     */
    public static void ImLogin(Context context) {
        new InterfaceMode(null).imLoginsign(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                login(context, result, new ImCallBack() {
                    @Override
                    public void onSuccess() {
                        setUserData();
                    }
                });
            }
        });
    }

    /**
     * Signs a staff member in to IM; callBack runs once signed in.
     */
    public static void ImLoginPlatform(Context context, ImCallBack callBack) {
        new InterfaceMode(null).imLoginsignPlatform(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                login(context, result, callBack);
            }
        });
    }

    private static void login(Context context, String result, ImCallBack callBack) {
        try {
            JSONObject sign = new JSONArray(result).getJSONObject(0);
            TUILogin.login(context.getApplicationContext(), sign.optInt("sdkappid", SDK_APP_ID), sign.optString("userid"),
                    sign.optString("usersig"), new TUICallback() {
                        @Override
                        public void onSuccess() {
                            callBack.onSuccess();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            ToastUtils.s("消息服务登录失败：" + errorMessage);
                        }
                    });
        } catch (JSONException e) {
            ToastUtils.s("消息服务登录失败");
        }
    }

    public static void LogOut() {
        TUILogin.logout(null);
    }

    /**
     * Opens the one-to-one chat with imUserId; needs a signed-in IM user.
     */
    public static void startChat(String imUserId, String nickname) {
        if (!TUIC2CChatActivity.startChat(HxHealthApp.getAppContext(), imUserId, nickname)) {
            ToastUtils.s("消息服务未登录，请稍后再试");
        }
    }

    /**
     * Opens the chat with the shop's customer service (servicer_shop: [0] {imuserid, nickname}).
     */
    public static void gotoKefu(Context context) {
        new InterfaceMode(context).servicerShop(new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONObject servicer = new JSONArray(result).getJSONObject(0);
                    startChat(servicer.getString("imuserid"), servicer.getString("nickname"));
                } catch (JSONException e) {
                    ToastUtils.s("暂无客服");
                }
            }
        });
    }

    /**
     * Pushes the stored nickname and avatar to the signed-in IM profile.
     */
    public static void setUserData() {
        UserDataBean user = MMKUtils.getUserdata();
        if (user != null && TUILogin.isUserLogined()) {
            TUILogin.setSelfInfo(user.getNickname(), user.getWechatimg());
        }
    }
}
