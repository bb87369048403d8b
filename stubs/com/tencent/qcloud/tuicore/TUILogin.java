// Stand-in for Tencent TUIKit TUILogin (IM sign-in): keeps the signed-in IM user and profile locally; no IM server is reached.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public final class TUILogin {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static SharedPreferences store;
    private static Context storeOwner;

    private TUILogin() {
    }

    /** The local IM store (signed-in user, profile, conversations), named by the app context. */
    public static synchronized SharedPreferences getStore(Context context) {
        Context app = context.getApplicationContext();
        if (store == null || storeOwner != app) {
            store = app.getSharedPreferences("tuikit_standin", Context.MODE_PRIVATE);
            storeOwner = app;
        }
        return store;
    }

    /** The store of the running app (a new app process starts from its own stored state). */
    private static SharedPreferences current() {
        return getStore(android.app.ActivityThread.currentApplication());
    }

    /** Signs userId in when it comes with a userSig from the app's server; the signature is not checked here. */
    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            MAIN.post(() -> callback.onError(ERR_INVALID_PARAMETERS, "userId and userSig are required"));
            return;
        }
        getStore(context).edit().putString("login_user", userId).apply();
        MAIN.post(callback::onSuccess);
    }

    public static void logout(TUICallback callback) {
        current().edit().remove("login_user").apply();
        if (callback != null) {
            MAIN.post(callback::onSuccess);
        }
    }

    public static boolean isUserLogined() {
        return !TextUtils.isEmpty(getLoginUser());
    }

    public static String getLoginUser() {
        return current().getString("login_user", null);
    }

    /** Keeps the signed-in user's nickname and avatar URL (the IM profile). */
    public static void setSelfInfo(String nickName, String faceUrl) {
        if (isUserLogined()) {
            current().edit().putString("nick_" + getLoginUser(), nickName).putString("face_" + getLoginUser(), faceUrl).apply();
        }
    }
}
